/*
 * Converts a distance in miles into spans of latitude and longitude degrees on a spherical Earth.
 */
package com.zenrevex.easyshift.util

import kotlin.math.cos

const val earthRadiusMiles = 3958.8

fun getLatDegFromMiles(
    distanceMiles: Double
): Double {
    val distRadian = distanceMiles / earthRadiusMiles
    val degree = Math.toDegrees(distRadian)
    return degree
}

fun getLngDegFromMiles(
    latDeg: Double,
    distanceMiles: Double
): Double {
    // Meridians converge, so dividing by cos(latitude) widens the span; at 60° latitude it
    // doubles.
    val distRadian = distanceMiles / (earthRadiusMiles * cos(Math.toRadians(latDeg)))
    val degree = Math.toDegrees(distRadian)
    return degree
}
