package com.zenrevex.easyshift.shift.finder

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import io.reactivex.functions.Function

/**
 * Given a [LatLng] return the [CameraUpdate] for that point.
 */
internal object LatLngToCameraUpdate : Function<LatLng, CameraUpdate> {

  /**
   * Centres on the point at a fixed zoom of 14, whatever the map's current zoom.
   */
  override fun apply(latLng: LatLng) =
      // TODO: Make this zoom configurable
      CameraUpdateFactory.newLatLngZoom(latLng, 14f)
}
