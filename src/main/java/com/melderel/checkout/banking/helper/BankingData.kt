package com.melderel.checkout.banking.helper

import java.io.Serializable

/** The bank that the banking dialog pays through. */
data class BankingData(val idx: String, val name: String, val paymentType: String) : Serializable
