/*
 * Sends shift actions and searches to the API and keeps the reserved-shift local store in step
 * with them. Abandoning a shift removes the returned shift, and reserving adds it. Map searches
 * log counts of available and unavailable shifts once the response arrives. getShift falls back
 * from the API to the reserved list, then to the anywhere list.
 */
package com.zenrevex.easyshiftrx.api.dao

import com.zenrevex.android.util.EventLogger
import com.zenrevex.easyshift.shift.finder.BoxSearchBound
import com.zenrevex.easyshiftrx.api.models.enums.ShiftState
import com.zenrevex.easyshiftrx.api.models.remote.Shift
import com.zenrevex.easyshiftrx.api.network.ApiProvider
import com.zenrevex.easyshiftrx.api.requests.AbandonShiftRequest
import com.zenrevex.easyshiftrx.api.responses.SearchBoxResponse
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import retrofit2.Response
import timber.log.Timber

object GeneralShiftManager{


    /**
     * The request carries the fixed text Abandon in both fields. The shift is removed locally only
     * after the server answers successfully.
     */
    @JvmStatic
    fun abandonShift(shiftId: Long): Single<Shift> = ApiProvider.api
            .abandonShift(
                    shiftId = shiftId,
                    abandon = AbandonShiftRequest(
                            "Abandon",
                            "Abandon"
                    )
            )
            .doOnSuccess { shift ->
                ReservedShiftManager().removeFromLocal(shift)
            }

    /**
     * A shift with a null state is skipped by return@forEach, which leaves only that lambda.
     * States other than Available and Unavailable are ignored. A null body logs 0 and 0.
     */
    private fun logAvailableAndUnavailableShiftCount(searchBoxResponse: Response<SearchBoxResponse>) {
        var availableShiftCount = 0
        var unavailableShiftCount = 0
        searchBoxResponse.body()?.asShiftsList()?.forEach {
            when (it.state ?: return@forEach) {
                ShiftState.Available -> availableShiftCount++
                ShiftState.Unavailable -> unavailableShiftCount++
                else -> {}
            }
        }
        EventLogger.logMapRefreshed(availableShiftCount, unavailableShiftCount)
    }

    fun getSearchBoxResponse(
            searchBound: BoxSearchBound
    ): Single<Response<SearchBoxResponse>> {
        // The query uses an enlarged box rather than the exact bound passed in.
        val bound = searchBound.getLargerSearchBound()
        return ApiProvider.api.getShiftSearchBoxResponse(
                northEastLatitude = bound.neLat,
                northEastLongitude = bound.neLong,
                southWestLatitude = bound.swLat,
                southWestLongitude = bound.swLong
        )
        .doOnSuccess {
            logAvailableAndUnavailableShiftCount(it)
        }
    }

    /**
     * Any error, not only not-found, moves on to the next source: reserved shifts first, then the
     * anywhere list. If the anywhere lookup also fails, its error reaches the caller.
     */
    fun getShift(shiftId: Long): Single<Shift> = ApiProvider.api.getShift(shiftId)
            .subscribeOn(Schedulers.io())
            .doOnSuccess { Timber.d("Fetch Shift from network") }
            .doOnError { Timber.d(it) }
            //If not found from network, look on own profile
            .onErrorResumeNext(ReservedShiftManager().getReservedShift(shiftId))
            //If not found at all, look at anywhere
            .onErrorResumeNext(AnywhereShiftManager.getShift(shiftId))

    fun reserveShift(shiftId: Long) = ApiProvider.api.reserveShift(shiftId)
            .doOnSuccess { shift ->
                ReservedShiftManager().addToLocal(shift)
            }
}
