/*
 * Opens a web link in a Custom Tab, launched from the given context.
 */
package com.normelin.quotes.utils

import android.content.Context
import android.net.Uri
import android.support.customtabs.CustomTabsIntent

object ChromeManager {
    fun openLink(context: Context, link: String) {
        CustomTabsIntent.Builder().build().launchUrl(context, Uri.parse(link))
    }
}
