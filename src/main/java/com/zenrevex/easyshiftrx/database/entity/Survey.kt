/*
 * Room table row per survey with no default values, storing device type, a submission attempt
 * count and an optional exception type.
 */
package com.zenrevex.easyshiftrx.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.zenrevex.easyshiftrx.api.models.local.SurveyExceptionType

@Entity
data class Survey(
    @PrimaryKey
    val id: Long,
    val deviceType: String,
    val submissionAttempts: Int,
    val exceptionType: SurveyExceptionType?
)
