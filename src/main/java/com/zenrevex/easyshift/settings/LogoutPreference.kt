/*
 * Preference whose title is set to the log-out string at construction. A tap logs the user out at
 * once through SessionManager with the manual-logout reason; no confirmation is shown.
 */
package com.zenrevex.easyshift.settings

import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference
import com.zenrevex.android.util.EventLogger
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.auth.SessionManager

class LogoutPreference(context: Context, attributes: AttributeSet) :
        Preference(context, attributes) {

    init {
        title = context.getString(R.string.profileMenu_field_logOut)
    }

    override fun onClick() {
        SessionManager.instance.logoutUser(EventLogger.LogoutReason.MANUAL_LOGOUT)
    }
}
