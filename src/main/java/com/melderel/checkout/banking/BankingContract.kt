/*
 * Splits the bank list screen into a view and a presenter. The presenter reads the arguments and
 * the retry action from the view. The view turns bank taps and search text into observables that
 * the presenter subscribes to.
 */
package com.melderel.checkout.banking

import com.melderel.checkout.banking.helper.BankItem
import com.melderel.checkout.banking.helper.BankingData
import com.melderel.reactive.Observable

interface BankingContract {

    interface ViewContract {
        fun setPresenter(presenter: Presenter)

        fun getArgumentMap(): Map<String, Any>?

        fun isNetworkAvailable(): Boolean

        fun showNetworkError()

        fun getActionListeners(): Map<String, Observable<Any>>

        fun showBankingDialog(bankingData: BankingData)

        fun setupBankSearch(paymentType: String): Observable<String>

        fun setLoadingState(loading: Boolean)

        fun showBankList(bankList: List<BankItem>): Observable<Map<String, String>>

        fun showError(error: String)

        fun searchBank(text: String): Int?
    }

    interface Presenter {
        fun start()

        fun stop()
    }
}
