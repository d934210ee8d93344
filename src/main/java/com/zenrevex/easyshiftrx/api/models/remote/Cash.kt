package com.zenrevex.easyshiftrx.api.models.remote

import com.zenrevex.easyshift.util.CurrencyFormatter
import kotlinx.serialization.Serializable

/** An amount of money in one currency, as the API sends it (`{"value": 12.5, "currency": "USD"}`). */
@Serializable
data class Cash(val value: Float = 0f, val currency: String = "USD") {

    operator fun plus(other: Cash): Cash = copy(value = value + other.value)

    operator fun compareTo(other: Int): Int = value.compareTo(other)

    fun formatted(): String = CurrencyFormatter.compactCurrencyFormat(this)

    companion object
}
