/*
 * Renders the checkout bank-selection screen for a presenter that drives it through
 * BankingContract.ViewContract. The fragment creates and starts the presenter when its view is
 * inflated and stops it when the view is destroyed. The presenter then calls back to switch
 * between the loading, error and list states, all of which show or hide child views of the single
 * inflated layout. User input goes back to the presenter as observables: retry clicks, search text
 * and bank taps. Fields set in onCreateView are read by every later callback, so callbacks only
 * work while a view exists.
 */
package com.melderel.checkout.banking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melderel.R
import com.melderel.reactive.Observable
import com.melderel.checkout.banking.dialog.BankingDialogFragment
import com.melderel.checkout.banking.helper.BankAdapter
import com.melderel.checkout.banking.helper.BankItem
import com.melderel.checkout.banking.helper.BankingData
import com.melderel.checkout.helper.BaseCommunicator
import com.melderel.utils.EmptyUtil
import com.melderel.utils.NetworkUtil
import com.melderel.utils.ResourceUtil
import com.melderel.utils.Store
import com.melderel.utils.ViewUtil

class BankingFragment : Fragment(), BankingContract.ViewContract {

    private lateinit var mainView: View

    private var activity: FragmentActivity? = null

    private lateinit var presenter: BankingContract.Presenter

    private lateinit var baseComm: BaseCommunicator

    private lateinit var bankAdapter: BankAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mainView = inflater.inflate(R.layout.banking, container, false)

        activity = getActivity()

        presenter = BankingViewPresenter(this)

        baseComm = Store.getBaseComm()

        // Start is called last, so any view method the presenter calls from it, such as
        // setupBankSearch, finds baseComm and mainView already assigned.
        presenter.start()

        return mainView
    }

    /**
     * start runs every time a view is inflated, and stop runs when that view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        presenter.stop()
    }

    override fun setPresenter(presenter: BankingContract.Presenter) {
        this.presenter = presenter
    }

    /**
     * Returns the serializable stored under "map" in the fragment arguments, cast to a map, or
     * null when the fragment has no arguments.
     */
    override fun getArgumentMap(): Map<String, Any>? {
        if (EmptyUtil.isNotNull(arguments)) {
            return arguments!!.getSerializable("map") as Map<String, Any>
        }
        return null
    }

    override fun isNetworkAvailable(): Boolean {
        return NetworkUtil.isNetworkAvailable(activity)
    }

    /**
     * Fills tvMessage with the network error string. Unlike showError, it passes btnTryAgain to
     * toggleViewInvisible instead of showing it through toggleView.
     */
    override fun showNetworkError() {
        ViewUtil.toggleViewInvisible(mainView.findViewById(R.id.flLoad), false)
        ViewUtil.toggleViewInvisible(mainView.findViewById(R.id.btnTryAgain), false)
        ViewUtil.toggleView(mainView.findViewById(R.id.tvMessage), true)
        ViewUtil.setText(
            mainView.findViewById(R.id.tvMessage),
            ResourceUtil.getString(activity, R.string.network_error_body)
        )
    }

    /**
     * Builds a fresh map on each call. The "try_again" key holds the click stream of btnTryAgain.
     */
    override fun getActionListeners(): Map<String, Observable<Any>> {
        return object : HashMap<String, Observable<Any>>() {
            init {
                put(
                    "try_again",
                    ViewUtil.setClickListener(mainView.findViewById(R.id.btnTryAgain))
                )
            }
        }
    }

    /**
     * The data goes to the dialog under the "data" key. If fragmentManager is null, the dialog is
     * built but never shown.
     */
    override fun showBankingDialog(bankingData: BankingData) {
        val dialog = BankingDialogFragment()
        val bundle = Bundle()
        bundle.putSerializable("data", bankingData)
        dialog.arguments = bundle
        if (EmptyUtil.isNotNull(fragmentManager)) {
            dialog.show(fragmentManager!!, dialog.tag)
        }
    }

    /**
     * The search component is inflated with nsvContainer only as the parent for its layout params.
     * attachToRoot is false, so the view is handed to baseComm, keyed by paymentType, rather than
     * added here.
     */
    override fun setupBankSearch(paymentType: String): Observable<String> {
        val sv = LayoutInflater.from(activity)
            .inflate(R.layout.component_bank_search, mainView.findViewById(R.id.nsvContainer), false)
            .findViewById<SearchView>(R.id.svBank)
        baseComm.bindSearchView(paymentType, sv)
        return ViewUtil.setSearchListener(sv)
    }

    /**
     * Shows or hides the indented content and the loader together, and always clears any earlier
     * message and retry button.
     */
    override fun setLoadingState(loading: Boolean) {
        ViewUtil.toggleView(mainView.findViewById(R.id.llIndented), loading)
        ViewUtil.toggleViewInvisible(mainView.findViewById(R.id.flLoad), loading)
        ViewUtil.toggleView(mainView.findViewById(R.id.tvMessage), false)
        ViewUtil.toggleView(mainView.findViewById(R.id.btnTryAgain), false)

    }

    /**
     * Each call builds a new adapter in a three-column grid and replaces the old one, so only the
     * returned stream reports taps on the current list.
     */
    override fun showBankList(bankList: List<BankItem>): Observable<Map<String, String>> {
        ViewUtil.toggleView(mainView.findViewById(R.id.llTopBar), true)
        ViewUtil.toggleView(mainView.findViewById(R.id.llContainer), true)

        bankAdapter = BankAdapter(bankList)
        mainView.findViewById<RecyclerView>(R.id.rvList).adapter = bankAdapter
        mainView.findViewById<RecyclerView>(R.id.rvList).setHasFixedSize(false)

        val layoutManager = GridLayoutManager(activity, 3)
        mainView.findViewById<RecyclerView>(R.id.rvList).layoutManager = layoutManager

        return bankAdapter.observeClicks()
    }

    override fun showError(error: String) {
        ViewUtil.toggleViewInvisible(mainView.findViewById(R.id.flLoad), false)
        ViewUtil.toggleView(mainView.findViewById(R.id.btnTryAgain), true)
        ViewUtil.toggleView(mainView.findViewById(R.id.tvMessage), true)
        ViewUtil.setText(mainView.findViewById(R.id.tvMessage), error)
    }

    /**
     * Sends the query to the current adapter's filter and returns its result, or null when no
     * adapter is present.
     */
    override fun searchBank(text: String): Int? {
        if (EmptyUtil.isNotNull(bankAdapter)) {
            return bankAdapter.filter(text)
        }
        return null
    }
}
