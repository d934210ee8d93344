/*
 * Holds the shift finder screen's state: whether the map or list display is selected, whether
 * reserved shifts are shown, and the data both displays read. updateAllData builds a Completable
 * that, once subscribed, loads reserved and anywhere shifts into a LiveData. It then fetches the
 * search-box response for the visible bounds and turns it into map cluster items and list items,
 * handling results on the main thread. Real fetches are throttled by time and by area, and
 * updateThrottlingSettings reads the time interval from settings. Subscribing to the returned work
 * is left to the caller.
 */
package com.zenrevex.easyshift.shift.finder

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zenrevex.easyshift.EasyShiftApplication
import com.zenrevex.easyshift.settings.SettingsManager
import com.zenrevex.easyshiftrx.api.dao.AnywhereShiftManager
import com.zenrevex.easyshiftrx.api.dao.GeneralShiftManager
import com.zenrevex.easyshiftrx.api.dao.ReservedShiftManager
import com.zenrevex.easyshiftrx.api.models.remote.Shift
import com.zenrevex.easyshiftrx.api.network.ApiProvider

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

import timber.log.Timber

import java.util.concurrent.TimeUnit

class ShiftFinderContainerViewModel : ViewModel() {
    /**
     * If the deprecated API is in use and the database holds no reserved shifts, the deprecated
     * API is dropped when the view model is created. A null result counts as an empty list.
     */
    init {
        if (ApiProvider.usingDeprecatedApi) {
            val database = EasyShiftApplication.application.databaseManager
            val reservedShifts = database.getReservedShifts() ?: emptyList()
            if (reservedShifts.isEmpty()) {
                ApiProvider.dropDeprecatedApi()
            }
        }
    }

    enum class SelectedDisplay { MAP, LIST }

    private val compositeDisposable = CompositeDisposable()
    /**
     * Starts on MAP so observers get a value at once.
     */
    private val selectedDisplay = MutableLiveData<SelectedDisplay>().apply { value = SelectedDisplay.MAP }
    private val reservedAndAnywhereShiftList = MutableLiveData<List<Shift>>()

    /**
     * Starts false because toggleShowReservedShifts reads this value with !!.
     */
    private val showReservedShifts: MutableLiveData<Boolean> = MutableLiveData<Boolean>().apply { value = false }

    /**
     * Set only when a real fetch is subscribed. It is the fallback for updateAllData and the
     * reference area for the out-of-range check.
     */
    var lastVisibleBounds: BoxSearchBound? = null

    /**
     * Time in milliseconds when the last real fetch was subscribed. Null means there has been no
     * fetch yet or the last one failed, and either case counts as stale.
     */
    private var lastSearchTime: Long? = null
    /**
     * Interval in seconds, default 5, replaced by updateThrottlingSettings.
     */
    internal var mapRefreshThrottleSeconds: Long = 5

    var storeClusterItemCollection: List<StoreClusterItem> = emptyList()  // map data
    var visibleShiftItemList: List<ShiftListItem> = emptyList() // list data

    fun reservedAndAnywhereShiftList(): LiveData<List<Shift>> {
        return reservedAndAnywhereShiftList
    }

    override fun onCleared() {
        compositeDisposable.clear()
    }

    fun selectedDisplay(): LiveData<SelectedDisplay> {
        return selectedDisplay
    }

    fun setSelectedDisplay(newSelection: SelectedDisplay) {
        selectedDisplay.value = newSelection
    }

    fun setShowReservedShifts(show: Boolean) {
        showReservedShifts.value = show
    }

    fun showReservedShifts(): LiveData<Boolean> {
        return showReservedShifts
    }

    fun toggleShowReservedShifts() {
        showReservedShifts.value = !showReservedShifts.value!!
    }


