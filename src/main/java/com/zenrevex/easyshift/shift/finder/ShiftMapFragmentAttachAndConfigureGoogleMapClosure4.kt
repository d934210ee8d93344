package com.zenrevex.easyshift.shift.finder

import android.location.Location
import com.google.android.gms.maps.GoogleMap
import io.reactivex.z.f_2

internal class ShiftMapFragmentAttachAndConfigureGoogleMapClosure4(private val googleMap: GoogleMap) : f_2<Location> {

  override fun accept(location: Location) {
    if (!googleMap.isMyLocationEnabled) {
      googleMap.isMyLocationEnabled = true
    }
  }
}
