/*
 * Holds a page of shift history events together with the shifts, jobs and stores they refer to,
 * and answers id lookups through maps built lazily from those lists. merge appends another
 * response's lists to this one, then puts every entry of the merged lists into the maps, so
 * lookups see the new items whether or not the maps were built before. Empty gives a response with
 * four new mutable lists, ready to be merged into.
 */
package com.zenrevex.easyshiftrx.api.responses

import com.zenrevex.easyshiftrx.api.models.enums.ShiftHistoryEventType
import com.zenrevex.easyshiftrx.api.models.remote.Job
import com.zenrevex.easyshiftrx.api.models.remote.Shift
import com.zenrevex.easyshiftrx.api.models.remote.Store

import java.util.Date

class ShiftsHistoryResponse(

    val events: MutableList<Event>,
    private val shifts: MutableList<Shift>,
    private val jobs: MutableList<Job>,
    private val stores: MutableList<Store>
) {

    companion object {
        fun Empty(): ShiftsHistoryResponse {
            return ShiftsHistoryResponse(
                mutableListOf(),
                mutableListOf(),
                mutableListOf(),
                mutableListOf()
            )
        }
    }

    //Lookup maps by id, built lazily from the lists on first access

    private lateinit var shiftMap: MutableMap<Long, Shift>
    private lateinit var jobMap: MutableMap<Long, Job>
    private lateinit var storeMap: MutableMap<Long, Store>

    /**
     * Writes each job into the map by its id. safeJobMap may first build the map from the whole
     * jobs list, and a later job with a duplicate id overwrites the earlier one.
     */
    private fun populateJobMap(jobs: List<Job>) {
        jobs.forEach { job ->
            safeJobMap()[job.id] = job
        }
    }

    private fun populateShiftMap(shifts: List<Shift>) {
        shifts.forEach { shift ->
            safeShiftMap()[shift.id] = shift
        }
    }

    private fun populateStoreMap(stores: List<Store>) {
        stores.forEach { store ->
            safeStoreMap()[store.id] = store
        }
    }

    private fun safeJobMap(): MutableMap<Long, Job> {
        if (!::jobMap.isInitialized) {
            jobMap = mutableMapOf()
            jobs.forEach { job ->
                jobMap[job.id] = job
            }
        }
        return jobMap
    }

    private fun safeShiftMap(): MutableMap<Long, Shift> {
        if (!::shiftMap.isInitialized) {
            shiftMap = mutableMapOf()
            shifts.forEach { shift ->
                shiftMap[shift.id] = shift
            }
        }
        return shiftMap
    }

    private fun safeStoreMap(): MutableMap<Long, Store> {
        if (!::storeMap.isInitialized) {
            storeMap = mutableMapOf()
            stores.forEach { store ->
                storeMap[store.id] = store
            }
        }
        return storeMap
    }

    fun shift(shiftId: Long): Shift? {
        return safeShiftMap()[shiftId]
    }

    fun job(jobId: Long): Job? {
        return safeJobMap()[jobId]
    }

    fun store(storeId: Long): Store? {
        return safeStoreMap()[storeId]
    }

    /**
     * Takes in a [ShiftsHistoryResponse] and merges its lists of
     * events, shifts, jobs and stores with its own.
     */
    fun merge(newResponse: ShiftsHistoryResponse) {

        events.addAll(newResponse.events)
        shifts.addAll(newResponse.shifts)
        jobs.addAll(newResponse.jobs)
        stores.addAll(newResponse.stores)

        // These calls run after the appends. A map not yet built is created from the full merged
        // list inside its first safe call, so each item may be put twice, which leaves the same
        // result.
        populateShiftMap(shifts)
        populateJobMap(jobs)
        populateStoreMap(stores)
    }

    class Event(
        val reason: String?,
        val shiftId: Long,
        val type: ShiftHistoryEventType,
        val timestamp: Date
    )
}
