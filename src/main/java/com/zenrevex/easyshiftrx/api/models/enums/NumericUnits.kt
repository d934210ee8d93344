/*
 * Units for numeric answers; formatValue renders a raw number as text.
 */
package com.zenrevex.easyshiftrx.api.models.enums

import com.google.gson.annotations.SerializedName

enum class NumericUnits(internal var value: String) {
    @SerializedName("Dollars") Dollars("Dollars"),
    @SerializedName("Percentile") Percentile("Percentile"),
    @SerializedName("Quantity") Quantity("Quantity");

    /**
     * A null value throws. Dollars divides by 100, so 1250.0 gives "12.5"; the others truncate, so
     * 87.9 gives "87".
     */
    fun formatValue(value: Double?): String {
        return when (this) {
            Dollars -> (value!! / 100).toString()
            Percentile, Quantity -> value!!.toInt().toString()
        }
    }

    override fun toString(): String {
        return value
    }

}
