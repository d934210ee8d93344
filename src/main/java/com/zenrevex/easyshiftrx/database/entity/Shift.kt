/*
 * Room table row for one shift, holding its state, job, optional store, reward amounts, points and
 * timestamps. Every field has a default, so a bare Shift() is valid.
 */
package com.zenrevex.easyshiftrx.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.zenrevex.easyshiftrx.api.models.enums.ShiftState
import com.zenrevex.easyshiftrx.api.models.remote.Cash
import com.zenrevex.easyshiftrx.api.models.remote.ShiftColor
import java.util.Date

@Entity
data class Shift(
    @PrimaryKey
    val id: Long = 0,
    val state: ShiftState? = null,
    val jobId: Long = 0,
    val storeId: Long? = null,
    val reward: Cash? = null,
    val expectedIncentiveReward: Cash? = null,
    val approvedIncentiveReward: Cash? = null,
    val points: Long = 0,
    val expiresAt: Date? = null,
    val updatedAt: Date? = null,
    val color: ShiftColor = ShiftColor.GREEN
)
