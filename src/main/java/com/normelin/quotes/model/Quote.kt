/*
 * Quote text, its author, and the date as epoch milliseconds.
 */
package com.normelin.quotes.model

data class Quote(val quote: String, val author: String, val date: Long)
