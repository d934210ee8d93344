/*
 * Builds the feedback settings the Zendesk SDK reads for a support request: a subject fixed at
 * construction plus a block of app and device details. The constructor fills a list of label/value
 * pairs from string resources and app utilities, and getAdditionalInfo flattens that list into
 * text.
 */
package com.zenrevex.easyshift.support

import android.content.Context
import android.text.TextUtils
import android.util.Pair
import com.zenrevex.easyshift.BuildConfig
import com.zenrevex.easyshift.EasyShiftApplication
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.auth.SessionManager
import com.zenrevex.easyshift.util.ContactSupportUtil
import com.zenrevex.easyshift.util.DeviceUtil
import com.zendesk.sdk.feedback.BaseZendeskFeedbackConfiguration

internal class EasyshiftZendeskContactConfiguration(
        private val subject: String,
        context: Context
) : BaseZendeskFeedbackConfiguration() {

    private val fields: MutableList<Pair<String, String>> = ArrayList()

    /**
     * Fields are added in this order but printed in reverse, so the email line comes first and the
     * build date last.
     */
    init {
        putField(context.getString(R.string.zendesk_contact_label_buildOn),ContactSupportUtil.getBuiltDatePretty())
        putField(context.getString(R.string.zendesk_contact_label_version), "${BuildConfig.VERSION_NAME}  ( ${BuildConfig.VERSION_CODE} ) ")
        putField(context.getString(R.string.zendesk_contact_label_device), DeviceUtil.getDeviceType())
        putField(context.getString(R.string.zendesk_contact_label_avaiableMemory), ContactSupportUtil.getAvailableMemory(EasyShiftApplication.application))
        putField(context.getString(R.string.zendesk_contact_label_email), SessionManager.instance.username)
    }

    /**
     * Drops a pair when either the label or the value is empty, so a missing username simply omits
     * the email line.
     */
    private fun putField(field: String, value: String): EasyshiftZendeskContactConfiguration {
        if (!TextUtils.isEmpty(field) && !TextUtils.isEmpty(value)) {
            // Inserting at index 0 makes the list newest-first, which is what reverses the output
            // order.
            fields.add(0, Pair.create(field, value))
        }
        return this
    }

    override fun getAdditionalInfo(): String {
        // The dashed separator has no trailing newline, so the first field's text follows it on
        // the same line.
        val builder = StringBuilder("-------------------------")
        for (pair in fields) {
            // For example, a version field would print as its label, then " : ", then the version
            // text, then a newline.
            builder.append(pair.first).append(" : ").append(pair.second).append("\n")
        }
        return builder.toString()
    }

    override fun getRequestSubject(): String {
        return subject
    }
}
