/*
 * Keeps the anywhere-shift list behind a CachedManager. Its network step calls the API and
 * converts each job with asAnywhereShift, while the database manager reads and stores the list.
 * getShift searches that list, so looking up one id uses the same network, then memory, then disk
 * fallback.
 */
package com.zenrevex.easyshiftrx.api.dao

import com.zenrevex.easyshift.EasyShiftApplication
import com.zenrevex.easyshiftrx.api.models.remote.Shift
import com.zenrevex.easyshiftrx.api.network.ApiProvider
import io.reactivex.Single
import timber.log.Timber

object AnywhereShiftManager{

    private val cachedManager = CachedManager(
        managerFlavor = AnywhereShiftManager::class.simpleName!!,
        dbGet = EasyShiftApplication.application.databaseManager::getAnywhereShifts,
        dbStore = EasyShiftApplication.application.databaseManager::storeAnywhereShifts,
        networkLoad = { ApiProvider.api.getAnywhereShifts().map { jobList -> jobList.map { job -> job.asAnywhereShift() } } }
    )

    val preferNetwork: Single<List<Shift>>
        get() = cachedManager.preferNetwork

    //Looks the shift up in the list of anywhere shifts
    @Synchronized
    fun getShift(shiftId: Long): Single<Shift> = Single.defer {
        // If no shift has the id, find returns null and the !! throws inside map. The Single then
        // fails and the error log fires.
        preferNetwork
                .map { list ->
                    list.find { it.id == shiftId }!!
                }
                .doOnSuccess { Timber.d("Fetch Shift from profile") }
                .doOnError { e -> Timber.e(e, "Shift not found in list. Cache may be stale ${e.message})") }
    }
}
