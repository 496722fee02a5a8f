// Stand-in for the accounts-and-quotes server, which can't be had here: it keeps the accounts and
// the shared quotes in memory, for as long as the app runs.
package com.normelin.quotes.server

import com.normelin.quotes.model.Quote

class QuoteServer {
    private val accounts = HashMap<String, String>()
    private val quotes = ArrayList<Quote>()
    private var user: String? = null

    /** Creates the account; false when the email is taken. */
    fun signUp(email: String, password: String): Boolean {
        if (accounts.containsKey(email)) return false
        accounts[email] = password
        return true
    }

    fun signIn(email: String, password: String): Boolean {
        val known = accounts[email] == password
        if (known) user = email
        return known
    }

    /** False when nobody was signed in. */
    fun signOut(): Boolean = (user != null).also { user = null }

    /** The shared quotes, newest first. */
    fun quotes(): List<Quote> = quotes.reversed()

    /** Stores the quote under the signed-in user and the current time. */
    fun publish(text: String) {
        val author = user ?: throw IllegalStateException("Sign in to publish")
        quotes.add(Quote(text, author, System.currentTimeMillis()))
    }
}
