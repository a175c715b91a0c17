/*
 * start reads the payment type, hooks up the retry and loads the banks. A successful load shows
 * the list and subscribes to taps and search. The subscriptions and the pending call are kept so
 * that stop can end them.
 */
package com.melderel.checkout.banking

import com.melderel.checkout.banking.helper.BankItem
import com.melderel.checkout.banking.helper.BankingData
import com.melderel.utils.Store
import io.reactivex.disposables.CompositeDisposable
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Loads the banks of the payment type that the view's argument map names, and wires the bank
 * clicks, the search and the "try_again" retry.
 */
class BankingViewPresenter(private val view: BankingContract.ViewContract) : BankingContract.Presenter {

    private val disposables = CompositeDisposable()

    private var call: Call<List<BankItem>>? = null

    private lateinit var paymentType: String

    init {
        // Registers itself with its view on construction, so the view holds it from the start.
        view.setPresenter(this)
    }

    override fun start() {
        paymentType = view.getArgumentMap()?.get("payment_type").toString()
        // getValue throws when the map has no "try_again" entry; every emission reloads the banks.
        disposables.add(view.getActionListeners().getValue("try_again").subscribe { loadBanks() })
        loadBanks()
    }

    private fun loadBanks() {
        // When offline, no request is made and the loading state is left unchanged.
        if (!view.isNetworkAvailable()) {
            view.showNetworkError()
            return
        }
        view.setLoadingState(true)
        val banks = Store.api().banks(Store.config.key, paymentType)
        call = banks
        banks.enqueue(object : Callback<List<BankItem>> {
            override fun onResponse(call: Call<List<BankItem>>, response: Response<List<BankItem>>) {
                val bankList = response.body()
                // For a non-2xx answer, the error body's text is shown instead.
                if (bankList == null) {
                    view.showError(response.errorBody()?.string() ?: response.message())
                    return
                }
                view.setLoadingState(false)
                disposables.add(view.showBankList(bankList).subscribe {
                    // A tap's "idx" and "name", as BankAdapter emits them, become the dialog's
                    // bank.
                    view.showBankingDialog(BankingData(it.getValue("idx"), it.getValue("name"), paymentType))
                })
                disposables.add(view.setupBankSearch(paymentType).subscribe { view.searchBank(it) })
            }

            override fun onFailure(call: Call<List<BankItem>>, t: Throwable) {
                // A call cancelled by stop also gets here; no error is shown in that case.
                if (!call.isCanceled) {
                    view.showError(t.message.toString())
                }
            }
        })
    }

    /** Ends the request and the subscriptions that start began. */
    override fun stop() {
        call?.cancel()
        // clear, unlike dispose, leaves the container usable, so start may run again.
        disposables.clear()
    }
}
