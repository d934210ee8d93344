/*
 * Formats Cash amounts as short currency strings in the device locale, and formats a pay scale as
 * a low-to-high range built from that same formatter.
 */
package com.zenrevex.easyshift.util

import com.zenrevex.easyshiftrx.api.models.remote.Cash
import com.zenrevex.easyshiftrx.api.models.remote.CashPattern
import java.text.NumberFormat
import java.util.Currency

object CurrencyFormatter {

    /** "$12" for whole amounts, "$12.50" otherwise. */
    fun compactCurrencyFormat(cash: Cash): String {
        val format = NumberFormat.getCurrencyInstance()
        format.currency = Currency.getInstance(cash.currency)
        // Whole values drop the fraction. For example, 12.0 % 1 is 0, which gives "$12", while
        // 12.5 leaves 0.5, which gives two digits and "$12.50".
        val digits = if (cash.value % 1f == 0f) 0 else 2
        format.minimumFractionDigits = digits
        format.maximumFractionDigits = digits
        return format.format(cash.value)
    }

    /** The pay scale's range, "$10-$15", or its only step. */
    fun compactPayScaleFormat(pattern: CashPattern): String {
        // Taking the minimum and maximum means the steps need not be sorted, and an empty pattern
        // returns an empty string.
        val low = pattern.values.minByOrNull { it.value } ?: return ""
        val high = pattern.values.maxByOrNull { it.value } ?: return ""
        return if (low.value == high.value) compactCurrencyFormat(low)
        else "${compactCurrencyFormat(low)}-${compactCurrencyFormat(high)}"
    }
}
