/*
 * Shows quotes in a vertical list and drives a QuotesViewModel for loading, adding and logging
 * out. onCreate binds views, sets up the list, registers the observers and only then requests
 * quotes, so the first result already has an observer. Every request shows the shared loading view
 * first, and each observer dismisses it, whatever the outcome. A logout result of true replaces
 * this screen with the login screen; anything else shows an error toast.
 */
package com.normelin.quotes.view.main

import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.Toast

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.normelin.quotes.R
import com.normelin.quotes.interfaces.NewQuoteListener
import com.normelin.quotes.interfaces.QuoteShareListener
import com.normelin.quotes.model.Quote
import com.normelin.quotes.utils.Views
import com.normelin.quotes.view.about.AboutDialog
import com.normelin.quotes.view.login.LoginActivity
import com.normelin.quotes.viewmodel.QuotesViewModel

import org.koin.android.viewmodel.ext.android.viewModel

class QuotesActivity : AppCompatActivity() {

    @BindView(R.id.add)
    protected lateinit var add: FloatingActionButton

    @BindView(R.id.quotes)
    protected lateinit var quotesList: RecyclerView

    private val viewModel by viewModel<QuotesViewModel>()
    private lateinit var loading: Views.LoadingView
    private lateinit var adapter: QuotesAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quotes)

        ButterKnife.bind(this)
        // Created right after binding so it exists before any observer or click handler calls show
        // or dismiss on it.
        loading = Views.LoadingView(this)

        // Order matters: the adapter must exist before observers hand it data, and observers must
        // be registered before getQuotes starts a load.
        initViews()
        initListeners()
        getQuotes()
    }

    private fun initViews() {
        quotesList.setHasFixedSize(true)
        quotesList.isFocusable = false
        quotesList.isNestedScrollingEnabled = false
        quotesList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        // Share taps from rows are passed back here, where the activity builds and launches the
        // share intent.
        adapter = QuotesAdapter(this, object : QuoteShareListener {
            override fun onQuoteShare(quote: Quote) {
                shareQuote(quote)
            }

        })

        quotesList.adapter = adapter
        // Starts empty so the list has data to draw before the first result arrives.
        adapter.setData(ArrayList())

        // Hide the add button while scrolling down, show it otherwise
        quotesList.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only a downward scroll (positive dy) hides the button; upward scrolling and a
                // zero delta both show it.
                if (dy > 0) {
                    add.hide()
                } else {
                    add.show()
                }
            }
        })
    }

    private fun initListeners() {

        viewModel.observeQuotes().observe(this, object : Observer<List<Quote>> {
            override fun onChanged(t: List<Quote>?) {
                loading.dismiss()
                // A null list still dismisses the loader but leaves the current rows in place.
                t?.let { adapter.setData(it) }
            }
        })

        // A success message only ends the loading state; its text is not shown.
        viewModel.observeSuccess().observe(this, object : Observer<String> {
            override fun onChanged(t: String?) {
                loading.dismiss()
            }
        })

        viewModel.observeError().observe(this, object : Observer<String> {
            override fun onChanged(t: String?) {
                loading.dismiss()
                // The toast appears only when an error message is present.
                t?.let { Toast.makeText(this@QuotesActivity, it, Toast.LENGTH_SHORT).show() }
            }
        })

        viewModel.observeLogout().observe(this, object : Observer<Boolean> {
            override fun onChanged(t: Boolean?) {
                loading.dismiss()
                // Null counts as false, so only an explicit true goes to the login screen; finish
                // removes this screen so back does not return to it.
                if (t != null && t) {
                    startActivity(Intent(this@QuotesActivity, LoginActivity::class.java))
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                    finish()
                } else
                    Toast.makeText(this@QuotesActivity, R.string.error, Toast.LENGTH_SHORT).show()
            }

        })
    }

    private fun getQuotes() {
        loading.show()
        viewModel.getQuotes()
    }

    private fun shareQuote(quote: Quote) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        // The shared text is the quote body, a blank line and a hashtag; the author and date are
        // left out.
        intent.putExtra(Intent.EXTRA_TEXT, "${quote.quote} \n\n #Quotes")
        startActivity(Intent.createChooser(intent, "Share via"))
    }

    @OnClick(R.id.add)
    protected fun addNewQuote() {
        val dialog = NewQuoteDialog(this, object : NewQuoteListener {
            override fun onNewQuote(quote: String) {
                // The loader appears only once a quote is submitted from the dialog, not when the
                // dialog opens.
                loading.show()
                viewModel.addQuotes(quote)
            }
        })

        dialog.show()
    }

    @OnClick(R.id.about)
    protected fun about() {
        val dialog = AboutDialog(this)
        dialog.show()
    }

    @OnClick(R.id.logout)
    protected fun logout() {
        // The loader stays up until the logout observer reports, which either leaves this screen
        // or shows an error.
        loading.show()
        viewModel.logout()
    }
}
