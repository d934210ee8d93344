package com.zenrevex.easyshift.survey.submit.background

import android.os.Parcel
import android.os.Parcelable
import com.zenrevex.easyshiftrx.api.models.remote.Shift
import kotlinx.android.parcel.Parcelize
import kotlinx.parcelize.WriteWith

/**
 * A class that represents the status of the in-flight survey submission. It is also the model
 * that populates the survey submission notification.
 */
@Parcelize
data class SubmitStatusEvent(
        val type: Type = Type.Error(Throwable("Type Not Initialized")),
        val uploadCount: Int = 0,
        val totalCount: Int = 0,
        val percentageComplete: Int = 0,
        val finishedShift: @WriteWith<ShiftParceler> Shift? = null
) : Parcelable {
    /**
     * `sealed` class that denotes the type of event emitted. This is a way to ensure an exhaustive
     * `when` block in our consumers.
     */
    sealed class Type : Parcelable {
        /**
         * The submit process has started but the user's submission is not actually uploading yet
         */
        @Parcelize object Begin : Type()

        /**
         * The user's response data is actively being uploaded
         */
        @Parcelize object Submitting : Type()

        /**
         * Photos are being uploaded
         */
        @Parcelize object PhotoUpload : Type()

        /**
         * The user has finished uploading, but the submission is still being finalized.
         */
        @Parcelize object Finalize : Type()

        /**
         * The user has successfully submitted their survey data
         */
        @Parcelize object Success : Type()

        /**
         * There was some error in the submission process
         */
        @Parcelize data class Error(val error: Throwable) : Type()
    }
}
