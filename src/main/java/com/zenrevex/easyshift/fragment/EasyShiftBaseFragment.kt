/*
 * Base class for fragments that ask their host activity, cast to IESActivitySwitchFragment, to
 * show another fragment; the call is skipped while detached.
 */
package com.zenrevex.easyshift.fragment

import com.zenrevex.android.fragment.QBaseFragment
import com.zenrevex.easyshift.activity.IESActivitySwitchFragment

abstract class EasyShiftBaseFragment : QBaseFragment() {
    @JvmOverloads
    fun switchToFragment(fragment: EasyShiftBaseFragment, allowSameFragment: Boolean = false) {
        (activity as IESActivitySwitchFragment?)?.switchToFragment(fragment, allowSameFragment)
    }
}
