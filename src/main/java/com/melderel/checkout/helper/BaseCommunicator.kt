/*
 * CheckOutActivity implements it and registers itself in Store.
 */
package com.melderel.checkout.helper

import androidx.appcompat.widget.SearchView

/** The checkout screen, as its fragments reach it. */
interface BaseCommunicator {
    fun bindSearchView(type: String, searchView: SearchView)
}
