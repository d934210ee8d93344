/*
 * Records one locally stored image per row, tied to a shift and optionally to a survey answer,
 * with its upload state and remote URL.
 */
package com.zenrevex.easyshiftrx.database.entity

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.zenrevex.easyshiftrx.api.models.local.UploadStatus
import com.zenrevex.easyshiftrx.survey.AnswerKey

/**
 * imageId is the primary key, and the indexed columns let Room queries filter on upload, answer,
 * shift, survey, checksum or status.
 */
@Entity()
data class Photo(
    @PrimaryKey @NonNull val imageId: String,
    @ColumnInfo(index = true) val uploadId: String,
    @ColumnInfo(index = true) val answerId: AnswerKey?,
    @ColumnInfo(index = true) val shiftId: Long,
    @ColumnInfo(index = true) val surveyId: Long?,
    @ColumnInfo(index = true) val checksum: String?,
    @ColumnInfo(index = true) val uploadStatus: UploadStatus?,
    val imagePath: String,
    val remoteUrl: String?
)
