/*
 * Lists the reasons a survey can be reported as an exception. For each constant, the JSON name
 * given by SerializedName and the value string are the same text.
 */
package com.zenrevex.easyshiftrx.api.models.local

import com.google.gson.annotations.SerializedName
import com.zenrevex.easyshift.R

enum class SurveyExceptionType(var value: String) {
    @SerializedName("store_missing")
    StoreMissing("store_missing"),
    @SerializedName("store_closed_in_business_hours")
    StoreClosed("store_closed_in_business_hours"),
    @SerializedName("kicked_out")
    KickedOut("kicked_out"),
    @SerializedName("abandon")
    Abandon("abandon"),
    @SerializedName("unknown")
    Unknown("unknown");

    companion object {

        /**
         * Maps a UI reason id to a type. Any id not listed falls back to Unknown, so Unknown has
         * no id of its own.
         */
        fun fromReasonId(reasonId: Int): SurveyExceptionType {
            when (reasonId) {
                R.id.exception_reason_abandon -> return Abandon
                R.id.exception_reason_kickedout -> return KickedOut
                R.id.exception_reason_locationincorrect -> return StoreMissing
                R.id.exception_reason_outofbusiness -> return StoreClosed
                else -> return Unknown
            }
        }
    }
}
