/*
 * Runs account deletion in two steps from a settings entry. A tap opens a confirmation dialog, and
 * confirming calls UserProfileManager.deleteUserProfile. If the request succeeds, a second dialog
 * reports the deletion, and its button logs the user out through SessionManager with the
 * ACCOUNT_CLOSED reason. If it fails, an error dialog shows the exception's message and the
 * session is left as it was.
 */
package com.zenrevex.easyshift.settings.privacyOptions

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.util.AttributeSet

import androidx.preference.Preference

import com.zenrevex.android.util.EventLogger
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.auth.SessionManager
import com.zenrevex.easyshiftrx.api.dao.UserProfileManager

import io.reactivex.rxkotlin.subscribeBy

class DeletePersonalInformationPreference(context: Context, attributes: AttributeSet) : Preference(context, attributes) {

    override fun onClick() {
        deletePersonalInformationPreferenceAlert()
    }

    private fun deletePersonalInformationPreferenceAlert() {
        // Only the positive button sends the delete request; the negative button just cancels the
        // dialog and nothing is called.
        AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.privacySettings_alert_title_deleteAccount))
                .setMessage(context.getString(R.string.privacySettings_alert_message_deleteAccount))
                .setPositiveButton(context.getString(R.string.privacySettings_alert_button_deleteAccount),
                        DialogInterface.OnClickListener { dialog, id ->

                            /**
                             *  Delete User call
                             *  then a push alert by logoutAlert providing user with a confirmation
                             */
                            UserProfileManager.deleteUserProfile().subscribeBy(onError = {
                                AlertDialog.Builder(context).setTitle(R.string.app_alert_title_error).setMessage(it.message).show()
                            }) { logoutAlert() }

                        })
                .setNegativeButton(context.getString(R.string.privacySettings_alert_button_deleteAccount_cancel),
                        DialogInterface.OnClickListener { dialog, id ->
                            // User cancelled the dialog
                            dialog.cancel()
                        })
                .show()
    }

    /**
     * Reached from the success handler of the delete request. The dialog has only a positive
     * button, and logout runs only when that button is pressed.
     */
    fun logoutAlert() {
        AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.privacySettings_alert_title_deleteConfirm))
                .setMessage(context.getString(R.string.privacySettings_alert_message_deleteConfirm))
                .setPositiveButton(context.getString(R.string.privacySettings_alert_button_deleteAccount_okay),
                        DialogInterface.OnClickListener { dialog, id ->

                            // logout user
                            SessionManager.instance.logoutUser(EventLogger.LogoutReason.ACCOUNT_CLOSED)

                        })
                .show()
    }
}
