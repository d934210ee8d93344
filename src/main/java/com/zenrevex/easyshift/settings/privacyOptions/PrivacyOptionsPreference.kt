/*
 * A settings entry that opens PrivacyOptionsActivity when tapped. It holds no state and passes no
 * extras to the activity it starts.
 */
package com.zenrevex.easyshift.settings.privacyOptions

import android.content.Context
import android.content.Intent
import android.util.AttributeSet

import androidx.preference.Preference

import androidx.core.content.ContextCompat

class PrivacyOptionsPreference (context: Context, attributes: AttributeSet) : Preference(context, attributes) {

    override fun onClick() {
        val i = Intent(context, PrivacyOptionsActivity::class.java)
        ContextCompat.startActivity(context, i, null)
    }
}
