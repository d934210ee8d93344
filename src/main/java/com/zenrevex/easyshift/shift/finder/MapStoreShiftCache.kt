package com.zenrevex.easyshift.shift.finder

import com.zenrevex.easyshiftrx.api.models.remote.Job
import com.zenrevex.easyshiftrx.api.models.remote.Shift
import com.zenrevex.easyshiftrx.api.models.remote.Store
import com.zenrevex.easyshiftrx.api.responses.SearchBoxResponse
import com.annimon.stream.Stream

/**
 * Entries are keyed by id, so a later response overwrites same-id entries. Nothing is removed
 * until clearCache().
 */
class MapStoreShiftCache {
    val storeSet: MutableMap<Long, Store> = HashMap()
    val shiftSet: MutableMap<Long, Shift> = HashMap()
    val jobSet: MutableMap<Long, Job> = HashMap()

    val storeClusterItems: MutableMap<Long, StoreClusterItem> = HashMap()

    fun clearCache() {
        storeSet.clear()
        shiftSet.clear()
        jobSet.clear()
        storeClusterItems.clear()
    }

    fun processResponse(response: SearchBoxResponse) : Collection<StoreClusterItem> {
        Stream.of(response.stores)
                .map { store -> storeSet.put(store.id, store); store } // Add the entire set of stores
                .filter { store -> !storeClusterItems.containsKey(store.id) } // Filter out the stores that already have a cluster item
                .forEach { store -> storeClusterItems[store.id] = StoreClusterItem(store) } // Add cluster items for the new stores

        // Stores and jobs are cached before shifts so the lookups below can find entries from this
        // same response.
        Stream.of(response.jobs)
                .forEach { job -> jobSet.put(job.id, job) } // Add the entire set of jobs

        Stream.of(response.shifts)
                .map { shift -> shiftSet.put(shift.id, shift); shift } // Add the entire set of shifts
                .forEach { shift ->
                    // Add the shift to the store cluster item if it is clusterable
                    val clusteredStore = storeClusterItems[shift.storeId]

                    // These stay null when the id is not in the cache.
                    shift.store = storeSet[shift.storeId]
                    shift.maybeJob = jobSet[shift.jobId]

                    // A shift whose store has no cluster item is still cached but is not attached
                    // to any item.
                    clusteredStore?.let {
                        it.shifts[shift.id] = shift
                        it.jobs[shift.jobId] = shift.job
                    }
                }

        // Returns every item accumulated so far, not only those from this response.
        return storeClusterItems.values
    }
}
