/*
 * Top-level helpers for shifts: building reward display text, and checking for shifts that carry
 * neither points nor cash.
 */
@file:JvmName("ShiftKt")

package com.zenrevex.easyshiftrx.api.models.remote

import com.zenrevex.easyshift.util.CurrencyFormatter

/**
 * Builds a nicely formatted string visually representing the pay.
 * Returns null when the cash value is zero.
 */
fun formatHtml(
    cash: Cash,
    approvedIncentiveCash: Cash? = null,
    expectedIncentiveCash: Cash? = null,
    maxIncentiveCash: Cash? = null,
    payScalePattern: CashPattern? = null,
    isPaid: Boolean = false
): String? {
    // Branch order sets the priority: an approved incentive wins, then paid shifts show base cash
    // only, then an expected incentive, a pay scale pattern, a base-to-max range, and finally
    // plain cash. For example, cash 10 with a max incentive of 5 gives the formatted 10 and 15
    // joined by a hyphen.
    return when {
        cash.value == 0f -> null
        approvedIncentiveCash != null && approvedIncentiveCash > 0 -> {
            CurrencyFormatter.compactCurrencyFormat(cash + approvedIncentiveCash)
        }
        isPaid -> {
            CurrencyFormatter.compactCurrencyFormat(cash)
        }
        expectedIncentiveCash != null && expectedIncentiveCash > 0 -> {
            CurrencyFormatter.compactCurrencyFormat(cash + expectedIncentiveCash)
        }
        payScalePattern != null && !payScalePattern.isEmpty() -> {
            CurrencyFormatter.compactPayScaleFormat(payScalePattern)
        }
        maxIncentiveCash != null && maxIncentiveCash > 0 -> {
            "${CurrencyFormatter.compactCurrencyFormat(cash)}-${CurrencyFormatter.compactCurrencyFormat(cash + maxIncentiveCash)}"
        }
        else -> {
            CurrencyFormatter.compactCurrencyFormat(cash)
        }
    }
}

fun Shift.isAuditorShift(): Boolean {
    // Cash counts as absent when it is null or exactly zero.
    return (this.points == 0L && (this.cashReward == null || this.cashReward.value == 0f))
}
