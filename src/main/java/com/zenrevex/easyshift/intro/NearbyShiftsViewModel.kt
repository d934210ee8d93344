/*
 * Produces the nearby-shift data and the screen visibility states for the intro screen. Reading
 * shifts gets the device location, searches a box around it, keeps at most displayShiftCount
 * available shifts and wraps the outcome in a Result. On the main thread it then sets the two
 * visibility LiveData values from that outcome. The visibility values change only after a shifts
 * result has arrived.
 */
package com.zenrevex.easyshift.intro

import android.location.Location
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenrevex.android.util.toLiveData
import com.zenrevex.android.util.visibilityGoneUnless
import com.zenrevex.android.util.visibilityInvisibleIf
import com.zenrevex.easyshift.location.LocationManager
import com.zenrevex.easyshift.shift.finder.BoxSearchBound
import com.zenrevex.easyshift.shift.finder.ShiftListItem
import com.zenrevex.easyshift.shift.finder.ShiftTransformer
import com.zenrevex.easyshift.shift.finder.around
import com.zenrevex.easyshiftrx.api.dao.GeneralShiftManager
import com.zenrevex.easyshiftrx.api.models.enums.ShiftState
import com.zenrevex.easyshiftrx.utility.Result
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * Upper bound on the list length; a search that finds fewer yields a shorter list, possibly an
 * empty one.
 */
private const val displayShiftCount = 3
/**
 * Passed to BoxSearchBound.around to size the search area around the device location.
 */
private const val searchDistanceMiles = 50.0

class NearbyShiftsViewModel : ViewModel() {

    /**
     * Filtering to visible and Available shifts runs before take, so the cap of 3 counts only
     * shifts that pass both filters. body()!! throws on a null body, and the shifts chain turns
     * that into a Failure.
     */
    private fun nearbyAvailableShifts(loc: Location): Single<List<ShiftListItem>> {
        val searchBound = BoxSearchBound.around(loc, searchDistanceMiles)
        return GeneralShiftManager.getSearchBoxResponse(searchBound)
                .map { it.body()!!.asShiftsList() }
                .map { ShiftTransformer.getVisibleShiftListFromShiftList(it, searchBound) }
                .map { it.filter { it.state == ShiftState.Available } }
                .map { it.take(displayShiftCount) }
                .map { shiftList -> ShiftTransformer.shiftsToShiftListItems(shiftList) }
    }

    /**
     * The mutable values are written only by updateVisibility; the public getters expose them
     * read-only.
     */
    private val _mainUiVisibility = MutableLiveData<Int>()
    val mainUiVisibility: LiveData<Int>
        get() = _mainUiVisibility

    private val _loadingUiVisibility = MutableLiveData<Int>()
    val loadingUiVisibility: LiveData<Int>
        get() = _loadingUiVisibility

    /**
     * For Success, both values depend only on whether the list is empty, which is passed to the
     * two helpers. A Failure hides the main content as INVISIBLE and removes the spinner with
     * GONE.
     */
    private fun updateVisibility(it: Result<List<ShiftListItem>>) {
        when (it) {
            is Result.Success -> {
                _mainUiVisibility.value = visibilityInvisibleIf(it.value.isEmpty())
                _loadingUiVisibility.value = visibilityGoneUnless(it.value.isEmpty())
            }

            is Result.Failure -> {
                _mainUiVisibility.value = View.INVISIBLE
                _loadingUiVisibility.value = View.GONE
            }
        }
    }

    /**
     * Each read builds a fresh pipeline, so reading it twice issues two location lookups and two
     * searches.
     */
    val shifts: LiveData<Result<List<ShiftListItem>>>
        get() {
            // The location must arrive within 3 seconds or the chain errors. observeOn comes
            // before onErrorReturn and doOnSuccess so that updateVisibility sets LiveData values
            // on the main thread. Errors from location, timeout, network or a null body all end as
            // Result.Failure.
            return LocationManager.asSingle()
                    .timeout(3, TimeUnit.SECONDS)
                    .flatMap { nearbyAvailableShifts(it) }
                    .map { Result.Success(it) as Result<List<ShiftListItem>> }
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorReturn { Result.Failure(it) }
                    .doOnSuccess { updateVisibility(it) }
                    .toLiveData()
        }
}
