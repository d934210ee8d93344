/*
 * Copies a user profile field for field between the remote API model and the database entity, in
 * both directions. Only the cash reward fields are renamed: lastSevenDaysCashRewards maps to
 * lastSevenDaysRewards, and totalEarnedCashRewards maps to totalEarnedRewards. As a result, every
 * field passed here survives a round trip unchanged.
 */
package com.zenrevex.easyshiftrx.database.translator

import com.zenrevex.easyshiftrx.database.entity.UserProfile

object UserProfileTranslator {
    /**
     * A field added to either model must be added here and in toLegacy, or it will be lost in one
     * direction.
     */
    fun fromLegacy(profile: com.zenrevex.easyshiftrx.api.models.remote.UserProfile) = UserProfile(
        id = profile.id,
        handle = profile.handle,
        lastSevenDaysRewards = profile.lastSevenDaysCashRewards,
        lastSevenDaysPoints = profile.lastSevenDaysPoints,
        totalEarnedRewards = profile.totalEarnedCashRewards,
        rewardBalancePoints = profile.rewardBalancePoints,
        email = profile.email,
        payPalEmail = profile.payPalEmail,
        acceptedTos = profile.acceptedTos,
        createdAt = profile.createdAt,
        updatedAt = profile.updatedAt,
        profilePhotoUrl = profile.profilePhotoUrl,
        localPhotoUrl = profile.localPhotoUrl,
        remotePhotoId = profile.remotePhotoId,
        rank = profile.rank
    )

    /**
     * Mirror of fromLegacy; keep the two mappings in step.
     */
    fun toLegacy(profile: UserProfile) = com.zenrevex.easyshiftrx.api.models.remote.UserProfile(
        id = profile.id,
        handle = profile.handle,
        lastSevenDaysCashRewards = profile.lastSevenDaysRewards,
        lastSevenDaysPoints = profile.lastSevenDaysPoints,
        totalEarnedCashRewards = profile.totalEarnedRewards,
        rewardBalancePoints = profile.rewardBalancePoints,
        email = profile.email,
        payPalEmail = profile.payPalEmail,
        acceptedTos = profile.acceptedTos,
        createdAt = profile.createdAt,
        updatedAt = profile.updatedAt,
        profilePhotoUrl = profile.profilePhotoUrl,
        localPhotoUrl = profile.localPhotoUrl,
        remotePhotoId = profile.remotePhotoId,
        rank = profile.rank
    )
}
