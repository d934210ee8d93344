/*
 * Tracks a photo's upload progress; JSON uses each constant's value string.
 */
package com.zenrevex.easyshiftrx.api.models.local

import com.google.gson.annotations.SerializedName

enum class UploadStatus(val value: String) {
    @SerializedName("not_uploaded")
    NotUploaded("not_uploaded"),
    @SerializedName("uploading")
    Uploading("uploading"),
    @SerializedName("uploaded")
    Uploaded("uploaded")
}
