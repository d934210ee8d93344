package com.zenrevex.easyshift.util

object Constants {
    /** How near the store (in meters) a shift can be started without the "too far" warning. */
    const val kUserStoreDistanceThreshold = 500f
}
