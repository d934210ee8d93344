/*
 * Formats a cent count as US-dollar currency, so 1234 becomes $12.34.
 */
@file:JvmName("PaymentKt")

package com.zenrevex.easyshiftrx.api.models.remote

import java.text.NumberFormat
import java.util.Locale

fun Long.centsFormattedForLocale(): String {
    val cents = this.toDouble() / 100
    val formatter = NumberFormat.getCurrencyInstance(Locale("en", "us"))
    return formatter.format(cents)
}
