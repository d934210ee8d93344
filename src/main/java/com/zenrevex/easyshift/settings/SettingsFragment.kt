/*
 * Builds the settings screen from R.xml.preferences and then removes the
 * "pref_key_developer_options" entry from the preference screen whenever it exists. Removal has to
 * come after loading, because the entry can only be found once the XML is inflated.
 */
package com.zenrevex.easyshift.settings

import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.zenrevex.easyshift.R

class SettingsFragment: PreferenceFragmentCompat() {
    private fun maybeRemoveDeveloperOptions() {
        val pref = findPreference<Preference>("pref_key_developer_options")

        pref?.run {
            preferenceScreen.removePreference(pref)
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.preferences)
        maybeRemoveDeveloperOptions()
    }
}
