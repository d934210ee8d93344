package com.zenrevex.easyshift.shift.finder

import com.zenrevex.easyshift.location.LocationManager
import com.zenrevex.easyshift.util.Distance
import com.zenrevex.easyshiftrx.api.models.enums.ShiftState
import com.zenrevex.easyshiftrx.api.models.remote.Shift
import com.zenrevex.easyshiftrx.api.models.remote.Store

object ShiftTransformer {

  /**
   * Given a set of shifts get the only [Shift]s that should be shown in the list - either [ShiftState.Available] or
   * [ShiftState.Unavailable] and that appear in the visible map given by the [BoxSearchBound].
   */
  fun getVisibleShiftListFromShiftList(shiftList: List<Shift>, searchBound: BoxSearchBound): List<Shift> {
    // State is filtered first, so the store!! below only runs for Available or Unavailable shifts.
    // Those shifts must have a store.
    val validShiftList = shiftList.filter { it.state == ShiftState.Available || it.state == ShiftState.Unavailable }
    return validShiftList.filter {
      val shiftStoreLat = it.store!!.lat
      val shiftStoreLng = it.store!!.lng
      searchBound.contains(shiftStoreLat, shiftStoreLng)
    }
  }

  fun shiftsToShiftListItems(shiftList: List<Shift>?): List<ShiftListItem> {
    if (shiftList == null) return emptyList()
    // Grouping needs a distance, so with no current location the result is empty rather than
    // partial.
    val location = LocationManager.getInstance().currentLocation ?: return emptyList()

    val result = ArrayList<ShiftListItem>()

    // Batch up each shift into a particular 'state' from one particular store.
    val shiftsMap = HashMap<Triple<Store, ShiftState?, Distance>, MutableList<Shift>>()

    // Shifts without a store are dropped. The key includes the state, so one store with two states
    // gets two groups.
    for (shift in shiftList) {
      val store = shift.store
      if (store != null) {
        val shiftState = shift.state
        val storeLocation = store.getDistanceFromLocation(location)
        if (!shiftsMap.containsKey(Triple(store, shiftState, storeLocation))) {
          val shiftSet = mutableListOf(shift)
          shiftsMap[Triple(store, shiftState, storeLocation)] = shiftSet
        } else {
          val shiftSet = shiftsMap[Triple(store, shiftState, storeLocation)]!!
          shiftSet.add(shift)
          shiftsMap[Triple(store, shiftState, storeLocation)] = shiftSet
        }
      }
    }

    // Groups are ordered by state, with null states first, then nearest first. For example, two
    // groups in the same state at 300 m and 120 m come out 120 m, then 300 m.
    val sortedStoreEntries = shiftsMap.entries.sortedWith(compareBy(
        { it.key.second },
        { it.key.third.meters }))

    // Each group gets its own header, and shifts keep their input order inside it.
    for ((store, value) in sortedStoreEntries) {
      result.add(ShiftListItem.StoreHeader(store.first))
      for (shift in value) {
        result.add(ShiftListItem.ShiftItem(shift))
      }
    }

    return result
  }
}
