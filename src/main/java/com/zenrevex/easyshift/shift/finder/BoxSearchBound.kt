/*
 * Latitude and longitude rectangle given by its northeast and southwest corners. It can be grown
 * around its centre and then clamped, with latitudes limited to -90..90 and longitudes wrapped
 * into range. Bounds checks are inclusive and use plain ranges.
 */
package com.zenrevex.easyshift.shift.finder

/**
 * |___________(neLat,neLong)|
 * |                         |
 * |                         |
 * |                         |
 * |(swLat, swLong)__________|
 */
data class BoxSearchBound(
    // Northeast point (higher latitude, higher longitude)
    val neLat: Double, val neLong: Double,

    // Southwest point (lower latitude, lower longitude)
    val swLat: Double, val swLong: Double
) {

    /**
     * Kept so extension functions such as around can be declared on BoxSearchBound.Companion.
     */
    companion object {

    }

    private fun containsLat(lat: Double) = lat in swLat..neLat
    private fun containsLong(long: Double) = long in swLong..neLong

    fun getLargerSearchBound(factor: Int = 3): BoxSearchBound {
        return getLargerUnconstrainedSearchBound(factor).constrained()
    }

    internal fun getLargerUnconstrainedSearchBound(factor: Int = 3): BoxSearchBound {
        // Factor 3 gives f = 1, so each side moves out by a full width or height and the box
        // triples; factor 1 leaves it unchanged.
        val f = (factor - 1).toDouble() / 2
        val deltaLong = f * (neLong - swLong)
        val deltaLat = f * (neLat - swLat)

        return BoxSearchBound(
            neLat = neLat + deltaLat,
            neLong = neLong + deltaLong,
            swLat = swLat - deltaLat,
            swLong = swLong - deltaLong
        )
    }

    internal fun constrained() : BoxSearchBound {
        // Measured before wrapping: a span of 360 degrees or more becomes the full -180..180
        // range.
        val constraintLongs = (this.neLong - this.swLong) >= 360

        return BoxSearchBound(
            constraintLat(neLat),
            if (constraintLongs) 180.0 else constraintLong(neLong),
            constraintLat(swLat),
            if (constraintLongs) -180.0 else constraintLong(swLong)
        )
    }

    fun contains(lat: Double, long: Double): Boolean {
        return containsLat(lat) && containsLong(long)
    }

    /**
     * True only when all four edges of nBound fall inside this box's ranges.
     */
    fun contains(nBound: BoxSearchBound): Boolean {
        return containsLat(nBound.neLat) && containsLat(nBound.swLat) &&
                containsLong(nBound.neLong) && containsLong(nBound.swLong)
    }

    private fun constraintLat(lat: Double) : Double {
        if (lat < -90) return -90.0;
        if (lat > 90) return 90.0;
        return lat;
    }

    private fun constraintLong(long: Double) : Double {
        // For example, -190 gives 180 + (-10) = 170, and 190 gives 10 - 180 = -170.
        if (long < -180) return 180 + (long % 180);
        if (long > 180) return (long % 180) - 180;
        return long;
    }
}
