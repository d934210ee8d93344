package com.zenrevex.easyshift.util

import android.content.Context
import java.util.Locale

/** A distance on the ground, in meters. */
data class Distance(val meters: Float) {
    fun toMiles(): Float = meters / 1609.344f
}

object DistanceFormatter {
    private const val metersPerMile = 1609.344f

    /** Miles or kilometers, as the device's locale measures. */
    fun formatDistance(distance: Distance, context: Context?): String = when (UnitLocale.getDefault()) {
        UnitSystem.IMPERIAL -> String.format(Locale.getDefault(), "%.1f mi", distance.meters / metersPerMile)
        UnitSystem.METRIC -> String.format(Locale.getDefault(), "%.1f km", distance.meters / 1000f)
    }
}
