/*
 * Only Builder can make one, since the constructor is private. Builder takes the required values
 * up front. The optional setters return the builder so calls chain, and anything left unset
 * defaults to the wallet alone and no extra data.
 */
package com.melderel.checkout.helper

/** A checkout of the amount (in paisa) under the merchant key. */
class Config private constructor(
    val key: String,
    val productId: String,
    val productName: String,
    val amount: Long,
    val listener: OnCheckOutListener,
    val paymentPreferences: List<PaymentPreference>,
    val additionalData: Map<String, Any>
) {
    class Builder(
        private val key: String,
        private val productId: String,
        private val productName: String,
        private val amount: Long,
        private val listener: OnCheckOutListener
    ) {
        /**
         * The checkout screen opens the first of these.
         */
        private var paymentPreferences = listOf(PaymentPreference.MELDEREL)
        private var additionalData: Map<String, Any> = emptyMap()

        fun paymentPreferences(paymentPreferences: List<PaymentPreference>) = apply { this.paymentPreferences = paymentPreferences }

        /** Sent to the Melderel server with the payment. */
        fun additionalData(additionalData: Map<String, Any>) = apply { this.additionalData = additionalData }

        fun build() = Config(key, productId, productName, amount, listener, paymentPreferences, additionalData)
    }
}
