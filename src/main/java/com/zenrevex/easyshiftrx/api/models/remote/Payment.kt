/*
 * A payment with display helpers: its creation time in a fixed US format, a tab-separated listing
 * of line items with their amounts, and its total cents as currency through the shared Long
 * extension.
 */
package com.zenrevex.easyshiftrx.api.models.remote

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class Payment(
    val id: Long,
    val cents: Long,
    val createdAt: Date,
    val lineItems: List<PaymentLineItem>
) {
    fun createdAtFormattedAsDateTimeString(): String {
        // Uses a 12-hour clock with an AM/PM marker and the JVM's default time zone.
        val format = SimpleDateFormat("MMMM dd, yyyy hh:mm a", Locale.US)
        return format.format(createdAt)
    }

    fun lineItemDescriptionString(): String {
        return StringBuilder().apply {
            for ((index, it) in lineItems.withIndex()) {
                append(it.description)
                append("\t\t")
                append(it.centsFormattedForLocale())
                // Lines are joined with no trailing newline, and an empty list gives an empty
                // string.
                if (index != lineItems.size - 1) {
                    append('\n')
                }
            }
        }.toString()
    }

    fun centsFormattedForLocale(): String = cents.centsFormattedForLocale()
}
