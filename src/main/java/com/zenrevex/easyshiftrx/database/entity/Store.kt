/*
 * Room table row for a store's address and coordinates. Only id has a default, so callers must
 * pass every other field, even nulls.
 */
package com.zenrevex.easyshiftrx.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity
data class Store(
    @PrimaryKey
    val id: Long = 0,
    val retailerName: String?,
    val streetAddress: String?,
    val city: String?,
    val region: String?,
    val postalCode: String?,
    val latitude: Double,
    val longitude: Double,
    val updatedAt: Date?
)
