/*
 * Receives a checkout's result; each pay answer or failure calls exactly one of these.
 */
package com.melderel.checkout.helper

interface OnCheckOutListener {
    /** A paid checkout: the data holds at least "token" and "amount". */
    fun onSuccess(data: Map<String, @JvmSuppressWildcards Any>)

    /** A checkout that was not paid, with the reason. */
    fun onError(message: String, data: Map<String, String>)
}
