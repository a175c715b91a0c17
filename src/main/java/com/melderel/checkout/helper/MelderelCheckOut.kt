/*
 * Starts a checkout: the config goes into Store, where the checkout screens read it, before
 * CheckOutActivity opens.
 */
package com.melderel.checkout.helper

import android.content.Context
import android.content.Intent
import com.melderel.checkout.CheckOutActivity
import com.melderel.utils.Store

class MelderelCheckOut(private val context: Context, private val config: Config) {

    /** Opens the checkout screen for the config's first payment preference. */
    fun show() {
        Store.config = config
        context.startActivity(Intent(context, CheckOutActivity::class.java))
    }
}
