package com.zenrevex.easyshift.settings.privacyOptions

import android.content.Context
import android.content.Intent
import android.util.AttributeSet

import androidx.preference.Preference

import c.f.e.a

class PrivacyOptionsPreference (context: Context, attributes: AttributeSet) : Preference(context, attributes) {

    override fun onClick() {
        val i = Intent(context, PrivacyOptionsActivity::class.java)
        a.k(context, i, null)
    }
}
