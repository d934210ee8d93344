/*
 * Holds the shifts, jobs and stores of one search result and links each shift to its job and
 * store. Each id lookup goes through a map that its lookup method builds from the matching list on
 * first call. A map that is already built does not see items added to its list later.
 */
package com.zenrevex.easyshiftrx.api.responses

import com.zenrevex.easyshiftrx.api.models.remote.Job
import com.zenrevex.easyshiftrx.api.models.remote.Shift
import com.zenrevex.easyshiftrx.api.models.remote.Store

import timber.log.Timber as Logger

class SearchBoxResponse(

    val shifts: ArrayList<Shift>,
    val jobs: ArrayList<Job>,
    val stores: ArrayList<Store>
) {

    //Lookup maps by id, built lazily from the lists on first access

    private lateinit var shiftMap: MutableMap<Long, Shift>
    private lateinit var jobMap: MutableMap<Long, Job>
    private lateinit var storeMap: MutableMap<Long, Store>

    /**
     * Builds the map only once. If two jobs share an id, the later one in the list wins.
     */
    private fun maybeInitJobMap() {
        if (!::jobMap.isInitialized) {
            jobMap = mutableMapOf()
            jobs.forEach { job ->
                jobMap[job.id] = job
            }
        }
    }

    private fun maybeInitShiftMap() {
        if (!::shiftMap.isInitialized) {
            shiftMap = mutableMapOf()
            shifts.forEach { shift ->
                shiftMap[shift.id] = shift
            }
        }
    }

    private fun maybeInitStoreMap() {
        if (!::storeMap.isInitialized) {
            storeMap = mutableMapOf()
            stores.forEach { store ->
                storeMap[store.id] = store
            }
        }
    }

    /**
     * Sets each shift's job and store from the lookup maps and logs an error for any that is
     * missing, leaving that field null. It then returns the same list, with the shifts changed in
     * place.
     */
    fun asShiftsList(): List<Shift> {

        shifts.forEach { shift ->

            shift.maybeJob = job(shift.jobId)
            shift.store = store(shift.storeId)

            if (shift.maybeJob == null) {
                Logger.e("Error in SearchBoxResponse -> job is missing for shift " + shift.id)
            }

            if (shift.store == null) {
                Logger.e("Error in SearchBoxResponse -> store is missing for shift  " + shift.id)
            }
        }

        return shifts
    }

    fun job(jobId: Long): Job? {
        maybeInitJobMap()
        return jobMap[jobId]
    }

    fun shift(shiftId: Long): Shift? {
        maybeInitShiftMap()
        return shiftMap[shiftId]
    }

    fun store(storeId: Long): Store? {
        maybeInitStoreMap()
        return storeMap[storeId]
    }
}
