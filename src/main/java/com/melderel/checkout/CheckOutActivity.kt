/*
 * Hosts the checkout that Store.config describes. The first payment preference picks either the
 * wallet form, filled in place, or a BankingFragment for that payment type. bindPayForm serves
 * both the wallet form and the bank dialog. It sends the form's fields with the config to the
 * server and reports the result to the config's listener.
 */
package com.melderel.checkout

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import com.melderel.R
import com.melderel.checkout.banking.BankingFragment
import com.melderel.checkout.banking.helper.BankingData
import com.melderel.checkout.helper.BaseCommunicator
import com.melderel.checkout.helper.PaymentPreference
import com.melderel.utils.ResourceUtil
import com.melderel.utils.Store
import com.melderel.utils.ViewUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Locale

/**
 * The checkout screen that MelderelCheckOut.show() opens: the wallet form for MELDEREL, else the
 * banks of the payment type.
 */
class CheckOutActivity : AppCompatActivity(), BaseCommunicator {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.checkout)
        // Lets fragments reach bindSearchView through Store.getBaseComm; it is set before any
        // fragment is added.
        Store.setBaseComm(this)
        // first() throws NoSuchElementException on an empty list, so the config needs at least one
        // preference.
        val preference = Store.config.paymentPreferences.first()
        if (preference == PaymentPreference.MELDEREL) {
            // With a root given, inflate attaches the form to flContent and returns that
            // container, where the lookups still find the form's views.
            val form = layoutInflater.inflate(R.layout.pay_form, findViewById(R.id.flContent))
            bindPayForm(this, form, Store.config.productName, null)
        } else if (savedInstanceState == null) {
            val fragment = BankingFragment()
            // The enum's name, such as "EBANKING", is what the presenter sends as the type.
            fragment.arguments = Bundle().apply { putSerializable("map", hashMapOf("payment_type" to preference.name)) }
            supportFragmentManager.beginTransaction().add(R.id.flContent, fragment).commit()
        }
    }

    /** Puts the bank search in the top bar. */
    override fun bindSearchView(type: String, searchView: SearchView) {
        searchView.queryHint = "Search banks"
        val topBar = findViewById<ViewGroup>(R.id.llSearch)
        // Emptied first, so repeated calls leave a single search view.
        topBar.removeAllViews()
        topBar.addView(searchView)
    }
}

/**
 * Pays the checkout's amount from the form: from the Melderel wallet (mobile number and PIN) when
 * there is no bank, else through the bank. Paid calls onSuccess and closes the checkout; anything
 * else shows the server's message and calls onError.
 */
fun bindPayForm(activity: Activity, form: View, title: String, bank: BankingData?) {
    val config = Store.config
    form.findViewById<TextView>(R.id.tvTitle).text = title
    // The amount is in paisa, so 12345 shows as "Rs. 123.45". Locale.US keeps the decimal point.
    form.findViewById<TextView>(R.id.tvAmount).text = String.format(Locale.US, "Rs. %.2f", config.amount / 100.0)
    val pin = form.findViewById<EditText>(R.id.etPin)
    ViewUtil.toggleView(pin, bank == null)
    form.findViewById<View>(R.id.btnPay).setOnClickListener {
        val fields = HashMap<String, String>()
        // Extras go in first, so a fixed key set below replaces an extra of the same name, such as
        // "amount".
        config.additionalData.forEach { (key, value) -> fields[key] = value.toString() }
        fields["key"] = config.key
        fields["product_id"] = config.productId
        fields["product_name"] = config.productName
        fields["amount"] = config.amount.toString()
        fields["payment_type"] = bank?.paymentType ?: PaymentPreference.MELDEREL.name
        fields["bank"] = bank?.idx.orEmpty()
        fields["mobile"] = form.findViewById<EditText>(R.id.etMobile).text.toString()
        fields["pin"] = pin.text.toString()
        Store.api().pay(fields).enqueue(object : Callback<Map<String, Any>> {
            override fun onResponse(call: Call<Map<String, Any>>, response: Response<Map<String, Any>>) {
                val body = response.body()
                // Any other status, or the null body of a non-2xx answer, goes to fail.
                if (body?.get("status") == "paid") {
                    config.listener.onSuccess(mapOf("token" to body["token"].toString(), "amount" to config.amount))
                    activity.finish()
                } else {
                    fail(body?.get("message")?.toString() ?: response.message())
                }
            }

            override fun onFailure(call: Call<Map<String, Any>>, t: Throwable) {
                // No answer arrived at all, such as after a dropped connection.
                fail(ResourceUtil.getString(activity, R.string.network_error_body))
            }

            // Shared by both failure paths: it shows a toast, then calls the listener's onError
            // with the message under "message".
            private fun fail(message: String) {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
                config.listener.onError(message, mapOf("message" to message))
            }
        })
    }
}
