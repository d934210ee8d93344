/*
 * Builds small fixed sample lists for the shift list and the survey, made from the per-model
 * placeholder factories.
 */
package com.zenrevex.easyshift.util

import com.zenrevex.easyshift.shift.finder.ShiftListItem
import com.zenrevex.easyshiftrx.api.models.remote.Shift
import com.zenrevex.easyshiftrx.api.models.remote.Store
import com.zenrevex.easyshiftrx.api.models.remote.Task

object Placeholder {

    fun shiftListItemData(): List<ShiftListItem>
    {
        // require throws IllegalArgumentException when isDebug is false, before any list is built.
        require(isDebug)
        return arrayListOf<ShiftListItem>().apply {
            add(ShiftListItem.StoreHeader(Store.placeholder()))
            // The store header comes before the shift item.
            add(ShiftListItem.ShiftItem(Shift.placeholder()))
        }
    }
    
    fun survey(): List<Task>
    {
        require(isDebug)
        return arrayListOf<Task>().apply { add(Task.placeholder()) }
    }

}
