/*
 * Fills a ViewGroup with one inflated item layout per list entry and binds each entry to its own
 * child binding.
 */
package com.zenrevex.easyshift.util.bindingAdapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.databinding.BindingAdapter
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

object ListBindingAdapter {

    @JvmStatic
    @BindingAdapter("entries", "layout")
    fun <T> setEntries(viewGroup: ViewGroup, entries: List<T>?, @LayoutRes layoutId: Int) {
        // Clearing first keeps repeated bindings from piling up old children. A null list leaves
        // the group empty, and so does an empty list.
        viewGroup.removeAllViews()
        if (entries == null) return

        val inflater = LayoutInflater.from(viewGroup.context)
        entries.forEach { item ->
            val binding: ViewDataBinding = DataBindingUtil.inflate(
                inflater, layoutId,
                viewGroup, true
            )
            // 1 is the generated binding variable id the item layout uses for its entry
            binding.setVariable(1, item)
        }
    }
}
