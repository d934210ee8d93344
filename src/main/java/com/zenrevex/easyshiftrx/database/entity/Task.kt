/*
 * Room table row for one task, tied to a job through jobId; every field has a default.
 */
package com.zenrevex.easyshiftrx.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class Task(
    @PrimaryKey
    val id: Long = 0,
    val name: String? = null,
    val storeSection: String? = null,
    val position: Int = 0,
    val jobId: Long = 0
)
