/*
 * Connects the quotes screen to the server. Each action calls QuoteServer synchronously and posts
 * its outcome to its own LiveData (the quote list, the published text, an error message, the
 * logout result), which the screen observes.
 */
package com.normelin.quotes.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.normelin.quotes.model.Quote
import com.normelin.quotes.server.QuoteServer

class QuotesViewModel(private val server: QuoteServer) : ViewModel() {
    private val quotes = MutableLiveData<List<Quote>>()
    private val success = MutableLiveData<String>()
    private val error = MutableLiveData<String>()
    private val logout = MutableLiveData<Boolean>()

    fun getQuotes() {
        quotes.value = server.quotes()
    }

    fun addQuotes(quote: String) {
        // On refusal only the error is posted; the return skips the success value and the refresh,
        // so the shown list stays as it was.
        try {
            server.publish(quote)
        } catch (e: IllegalStateException) {
            error.value = e.message
            return
        }
        success.value = quote
        getQuotes()
    }

    fun logout() {
        logout.value = server.signOut()
    }

    fun observeQuotes(): LiveData<List<Quote>> = quotes

    fun observeSuccess(): LiveData<String> = success

    fun observeError(): LiveData<String> = error

    fun observeLogout(): LiveData<Boolean> = logout
}
