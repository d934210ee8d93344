/*
 * Enables the map's my-location layer when a location arrives.
 */
package com.zenrevex.easyshift.shift.finder

import android.location.Location
import com.google.android.gms.maps.GoogleMap
import io.reactivex.functions.Consumer

internal class MyLocationEnabler(private val googleMap: GoogleMap) : Consumer<Location> {

  override fun accept(location: Location) {
    // Checking first means later locations leave the setting untouched.
    if (!googleMap.isMyLocationEnabled) {
      googleMap.isMyLocationEnabled = true
    }
  }
}
