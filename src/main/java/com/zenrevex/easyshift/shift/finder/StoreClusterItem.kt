package com.zenrevex.easyshift.shift.finder

import com.google.android.gms.maps.model.LatLng
import com.zenrevex.easyshiftrx.api.models.remote.Job
import com.zenrevex.easyshiftrx.api.models.remote.Shift
import com.zenrevex.easyshiftrx.api.models.remote.ShiftColor
import com.zenrevex.easyshiftrx.api.models.remote.ShiftColorComparator
import com.zenrevex.easyshiftrx.api.models.remote.Store
import com.google.maps.android.clustering.ClusterItem

/**
 * [ClusterItem] for one [Store] on the map, with its shifts and jobs.
 */
class StoreClusterItem(val store: Store) : ClusterItem {

  /**
   * Keyed by id, so adding a shift whose id is already present replaces the earlier one.
   */
  val shifts = mutableMapOf<Long, Shift>()
  val jobs = mutableMapOf<Long, Job>()
  private val latLng = LatLng(store.lat, store.lng)

  override fun getPosition(): LatLng = latLng

  /**
   * Get each of the shift colors, sort them according to priority, and get the first one.
   */
  // TODO: Kind of hacky. Maybe there's another way.
  val markerColor: ShiftColor get() {
    // Needs at least one shift; with an empty map, first() throws.
    val colorList = shifts.values.sortedWith(ShiftColorComparator()).map { it.color }
    return colorList.first()
  }

  companion object {
    fun from(store: Store) = StoreClusterItem(store)
  }

  /**
   * The hash comes from the store id, narrowed to Int.
   */
  override fun hashCode(): Int = store.id.toInt()
}
