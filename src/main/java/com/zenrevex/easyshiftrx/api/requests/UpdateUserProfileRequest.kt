/*
 * Carries the profile fields that can be updated, each nullable. The secondary constructor copies
 * them from a UserProfile, taking the photo id from its remotePhotoId.
 */
package com.zenrevex.easyshiftrx.api.requests

import com.google.gson.annotations.SerializedName
import com.zenrevex.easyshiftrx.api.models.remote.UserProfile

data class UpdateUserProfileRequest(
    val acceptedTos: Boolean?,
    @SerializedName("paypal_email") val payPalEmail: String?,
    val profilePhotoId: String?
) {

    constructor(userProfile: UserProfile) : this(
        acceptedTos = userProfile.acceptedTos,
        payPalEmail = userProfile.payPalEmail,
        profilePhotoId = userProfile.remotePhotoId
    )
}
