/*
 * Formats epoch milliseconds as medium date and short time in the default locale.
 */
package com.normelin.quotes.utils

import java.text.DateFormat
import java.util.Date

object DateFormatter {
    fun format(date: Long): String = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(Date(date))
}
