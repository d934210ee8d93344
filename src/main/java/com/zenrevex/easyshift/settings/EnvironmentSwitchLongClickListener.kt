/*
 * Long-click handler that logs and opens EnvironmentProvider's environment switch dialog with the
 * preference's context. It returns true even when the context check skips the dialog, so the long
 * click always counts as handled.
 */
package com.zenrevex.easyshift.settings

import android.view.View
import com.zenrevex.easyshiftrx.api.environments.EnvironmentProvider
import timber.log.Timber

private class EnvironmentSwitchLongClickListener(private val preference: AboutPreference)
    : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        if (preference.context != null) {
            Timber.d("onLongClick handcrafted image")
            EnvironmentProvider.showEnvironmentSwitchDialog(preference.context)
        }
        return true
    }
}
