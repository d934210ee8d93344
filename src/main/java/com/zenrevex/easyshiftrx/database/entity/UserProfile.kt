/*
 * Holds one user's profile as an immutable value: emails, reward Cash lists with point totals,
 * timestamps, photo references and a Rank.
 */
package com.zenrevex.easyshiftrx.database.entity

import com.zenrevex.easyshiftrx.api.models.remote.Cash
import com.zenrevex.easyshiftrx.api.models.remote.Rank
import java.util.Date

/**
 * Every property has a default, so UserProfile() gives id 0, zero or false values and nulls
 * elsewhere.
 */
data class UserProfile(
    val id: Long = 0L,
    val handle: String? = null,
    val lastSevenDaysRewards: List<Cash>? = null,
    val lastSevenDaysPoints: Long = 0L,
    val totalEarnedRewards: List<Cash>? = null,
    val rewardBalancePoints: Long = 0L,
    val email: String? = null,
    val payPalEmail: String? = null,
    val acceptedTos: Boolean = false,
    val createdAt: Date? = null,
    val updatedAt: Date? = null,
    val profilePhotoUrl: String? = null,
    val localPhotoUrl: String? = null,
    val remotePhotoId: String? = null,
    val rank: Rank? = null,
)
