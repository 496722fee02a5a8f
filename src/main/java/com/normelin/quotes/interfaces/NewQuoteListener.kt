/*
 * Callback interface that hands over the text of a new quote.
 */
package com.normelin.quotes.interfaces

interface NewQuoteListener {
    fun onNewQuote(quote: String)
}
