/*
 * A fragment with no view, since onCreateView returns null.
 */
package com.zenrevex.easyshift.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zenrevex.easyshift.fragment.EasyShiftBaseFragment

class BlankFragment : EasyShiftBaseFragment() {

    /**
     * With a null view, AndroidX skips onViewCreated and other callbacks that depend on the view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // nothing here, just a blank fragment
        return null
    }

}
