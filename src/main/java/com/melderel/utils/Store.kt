/*
 * Holds the state that the checkout's screens share: the config that MelderelCheckOut.show sets
 * and the screen that CheckOutActivity registers. Both are lateinit, so reading either before it
 * is set throws UninitializedPropertyAccessException.
 */
package com.melderel.utils

import com.melderel.checkout.banking.helper.BankItem
import com.melderel.checkout.helper.BaseCommunicator
import com.melderel.checkout.helper.Config
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** What the checkout's screens share while it is open. */
object Store {
    lateinit var config: Config

    private lateinit var baseComm: BaseCommunicator

    // One client, with its connections and threads, for every call to the Melderel server.
    private val client = OkHttpClient()

    fun getBaseComm(): BaseCommunicator = baseComm

    fun setBaseComm(baseComm: BaseCommunicator) {
        this.baseComm = baseComm
    }

    /** The Melderel server: the system property "melderel.server" when it is set. */
    @JvmStatic
    fun server(): String = System.getProperty("melderel.server", "https://checkout.melderel.example/")

    /**
     * Builds a new service on each call over the one shared client, so a changed server property
     * applies to the next request. Retrofit rejects a base URL whose path does not end in "/", and
     * the relative "banks" and "pay" rely on that slash.
     */
    fun api(): MelderelApi = Retrofit.Builder()
        .baseUrl(server())
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(MelderelApi::class.java)
}

interface MelderelApi {
    /** The banks of a payment type; an error answers its message as the body. */
    @GET("banks")
    fun banks(@Query("key") key: String, @Query("type") type: String): Call<List<BankItem>>

    /** Answers "status" ("paid" with a "token", else a "message"). */
    @FormUrlEncoded
    @POST("pay")
    fun pay(@FieldMap fields: Map<String, String>): Call<Map<String, Any>>
}
