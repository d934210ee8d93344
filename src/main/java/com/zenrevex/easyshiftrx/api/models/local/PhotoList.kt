/*
 * Gives lists of AnswerPhoto their own type, a count-only toString and an equality that ignores
 * order. Most overrides only forward to ArrayList. equals works only in debug builds and compareTo
 * always throws, so neither may be reached from release code or from sorting.
 */
package com.zenrevex.easyshiftrx.api.models.local

import android.annotation.SuppressLint
import com.zenrevex.easyshift.util.isDebug

class PhotoList : ArrayList<AnswerPhoto>, Comparable<Any> {

    constructor() : super()

    constructor(initialContents: Collection<AnswerPhoto>) : super(initialContents)

    override val size: Int
        get() = super.size

    val isNotEmpty: Boolean
        get() = !isEmpty()

    override operator fun contains(photo: AnswerPhoto): Boolean {
        return super.contains(photo)
    }

    override fun indexOf(photo: AnswerPhoto): Int {
        return super.indexOf(photo)
    }

    override fun lastIndexOf(photo: AnswerPhoto): Int {
        return super.lastIndexOf(photo)
    }

    override fun removeAt(i: Int): AnswerPhoto {
        return super.removeAt(i)
    }

    override fun remove(photo: AnswerPhoto): Boolean {
        return super.remove(photo)
    }

    /**
     * Builds a new list holding the same AnswerPhoto references, so adding or removing in one list
     * leaves the other alone, but a changed uploadStatus shows in both.
     */
    fun copy(): PhotoList {
        return PhotoList(this)
    }

    @SuppressLint("DefaultLocale")
    override fun toString(): String {
        // A list of three photos prints as "3 photos".
        return String.format("%d photos", size)
    }

    override fun equals(other: Any?): Boolean {
        // Outside debug builds every equality check throws, including those made inside
        // collections, such as contains or remove on a list of PhotoLists.
        if (!isDebug) {
            throw IllegalArgumentException("Only used for unit tests")
        }
        if (other !is PhotoList) {
            return false
        }

        val otherList = other as PhotoList?
        if (this === otherList) return true
        if (size != otherList!!.size) return false

        // Sorted copies of both lists (by upload id, none first) are compared element by element
        val comparator = compareBy<AnswerPhoto, String?>(nullsFirst()) { it.uploadId }

        // Sorting makes the check order-free: [B, A] and [A, B] both become [A, B] and compare
        // equal. Photos with equal upload ids keep their relative order.
        val mine = this.sortedWith(comparator)
        val theirs = otherList.sortedWith(comparator)

        for (i in indices) {
            if (mine[i] != theirs[i]) return false
        }

        return true
    }

    /**
     * Always throws, so sorting PhotoLists or using them as keys of a sorted map fails.
     */
    override operator fun compareTo(other: Any): Int {
        throw IllegalArgumentException("PhotoLists can't actually be compared")
    }
}
