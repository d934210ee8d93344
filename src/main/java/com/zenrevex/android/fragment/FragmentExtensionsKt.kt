/*
 * Forwards dismissKeyboard from a fragment to its host activity, and does nothing when no activity
 * is attached.
 */
@file:JvmName("FragmentExtensionsKt")

package com.zenrevex.android.fragment

import androidx.fragment.app.Fragment
import com.zenrevex.android.activity.dismissKeyboard

fun Fragment.dismissKeyboard() {
    activity?.let { it.dismissKeyboard() }
}
