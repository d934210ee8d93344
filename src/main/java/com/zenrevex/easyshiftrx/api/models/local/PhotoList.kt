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

    fun copy(): PhotoList {
        return PhotoList(this)
    }

    @SuppressLint("DefaultLocale")
    override fun toString(): String {
        return String.format("%d photos", size)
    }

    override fun equals(other: Any?): Boolean {
        if (!isDebug) {
            throw IllegalArgumentException("Only used for unit tests")
        }
        if (other !is PhotoList) {
            return false
        }

        val otherList = other as PhotoList?
        if (this === otherList) return true
        if (size != otherList!!.size) return false

        // Both lists are sorted in place by upload id so they can be compared element by element
        val comparator = Comparator<AnswerPhoto> { lhs, rhs -> lhs.uploadId!!.compareTo(rhs.uploadId!!) }

        this.sortWith(comparator)
        otherList.sortWith(comparator)

        for (i in indices) {
            if (this[i] != otherList[i]) return false
        }

        return true
    }

    override operator fun compareTo(other: Any): Int {
        throw IllegalArgumentException("PhotoLists can't actually be compared")
    }
}
