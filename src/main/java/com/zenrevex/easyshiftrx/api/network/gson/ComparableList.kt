package com.zenrevex.easyshiftrx.api.network.gson

/**
 * A read-only list that can stand as an answer's [Comparable] value: two lists compare equal
 * when they hold equal elements in the same order.
 */
open class ComparableList<T>(otherList: List<T> = listOf()) : AbstractList<T>(), Comparable<Any?> {

    protected val mutableList: MutableList<T> = otherList.toMutableList()

    override val size: Int get() = mutableList.size

    override fun get(index: Int): T = mutableList[index]

    @Suppress("UNCHECKED_CAST")
    override fun compareTo(other: Any?): Int {
        if (other !is ComparableList<*>) return 1
        for (i in 0 until minOf(size, other.size)) {
            val mine = this[i]
            val theirs = other[i]
            if (mine == theirs) continue
            return if (mine is Comparable<*> && theirs != null) (mine as Comparable<Any>).compareTo(theirs as Any)
            else mine.toString().compareTo(theirs.toString())
        }
        return size.compareTo(other.size)
    }
}

fun <T> List<T>.toComparableList(): ComparableList<T> = ComparableList(this)
