/*
 * Callback interface that hands over a Quote chosen for sharing.
 */
package com.normelin.quotes.interfaces

import com.normelin.quotes.model.Quote

interface QuoteShareListener {
    fun onQuoteShare(quote: Quote)
}
