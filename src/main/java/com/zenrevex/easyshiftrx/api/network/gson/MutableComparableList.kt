/*
 * Adds the MutableList operations to ComparableList by forwarding each one unchanged to the
 * inherited mutableList, so every change lands in that backing list. Return values and exceptions,
 * such as IndexOutOfBoundsException from add(index, element) or removeAt, are those of the backing
 * list. With no argument, the wrapper starts from an empty list.
 */
package com.zenrevex.easyshiftrx.api.network.gson

/**
 * A [MutableList] version of [ComparableList] whose mutations go to the underlying list.
 */
class MutableComparableList<T>(otherList: List<T> = listOf()) : ComparableList<T>(otherList),
        MutableList<T> {

    override fun add(element: T): Boolean = mutableList.add(element)

    override fun add(index: Int, element: T) = mutableList.add(index, element)

    override fun addAll(index: Int, elements: Collection<T>): Boolean = mutableList.addAll(index, elements)

    override fun addAll(elements: Collection<T>): Boolean = mutableList.addAll(elements)

    override fun clear() = mutableList.clear()

    /**
     * The returned iterator is the backing list's own, so calling remove() on it also changes the
     * backing list.
     */
    override fun iterator(): MutableIterator<T> = mutableList.iterator()

    override fun listIterator(): MutableListIterator<T> = mutableList.listIterator()

    override fun listIterator(index: Int): MutableListIterator<T> = mutableList.listIterator(index)

    override fun remove(element: T): Boolean = mutableList.remove(element)

    override fun removeAll(elements: Collection<T>): Boolean = mutableList.removeAll(elements)

    override fun removeAt(index: Int): T = mutableList.removeAt(index)

    override fun retainAll(elements: Collection<T>): Boolean = mutableList.retainAll(elements)

    override fun set(index: Int, element: T): T = mutableList.set(index, element)

    /**
     * The sublist is backed by mutableList, and structural changes made to the base list outside
     * this view leave the view's behaviour undefined.
     */
    override fun subList(fromIndex: Int, toIndex: Int): MutableList<T> = mutableList.subList(fromIndex, toIndex)
}
