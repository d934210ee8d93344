package com.zenrevex.easyshift.shift.finder

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.GoogleMap
import io.reactivex.z.f_2

internal class ShiftMapFragmentAttachAndConfigureGoogleMapClosure7(private val googleMap: GoogleMap) : f_2<CameraUpdate> {

  override fun accept(update: CameraUpdate) {
    googleMap.moveCamera(update)
  }
}
