/*
 * Stores one job per row in a Room table, with its text, cash reward, points, time window and
 * question counts.
 */
package com.zenrevex.easyshiftrx.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.zenrevex.easyshiftrx.api.models.remote.Cash
import com.zenrevex.easyshiftrx.api.models.remote.CashPattern
import java.util.Date

@Entity
data class Job (
    @PrimaryKey
    val id: Long = 0,
    val name: String?,
    val description: String?,
    val maxReservationHours: Int,
    val reward: Cash,
    val rewardPoints: Long,
    val maxIncentiveReward: Cash?,
    val startsAt: Date?,
    val endsAt: Date?,
    val isAnywhere: Boolean,
    val discussionId: Long,
    val questionsCount: Long,
    val photoQuestionsCount: Long,
    val updatedAt: Date?,
    val payScalePattern: CashPattern?,
    val estimatedCompletionSeconds: Int,
)
