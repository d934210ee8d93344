/*
 * Converts an Android `Location` into a maps `LatLng` carrying the same latitude and longitude.
 */
package com.zenrevex.easyshift.shift.finder

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import io.reactivex.functions.Function

internal object LocationToLatLng : Function<Location, LatLng> {

  override fun apply(location: Location) = LatLng(location.latitude, location.longitude)
}
