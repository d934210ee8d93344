package com.zenrevex.easyshift.shift.finder

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import io.reactivex.z.i_2

/**
 * Given a [LatLng] return the [CameraUpdate] for that point.
 */
internal object ShiftMapFragmentAttachAndConfigureGoogleMapClosure6 : i_2<LatLng, CameraUpdate> {

  override fun apply(latLng: LatLng) =
      // TODO: Make this zoom configurable
      CameraUpdateFactory.newLatLngZoom(latLng, 14f)
}
