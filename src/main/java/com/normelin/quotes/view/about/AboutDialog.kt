/*
 * Shows a full-width, untitled about dialog that only its buttons close; the link buttons go
 * through openLink, which dismisses it and launches the link with the context kept from
 * construction.
 */
package com.normelin.quotes.view.about

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import butterknife.ButterKnife
import butterknife.OnClick
import com.normelin.quotes.R
import com.normelin.quotes.utils.ChromeManager

class AboutDialog(context: Context) : Dialog(context) {

    private val mainContext: Context = context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, since the platform rejects window features requested
        // after content is set.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_about)
        ButterKnife.bind(this)
        // Back presses and outside touches leave it open, so only the buttons dismiss it.
        setCancelable(false)
    }

    @OnClick(R.id.web)
    protected fun openWeb() {
        openLink("https://app-maker.example/")
    }

    @OnClick(R.id.facebook)
    protected fun openFacebook() {
        openLink("https://web.facebook.com/example.developer/")
    }

    @OnClick(R.id.play_store)
    protected fun openPlayStore() {
        dismiss()
        openLink("market://dev?id=1234567890123456789")
    }

    @OnClick(R.id.ok)
    protected fun ok() {
        dismiss()
    }

    private fun openLink(link: String) {
        dismiss()
        // A link starting with market opens a fixed https store address through an ACTION_VIEW
        // intent instead of the given link; any other link goes to ChromeManager.
        if (link.startsWith("market")) {
            mainContext.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=1234567890123456789")))
        } else
            ChromeManager.openLink(mainContext, link)
    }

    override fun show() {
        // Layout parameters are applied after super.show, once the window exists: full width,
        // wrapped height and a transparent background.
        super.show()
        val params = WindowManager.LayoutParams()
        params.copyFrom(window!!.attributes)
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        window!!.attributes = params
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
