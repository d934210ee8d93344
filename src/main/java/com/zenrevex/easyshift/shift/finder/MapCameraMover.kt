/*
 * Moves the wrapped map's camera at once, without animation, to each `CameraUpdate` the stream
 * emits.
 */
package com.zenrevex.easyshift.shift.finder

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.GoogleMap
import io.reactivex.functions.Consumer

internal class MapCameraMover(private val googleMap: GoogleMap) : Consumer<CameraUpdate> {

  override fun accept(update: CameraUpdate) {
    googleMap.moveCamera(update)
  }
}
