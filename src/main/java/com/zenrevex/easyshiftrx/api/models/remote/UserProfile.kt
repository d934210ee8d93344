/*
 * Carries one user's account details, reward figures and photo references as read from JSON, and
 * exposes one avatar URL.
 */
package com.zenrevex.easyshiftrx.api.models.remote

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.util.Date

@Keep
data class UserProfile(
    val id: Long,
    val handle: String?,
    val lastSevenDaysCashRewards: List<Cash>?,
    val lastSevenDaysPoints: Long,
    val totalEarnedCashRewards: List<Cash>?,
    val rewardBalancePoints: Long,
    val email: String?,
    // Serialized under the "paypal_email" JSON key
    @field:SerializedName(value = "paypal_email")
    val payPalEmail: String?,
    val acceptedTos: Boolean,
    val createdAt: Date?,
    val updatedAt: Date?,
    val profilePhotoUrl: String?,
    val localPhotoUrl: String?,
    val remotePhotoId: String?,
    val rank: Rank?
) {
    /**
     * No-argument form for reflective deserializers; both cash lists start empty rather than null.
     */
    private constructor() : this(0L, null, emptyList(), 0L, emptyList(), 0L, null, null, false, null, null, null, null, null, null)

    /**
     * The profile photo URL wins; the local one is used only when it is null.
     */
    val avatarUrl: String?
    get() = profilePhotoUrl ?: localPhotoUrl
}
