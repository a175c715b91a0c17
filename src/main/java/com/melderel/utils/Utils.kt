/*
 * Helpers for views, resource strings and connectivity that tolerate a null Context, plus RxJava
 * Observables that turn a view's clicks and a SearchView's query events into emitted items. Each
 * Observable installs its listener on subscribe and removes it when the subscription is disposed.
 */
package com.melderel.utils

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import io.reactivex.Observable

object EmptyUtil {
    fun isNotNull(value: Any?): Boolean = value != null
}

object NetworkUtil {
    fun isNetworkAvailable(context: Context?): Boolean {
        // A null context or a missing service gives false instead of throwing, and only a network
        // reported as connected counts.
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }
}

object ResourceUtil {
    fun getString(context: Context?, id: Int): String = context?.getString(id).orEmpty()
}

object ViewUtil {
    /** Shows the view, or removes it from the layout. */
    fun toggleView(view: View, show: Boolean) {
        view.visibility = if (show) View.VISIBLE else View.GONE
    }

    /** Shows the view, or hides it and keeps its room. */
    fun toggleViewInvisible(view: View, show: Boolean) {
        view.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    fun setText(view: TextView, text: String?) {
        view.text = text
    }

    /** Each click on the view, for as long as it is observed. */
    fun setClickListener(view: View): Observable<Any> = Observable.create { emitter ->
        view.setOnClickListener { emitter.onNext(it) }
        // Disposing clears the listener. A view keeps only one click listener, so a second
        // subscription replaces the first one's.
        emitter.setCancellable { view.setOnClickListener(null) }
    }

    /** The search view's text at each change and each submit. */
    fun setSearchListener(searchView: SearchView): Observable<String> = Observable.create { emitter ->
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Submit and change both emit, so typing a query and then submitting it sends the same
            // text twice.
            override fun onQueryTextSubmit(query: String): Boolean {
                emitter.onNext(query)
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                emitter.onNext(newText)
                return true
            }
        })
        emitter.setCancellable { searchView.setOnQueryTextListener(null) }
    }
}
