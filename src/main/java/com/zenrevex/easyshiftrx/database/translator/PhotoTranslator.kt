/*
 * Maps an answer photo between the local API model and the database Photo entity. fromLegacy adds
 * the answer key, the shift id and an optional survey id, and toLegacy does not carry these back.
 */
package com.zenrevex.easyshiftrx.database.translator

import com.zenrevex.easyshiftrx.api.models.local.AnswerPhoto
import com.zenrevex.easyshiftrx.database.entity.Photo
import com.zenrevex.easyshiftrx.survey.AnswerKey
import java.io.File

object PhotoTranslator {
    fun fromLegacy(
        photo: AnswerPhoto,
        answerKey: AnswerKey?,
        shiftId: Long,
        surveyId: Long? = null
    ): Photo {
        // Throws NullPointerException if imagePath or uploadId is null; imageId keeps only the
        // file name, so a path of /a/b/img.jpg gives img.jpg.
        val imagePath = photo.imagePath!!
        return Photo(
            imageId = File(imagePath).name,
            uploadId = photo.uploadId!!,
            answerId = answerKey,
            shiftId = shiftId,
            surveyId = surveyId,
            checksum = photo.checksum,
            uploadStatus = photo.uploadStatus,
            imagePath = imagePath,
            remoteUrl = photo.remoteUrl
        )
    }

    fun toLegacy(photo: Photo): AnswerPhoto {
        return AnswerPhoto(
            questionId = 0,
            shiftId = 0,
            imagePath = photo.imagePath,
            checksum = photo.checksum,
            uploadId = photo.uploadId,
            uploadStatus = photo.uploadStatus,
            remoteUrl = photo.remoteUrl
        )
    }
}
