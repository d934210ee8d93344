/*
 * Sets a View's visibility from a boolean. The Unless variants show the view when the predicate is
 * true and the If variants hide it when it is true. INVISIBLE keeps the view's layout space, while
 * GONE removes it.
 */
@file:JvmName("ViewUtilsKt")

package com.zenrevex.android.util

import android.graphics.Rect
import android.view.View

fun View.invisibleUnless(predicate: Boolean) {
    visibility = visibilityInvisibleUnless(predicate)
}

fun View.invisibleIf(predicate: Boolean) {
    visibility = visibilityInvisibleIf(predicate)
}

fun View.goneUnless(predicate: Boolean) {
    visibility = visibilityGoneUnless(predicate)
}

fun View.goneIf(predicate: Boolean) {
    visibility = visibilityGoneIf(predicate)
}

fun visibilityInvisibleUnless(predicate: Boolean): Int {
    return if (predicate) View.VISIBLE else View.INVISIBLE
}

fun visibilityInvisibleIf(predicate: Boolean): Int {
    return if (predicate) View.INVISIBLE else View.VISIBLE
}

fun visibilityGoneUnless(predicate: Boolean): Int {
    return if (predicate) View.VISIBLE else View.GONE
}

fun visibilityGoneIf(predicate: Boolean): Int {
    return if (predicate) View.GONE else View.VISIBLE
}

/**
 * A new Rect is allocated and filled by getDrawingRect on every read.
 */
val View.drawingRect: Rect
    get() = Rect().apply { getDrawingRect(this) }
