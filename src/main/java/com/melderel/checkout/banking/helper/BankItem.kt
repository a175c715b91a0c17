package com.melderel.checkout.banking.helper

/** A bank as the Melderel server lists it. */
data class BankItem(val idx: String, val name: String)
