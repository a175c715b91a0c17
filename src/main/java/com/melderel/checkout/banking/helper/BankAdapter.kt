/*
 * Lists banks as centred text rows, sends each tap's idx and name through a subject, and narrows
 * the rows by name.
 */
package com.melderel.checkout.banking.helper

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melderel.reactive.Observable
import io.reactivex.subjects.PublishSubject

class BankAdapter(private val bankList: List<BankItem>) : RecyclerView.Adapter<BankAdapter.BankHolder>() {

    /**
     * Filtering always starts from the full bankList, so typing "ab" and then deleting back to "a"
     * widens the rows again.
     */
    private var shown = bankList

    /**
     * A PublishSubject replays nothing: only subscribers present at the time of a tap receive it.
     */
    private val clicks = PublishSubject.create<Map<String, String>>()

    class BankHolder(val name: TextView) : RecyclerView.ViewHolder(name)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BankHolder {
        val name = TextView(parent.context)
        name.gravity = Gravity.CENTER
        name.setPadding(16, 32, 16, 32)
        return BankHolder(name)
    }

    override fun onBindViewHolder(holder: BankHolder, position: Int) {
        val bank = shown[position]
        holder.name.text = bank.name
        holder.name.setOnClickListener { clicks.onNext(mapOf("idx" to bank.idx, "name" to bank.name)) }
    }

    override fun getItemCount() = shown.size

    /** The tapped banks' "idx" and "name". */
    fun observeClicks(): Observable<Map<String, String>> = clicks

    /** Shows the banks whose name holds the text, whatever its case, and returns how many. */
    fun filter(text: String): Int {
        // Empty text matches every bank, since every name contains "".
        shown = bankList.filter { it.name.contains(text, ignoreCase = true) }
        notifyDataSetChanged()
        return shown.size
    }
}
