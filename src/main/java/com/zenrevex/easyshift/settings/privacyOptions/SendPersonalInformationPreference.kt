/*
 * Lets the user request their personal information. A tap first loads the cached user profile,
 * then shows a dialog that names the profile's e-mail. Confirming calls
 * UserProfileManager.sendUserInfo and reports the outcome in a long Toast: either the failure's
 * message or a confirmation string. Cancelling only dismisses the dialog.
 */
package com.zenrevex.easyshift.settings.privacyOptions

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.util.AttributeSet
import android.widget.Toast

import androidx.preference.Preference

import com.zenrevex.easyshift.R
import com.zenrevex.easyshiftrx.api.dao.UserProfileManager

import timber.log.Timber

import io.reactivex.rxkotlin.subscribeBy

class SendPersonalInformationPreference (context: Context, attributes: AttributeSet) : Preference(context, attributes) {

    override fun onClick() {
        sendPersonalInformationAlert()
    }

    /**
     *  Shows a confirmation dialog with the user's e-mail before requesting their information
     */
    private fun sendPersonalInformationAlert() {
        // The dialog is built inside the success callback, so it appears only after the cached
        // profile is delivered, once for each profile emitted.
        UserProfileManager.getPreferCache().subscribeBy {
            AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.privacySettings_alert_title_sendInfo))
                    .setMessage(String.format(context.getString(R.string.privacySettings_alert_message_sendInfo), it.email))
                    .setPositiveButton(context.getString(R.string.privacySettings_alert_button_sendOkay),
                            DialogInterface.OnClickListener { dialog, id ->

                                //Send API Call  for info.
                                UserProfileManager.sendUserInfo().subscribeBy({ Toast.makeText(context, it.message, Toast.LENGTH_LONG).show() }){
                                    // This second lambda handles success. The first lambda passed
                                    // to subscribeBy is onError and shows the failure's message
                                    // instead.
                                    Toast.makeText(context, context.getString(R.string.privacySettings_alert_message_sendInfo_confirm), Toast.LENGTH_LONG).show()
                                }
                            })
                    .setNegativeButton(context.getString(R.string.privacySettings_alert_button_sendCancel),
                            DialogInterface.OnClickListener { dialog, id ->
                                // User cancelled the dialog
                                dialog.cancel()
                            })
                    .show()
        }
    }
}
