/*
 * Extension helpers that connect BoxSearchBound to Android Location and Google Maps types. They
 * build a box of a given size in miles around a point, test a Location, and convert to
 * LatLngBounds.
 */
@file:JvmName("BoxSearchBoundKt")

package com.zenrevex.easyshift.shift.finder

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.zenrevex.easyshift.util.getLatDegFromMiles
import com.zenrevex.easyshift.util.getLngDegFromMiles

/**
 * distanceMiles is the box's full height and width, so half of it goes on each side. The longitude
 * span is computed at the north and south latitudes, giving the east and west edges different
 * deltas. The result is passed through constrained.
 */
fun BoxSearchBound.Companion.around(location: Location, distanceMiles: Double) : BoxSearchBound {
    val latDeltaInDegrees = getLatDegFromMiles(distanceMiles)

    val maxLat = location.latitude + (latDeltaInDegrees / 2)
    val minLat = location.latitude - (latDeltaInDegrees / 2)

    val maxLongDeltaInDegrees = getLngDegFromMiles(maxLat, distanceMiles)
    val minLongDeltaInDegrees = getLngDegFromMiles(minLat, distanceMiles)

    val maxLong = location.longitude + (maxLongDeltaInDegrees / 2)
    val minLong = location.longitude - (minLongDeltaInDegrees / 2)

    return BoxSearchBound(
        neLat = maxLat,
        neLong = maxLong,
        swLat = minLat,
        swLong = minLong
    ).constrained()
}

fun BoxSearchBound.contains(location: Location) : Boolean {
    return contains(location.latitude, location.longitude)
}

fun BoxSearchBound.latLngBounds() : LatLngBounds {
    val southwest = LatLng(swLat, swLong);
    val northeast = LatLng(neLat, neLong);

    // LatLngBounds takes the southwest corner first.
    return LatLngBounds(southwest, northeast)
}
