/*
 * Wraps an ArrayAdapter so its items appear under section headers that cannot be clicked. rebuild
 * flattens the wrapped items into rows, a list holding title strings and item positions. Items are
 * grouped by the sectionizer's title, and sections keep the order in which each title is first
 * seen. getCount, getItem and getView all index into rows. Changes reported by the wrapped adapter
 * reach notifyDataSetChanged, which rebuilds rows before notifying, so rows stays in step with the
 * data.
 */
package com.zenrevex.easyshift.util

import android.content.Context
import android.database.DataSetObserver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.BaseAdapter
import android.widget.TextView

/**
 * Shows the items of [adapter] grouped under section headers; [sectionizer] names each item's
 * section, and sections appear in the order of their first item.
 */
class SectionedListAdapter<T>(
    private val context: Context,
    private val adapter: ArrayAdapter<T>,
    private val sectionHeaderLayoutId: Int,
    private val sectionTitleTextViewId: Int,
    private val sectionizer: Sectionizer<T>
) : BaseAdapter() {

    interface Sectionizer<T> {
        fun getSectionTitleForItem(item: T): String
    }

    /** A row: a section title (String) or the position of an item in [adapter] (Int). */
    private var rows: List<Any> = emptyList()

    init {
        adapter.registerDataSetObserver(object : DataSetObserver() {
            override fun onChanged() = notifyDataSetChanged()
            // Invalidation is passed on without rebuilding rows.
            override fun onInvalidated() = notifyDataSetInvalidated()
        })
        rebuild()
    }

    private fun rebuild() {
        val sections = LinkedHashMap<String, MutableList<Int>>()
        for (position in 0 until adapter.count) {
            // For example, items A (fruit), B (veg) and C (fruit) give rows [fruit, 0, 2, veg, 1].
            // The !! makes a null item throw.
            sections.getOrPut(sectionizer.getSectionTitleForItem(adapter.getItem(position)!!)) { mutableListOf() }.add(position)
        }
        rows = sections.flatMap { (title, positions) -> listOf<Any>(title) + positions }
    }

    override fun notifyDataSetChanged() {
        rebuild()
        super.notifyDataSetChanged()
    }

    override fun getCount(): Int = rows.size

    override fun getItem(position: Int): Any? = when (val row = rows[position]) {
        is Int -> adapter.getItem(row)
        else -> row
    }

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getViewTypeCount(): Int = 2

    override fun getItemViewType(position: Int): Int = if (rows[position] is String) TYPE_HEADER else TYPE_ITEM

    override fun isEnabled(position: Int): Boolean = rows[position] !is String

    override fun areAllItemsEnabled(): Boolean = false

    /**
     * Item rows reuse the wrapped adapter's views. Header rows reuse convertView, which the list
     * hands back only from another header because getItemViewType keeps the two kinds of row
     * apart.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View = when (val row = rows[position]) {
        is Int -> adapter.getView(row, convertView, parent)
        else -> (convertView ?: LayoutInflater.from(context).inflate(sectionHeaderLayoutId, parent, false)).apply {
            findViewById<TextView>(sectionTitleTextViewId).text = row as String
        }
    }

    private companion object {
        const val TYPE_HEADER = 0
        const val TYPE_ITEM = 1
    }
}
