/*
 * Holds one photo taken for a question within a shift: its local path, checksum, upload id, upload
 * state and remote URL. It is handed to the upload code through IUploadable. Changes go through
 * Builder: builder() copies every field into a Builder, the setters replace some of them, and
 * build() makes a new instance. Only uploadStatus can be changed in place.
 */
package com.zenrevex.easyshiftrx.api.models.local

import com.zenrevex.easyshift.photoUpload.base.IUploadable
import java.io.File

data class AnswerPhoto @JvmOverloads constructor(
        val shiftId: Long = 0,
        val questionId: Long = 0,
        val imagePath: String? = null,
        val checksum: String? = null,
        val uploadId: String? = null,
        var uploadStatus: UploadStatus? = UploadStatus.NotUploaded,
        val remoteUrl: String? = null) : IUploadable {

    /**
     * The upload id serves as the remote name, so this is null until an upload id has been set.
     */
    override fun remoteName(): String? {
        return uploadId
    }

    /**
     * Wraps imagePath in a File without checking that the file exists; imagePath must be non-null,
     * since java.io.File rejects a null path with NullPointerException.
     */
    override fun file(): File {
        return File(imagePath)
    }

    /**
     * Prints only the upload id, so a photo without one prints as "null", and two photos sharing
     * an id print alike.
     */
    override fun toString(): String {
        return uploadId.toString()
    }

    fun builder(): Builder {
        return Builder.from(this)
    }

    class Builder {
        var shiftId: Long = 0
        var questionId: Long = 0
        var imagePath: String? = null
        var checksum: String? = null
        var uploadId: String? = null
        /**
         * Defaults to null, unlike the constructor's NotUploaded, so Builder().build() without a
         * call to uploadStatus(...) yields a photo with no status.
         */
        var uploadStatus: UploadStatus? = null
        var remoteUrl: String? = null

        fun shiftId(shiftId: Long): Builder {
            this.shiftId = shiftId
            return this
        }

        fun questionId(questionId: Long): Builder {
            this.questionId = questionId
            return this
        }

        fun imagePath(imagePath: String?): Builder {
            this.imagePath = imagePath
            return this
        }

        fun checksum(checksum: String?): Builder {
            this.checksum = checksum
            return this
        }

        fun uploadId(uploadId: String?): Builder {
            this.uploadId = uploadId
            return this
        }

        fun uploadStatus(uploadStatus: UploadStatus?): Builder {
            this.uploadStatus = uploadStatus
            return this
        }

        fun remoteUrl(remoteUrl: String?): Builder {
            this.remoteUrl = remoteUrl
            return this
        }

        /**
         * Passes every field by position in the constructor's order; keep the two in step when a
         * field is added.
         */
        fun build(): AnswerPhoto {
            return AnswerPhoto(shiftId, questionId, imagePath, checksum, uploadId, uploadStatus, remoteUrl)
        }

        companion object {
            fun from(photo: AnswerPhoto): Builder {
                return Builder()
                        .shiftId(photo.shiftId)
                        .questionId(photo.questionId)
                        .imagePath(photo.imagePath)
                        .checksum(photo.checksum)
                        .uploadId(photo.uploadId)
                        .uploadStatus(photo.uploadStatus)
                        .remoteUrl(photo.remoteUrl)
            }
        }

    }
}
