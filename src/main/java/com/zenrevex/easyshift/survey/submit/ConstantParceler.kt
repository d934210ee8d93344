package com.zenrevex.easyshift.survey.submit

import android.os.Parcel
import kotlinx.parcelize.Parceler

// Writes nothing to the parcel and always restores the same fixed value.
open class ConstantParceler<T>(val value: T) : Parceler<T> {
    /**
     * Reads nothing from the parcel, matching the empty write, so later fields stay aligned.
     */
    override fun create(parcel: Parcel): T = value
    override fun T.write(parcel: Parcel, flags: Int) {}
}
