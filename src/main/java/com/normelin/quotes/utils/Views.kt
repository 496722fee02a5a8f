/*
 * Groups view helpers; LoadingView is a progress dialog the user can't cancel, so code must
 * dismiss it.
 */
package com.normelin.quotes.utils

import android.app.ProgressDialog
import android.content.Context

object Views {
    /**
     * A modal progress dialog shown while the server answers.
     */
    class LoadingView(context: Context) : ProgressDialog(context) {
        init {
            setCancelable(false)
        }
    }
}
