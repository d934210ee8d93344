/*
 * Hosts the privacy options screen. The activity requires an authenticated user, reuses the
 * settings layout and takes its title from the privacy options string. On creation it adds a
 * PrivacyOptionsFragment to the container view.
 */
package com.zenrevex.easyshift.settings.privacyOptions

import android.os.Bundle

import com.zenrevex.android.activity.QBaseActivity
import com.zenrevex.android.fragment.QBaseFragment
import com.zenrevex.easyshift.R

class PrivacyOptionsActivity: QBaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_settings
    }

    override fun isRequiresAuth(): Boolean {
        return true
    }

    override fun getDefaultTitle(): String {
        return getString(R.string.profileMenu_field_privacyOptions)
    }

    override fun getInitialFragment(): QBaseFragment? {
        // No initial fragment is returned because onCreate adds the preference fragment itself.
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showActionBar()

        // defaultTitle resolves to getDefaultTitle above, so the bar shows the privacy options
        // string.
        title = defaultTitle

        supportFragmentManager.beginTransaction()
                .add(R.id.container_view, PrivacyOptionsFragment())
                .commit()
    }

    /**
     *  Return false to keep the default up-navigation handling.
     */
    override fun onUpNavigationClick(): Boolean {
        return false
    }
}
