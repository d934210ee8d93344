/*
 * Models the three kinds of list rows; each one carries the ItemType that the adapter uses as its
 * view type, and only FooterItem carries no data.
 */
package com.zenrevex.easyshift.shift.finder

import com.zenrevex.easyshift.shift.finder.ShiftListAdapter.ItemType
import com.zenrevex.easyshiftrx.api.models.remote.Shift
import com.zenrevex.easyshiftrx.api.models.remote.Store

sealed class ShiftListItem(val itemType: ShiftListAdapter.ItemType) {
    data class StoreHeader(val store: Store) : ShiftListItem(ItemType.HEADER)
    data class ShiftItem(val shift: Shift) : ShiftListItem(ItemType.ITEM)
    class FooterItem : ShiftListItem(ItemType.FOOTER)
}
