/*
 * Collects a quote in a cancelable, full-width dialog; publish rejects empty text with a toast,
 * otherwise makes sure the text begins and ends with a double quote, dismisses the dialog and
 * passes the result to the listener.
 */
package com.normelin.quotes.view.main

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.design.widget.TextInputEditText
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.Toast
import butterknife.BindView
import butterknife.ButterKnife
import com.normelin.quotes.R
import com.normelin.quotes.interfaces.NewQuoteListener

class NewQuoteDialog(context: Context, private var listener: NewQuoteListener) : Dialog(context) {
    @BindView(R.id.quote_input) protected lateinit var quote: TextInputEditText
    @BindView(R.id.publish) protected lateinit var publish: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_new_quote)
        ButterKnife.bind(this)
        setCancelable(true)
        // The click is wired after ButterKnife.bind, because publish is a lateinit field filled
        // only by that call.
        publish.setOnClickListener { publish() }
    }

    private fun publish() {
        when {
            // Only empty text is rejected; text made of spaces passes.
            quote.text.toString().isEmpty() -> Toast.makeText(context, R.string.missing_quote, Toast.LENGTH_SHORT).show()
            else -> {
                // Wrap the quote in double quotes if it is not already
                val q = when {
                    !quote.text.toString().startsWith("\"") -> "\"" + quote.text.toString()
                    else -> quote.text.toString()
                }
                // Each end is checked on its own: Hello becomes "Hello", "Hello gets only the
                // closing mark, and a lone " stays one character because it counts as both ends.
                val quoteData = when {
                    !q.endsWith("\"") -> q + "\""
                    else -> q
                }
                dismiss()
                listener.onNewQuote(quoteData)
            }
        }
    }

    override fun show() {
        super.show()
        // Applied after super.show so the window exists: full width, wrapped height, transparent
        // background.
        val params = WindowManager.LayoutParams()
        params.copyFrom(window!!.attributes)
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        window!!.attributes = params
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