    /* Builds a Completable that refreshes both the reserved and anywhere shift list and the SearchBoxResponse. If new bounds are specified
       it will update data based on them. Otherwise we fall back on the last visible bounds; if none are known either,
       it completes without doing anything.
    */
    fun updateAllData(newVisibleBounds: BoxSearchBound? = null): Completable {
        // Example: with no argument and no earlier fetch, visibleBounds is null and the method
        // falls through to Completable.complete().
        val visibleBounds = newVisibleBounds ?: lastVisibleBounds

        visibleBounds?.let {
            // concatArray starts the search-box fetch only after the shift lists complete, so an
            // error in the first step skips the second. Single.merge emits each list as it
            // arrives, so after flatten their order follows completion, not argument order.
            return throttleCompletable(it,
                                       Completable.concatArray(
                                               Single.merge(
                                                       ReservedShiftManager().preferNetwork, AnywhereShiftManager.preferNetwork
                                               )
                                                   .observeOn(AndroidSchedulers.mainThread())
                                                   .toList()
                                                   .map { bothShiftLists -> bothShiftLists.flatten() }
                                                   .doOnSuccess { list ->
                                                       reservedAndAnywhereShiftList.value = list
                                                   }
                                                   .ignoreElement(),

                                               GeneralShiftManager.getSearchBoxResponse(visibleBounds)
                                                   .observeOn(AndroidSchedulers.mainThread())
                                                   .doOnSuccess { response ->
                                                       val response = response.body()!!
                                                       storeClusterItemCollection = MapStoreShiftCache().processResponse(response).toList()
                                                       // The list data keeps only the shifts within
                                                       // visibleBounds, while the map data is built from
                                                       // the whole response.
                                                       val shiftsInBounds = ShiftTransformer.getVisibleShiftListFromShiftList(response.asShiftsList(), visibleBounds)
                                                       visibleShiftItemList = ShiftTransformer.shiftsToShiftListItems(shiftsInBounds)
                                                   }
                                                   .ignoreElement()
                                           )
                   )

        }

        return Completable.complete()
    }

    private fun throttleCompletable(newVisibleBounds: BoxSearchBound, completable: Completable): Completable {
        Timber.d("isSearchBoxResponseStale() = ${isSearchBoxResponseStale()}, " + " isSearchBoxOutOfRange() = ${isSearchBoxOutOfRange(newVisibleBounds)}}")
        // Neither the bounds nor the time changes unless a real fetch is chosen.
        if (isUpdateNeeded(newVisibleBounds)) {
            Timber.d("Returning actual Observable")
            // The search counts for the throttle once it runs, and no longer once it fails
            return completable.doOnSubscribe {
                // Both are set on subscribe, not on success, so a second call made while a fetch
                // is in flight already sees it as fresh and inside range.
                lastVisibleBounds = newVisibleBounds
                lastSearchTime = System.currentTimeMillis()
            }.doOnError { lastSearchTime = null }
        }
        Timber.d("Returning fake Observable")
        return Completable.create { emitter -> emitter.onComplete() }
            .delay(1, TimeUnit.SECONDS)
    }

    private fun isUpdateNeeded(newVisibleBounds: BoxSearchBound): Boolean {
        return isSearchBoxResponseStale() || isSearchBoxOutOfRange(newVisibleBounds)
    }

    /**
     * Returns out of range unless the new bounds fit inside the larger bound around the last
     * fetched bounds. With no last bounds, it is always out of range.
     */
    private fun isSearchBoxOutOfRange(newVisibleBounds: BoxSearchBound) = lastVisibleBounds?.getLargerSearchBound()?.let { !it.contains(newVisibleBounds) } ?: true // ?: will treat null as true

    private fun isSearchBoxResponseStale(): Boolean = lastSearchTime?.let {
        val responseAge: Long = System.currentTimeMillis() - lastSearchTime!!
        Timber.d("mapRefreshThrottleSeconds = ${mapRefreshThrottleSeconds}, responseAge = $responseAge")
        // Example: with 5 seconds, a fetch 4000 ms ago is fresh because 4000 > 5000 is false, and
        // one 6000 ms ago is stale.
        return if (responseAge > mapRefreshThrottleSeconds * 1000) true else false
    } ?: run {
        Timber.d("responseAge = null")
        return true
    }

    /**
     * Errors are only logged, so the current interval stays in place. Disposing the returned
     * Disposable is up to the caller.
     */
    fun updateThrottlingSettings(): Disposable = SettingsManager.preferCache
        .subscribeBy(
                onError = { Timber.d(it) },
                onSuccess = { settings ->
                    mapRefreshThrottleSeconds = settings.mapRefreshThrottleSeconds
                })
}
