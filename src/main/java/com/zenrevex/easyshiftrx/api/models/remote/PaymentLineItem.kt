/*
 * One line of a payment, with its cents formatted through the shared currency extension.
 */
package com.zenrevex.easyshiftrx.api.models.remote

data class PaymentLineItem(
    val shiftId: Long,
    val cents: Long,
    val type: String,
    val description: String
) {
    fun centsFormattedForLocale() = cents.centsFormattedForLocale()
}
