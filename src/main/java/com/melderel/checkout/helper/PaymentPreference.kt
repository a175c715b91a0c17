/*
 * Payment types; an enum name is sent as payment_type.
 */
package com.melderel.checkout.helper

enum class PaymentPreference {
    MELDEREL, EBANKING, MOBILE_BANKING, CONNECT_IPS, SCT
}
