/*
 * Keeps the sign-in outcome in one LiveData that both login and signup write, so a screen observes
 * a single Boolean whichever path it took.
 */
package com.normelin.quotes.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.normelin.quotes.server.QuoteServer

class LoginViewModel(private val server: QuoteServer) : ViewModel() {
    private val login = MutableLiveData<Boolean>()

    fun login(email: String, password: String) {
        login.value = server.signIn(email, password)
    }

    /** Creates the account and signs in with it; the result comes through observeLogin. */
    fun signup(email: String, password: String) {
        // The && skips signIn when signUp refuses the email, so a taken address yields false.
        login.value = server.signUp(email, password) && server.signIn(email, password)
    }

    fun observeLogin(): LiveData<Boolean> = login
}
