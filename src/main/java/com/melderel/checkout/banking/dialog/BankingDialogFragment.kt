/*
 * Shows the pay form for one chosen bank in a dialog. The bank comes through the fragment's
 * arguments, which survive recreation; requireArguments throws if none were set.
 */
package com.melderel.checkout.banking.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.melderel.R
import com.melderel.checkout.banking.helper.BankingData
import com.melderel.checkout.bindPayForm

/** Pays the checkout through the bank in the "data" argument. */
class BankingDialogFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val bank = requireArguments().getSerializable("data") as BankingData
        val form = inflater.inflate(R.layout.pay_form, container, false)
        // The bank's name becomes the form's title.
        bindPayForm(requireActivity(), form, bank.name, bank)
        return form
    }
}
