/*
 * Exposes the user's point totals and cash-reward lists as observable fields for data binding.
 * Loading starts as soon as the view model is built: UserProfileManager.getPreferCache() is
 * subscribed during property initialization, and a successful result goes to setUserStats, which
 * fills the observables. Errors are only logged. onCleared disposes the subscription.
 */
package com.zenrevex.easyshift.profile

import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel

import com.zenrevex.easyshiftrx.api.dao.UserProfileManager
import com.zenrevex.easyshiftrx.api.models.remote.Cash
import com.zenrevex.easyshiftrx.api.models.remote.UserProfile

import io.reactivex.rxkotlin.subscribeBy

import timber.log.Timber

class ProfileStatsViewModel : ViewModel() {
    val weeklyPoints = ObservableField("0")
    val totalPoints = ObservableField("0")

    /**
     * Each list starts with a single dash placeholder, and setUserStats replaces the whole list
     * once the profile arrives.
     */
    val weeklyEarnings = ObservableArrayList<String>().also { it.add("—") }
    val totalEarnings = ObservableArrayList<String>().also { it.add("—") }

    private val profileLoad =
        UserProfileManager.getPreferCache()
                .subscribeBy(
                        onError = { Timber.e(it, it.message) },
                        onSuccess = { setUserStats(it) })

    override fun onCleared() = profileLoad.dispose()

    /**
     * A null list becomes the single dash placeholder, but an empty list stays empty, so the bound
     * view then shows no entries.
     */
    private fun rewardsFormatted(cashRewards: List<Cash>?): List<String> {
        return cashRewards?.map { it.formatted() } ?: listOf("—")
    }

    private fun setUserStats(userProfile: UserProfile) {
        weeklyPoints.set(userProfile.lastSevenDaysPoints.toString())
        totalPoints.set(userProfile.rewardBalancePoints.toString())

        // Clearing before adding keeps only the rewards from the latest profile in the list, with
        // no placeholder or earlier values left over.
        weeklyEarnings.clear()
        weeklyEarnings.addAll(rewardsFormatted(userProfile.lastSevenDaysCashRewards))

        totalEarnings.clear()
        totalEarnings.addAll(rewardsFormatted(userProfile.totalEarnedCashRewards))
    }
}
