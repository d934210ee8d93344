package com.zenrevex.easyshift.shift.finder

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import io.reactivex.z.i_2

internal object ShiftMapFragmentAttachAndConfigureGoogleMapClosure5 : i_2<Location, LatLng> {

  override fun apply(location: Location) = LatLng(location.latitude, location.longitude)
}
