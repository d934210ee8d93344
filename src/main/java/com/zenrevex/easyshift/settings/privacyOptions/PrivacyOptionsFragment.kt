/*
 * Fills the privacy options screen with the entries declared in the preferences_privacy_options
 * XML resource.
 */
package com.zenrevex.easyshift.settings.privacyOptions

import android.os.Bundle

import androidx.preference.PreferenceFragmentCompat

import com.zenrevex.easyshift.R

class PrivacyOptionsFragment : PreferenceFragmentCompat() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.preferences_privacy_options)
    }
}
