/*
 * Keeps the reserved shifts in a CachedManager backed by the database manager, with the API as the
 * network source and expired shifts filtered out. Lookups by id use the network-preferring source,
 * while local add and remove read the cached list and store a changed copy.
 */
package com.zenrevex.easyshiftrx.api.dao

import com.zenrevex.easyshift.EasyShiftApplication
import com.zenrevex.easyshiftrx.api.models.remote.Shift
import com.zenrevex.easyshiftrx.api.network.ApiProvider
import io.reactivex.Single
import io.reactivex.rxkotlin.subscribeBy
import timber.log.Timber

class ReservedShiftManager {
    private val cachedManager: CachedManager<List<Shift>> = CachedManager(
      ReservedShiftManager::class.simpleName!!,
      EasyShiftApplication.application.databaseManager::getReservedShifts,
      EasyShiftApplication.application.databaseManager::storeReservedShifts,
      networkLoad = {
          ApiProvider.api.getReservedSearchBoxResponse().map { it.shifts?.asShiftsList()!!.filter { it.isExpired().not() } }
      }
    )

    val preferNetwork get() = cachedManager.preferNetwork

    @Synchronized
    fun getReservedShift(shiftId: Long): Single<Shift> = Single.defer {
        // firstOrNull gives null when no id matches, and an RxJava Single cannot emit null, so
        // that case goes to the error log below.
        preferNetwork.map { it.firstOrNull { it.id == shiftId } }
          .doOnSuccess { Timber.d("Fetched reserved shift") }
          .doOnError { Timber.e(it, "Shift not found in list. Cache may be stale ${it.message})") }
    }

    fun addToLocal(shift: Shift) {
        cachedManager.preferCache
          .subscribeBy(onError = { Timber.e(it, "No reserved shifts to add to") }) {
              // The whole list is rewritten; plus appends even a duplicate, and minus below
              // removes only the first equal element.
              cachedManager.storeLocally(it + shift)
          }
    }

    fun removeFromLocal(shift: Shift) {
        cachedManager.preferCache
          .subscribeBy(onError = { Timber.e(it, "No reserved shifts to remove from") }) {
              cachedManager.storeLocally(it - shift)
          }
    }
}
