/*
 * Consumer that, given a user profile, shows an alert asking the user to verify their PayPal
 * email. The address is put into a format string resource, and the result is parsed as HTML.
 */
package com.zenrevex.easyshift.survey

import androidx.appcompat.app.AlertDialog
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.util.HtmlCompat
import com.zenrevex.easyshiftrx.api.models.remote.UserProfile
import io.reactivex.functions.Consumer

internal class UnverifiedPayPalEmailDialog(private val activity: TaskListActivity) :
    Consumer<UserProfile> {
    override fun accept(profile: UserProfile) {
        // The positive button calls UnverifiedPayPalRemoveListener, which reaches the database
        // manager. The negative button uses UnverifiedPayPalNavigateListener to open the profile
        // edit screen.
        AlertDialog.Builder(activity)
            .setTitle(activity.getString(R.string.paypalValidation_title))
            .setMessage(
                HtmlCompat.fromHtml(
                    String.format(
                        activity.getString(R.string.paypalValidation_alert_message_validateEmail),
                        profile.payPalEmail
                    )
                )
            )
            .setPositiveButton(
                activity.getString(R.string.paypalValidation_alert_verifyPaypalPositive),
                UnverifiedPayPalRemoveListener
            )
            .setNegativeButton(
                activity.getString(R.string.paypalValidation_alert_verifyPaypalNegative),
                UnverifiedPayPalNavigateListener(activity)
            )
            .show()
    }
}
