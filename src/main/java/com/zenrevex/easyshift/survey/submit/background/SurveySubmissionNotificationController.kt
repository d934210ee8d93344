/*
 * Turns each SubmitStatusEvent into one Android notification. Every post uses the same
 * NOTIFICATION_ID, so each event replaces the one shown before it. notify gets a title and text
 * from getNotificationText, builds a tap intent, adds a progress bar or auto-cancel based on the
 * event type, and then posts. hide and show flip the shared isHidden flag. While that flag is set,
 * notify cancels instead of posting, so nothing appears after hide() until show() is called.
 */
package com.zenrevex.easyshift.survey.submit.background

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.zenrevex.easyshift.EasyShiftApplication
import com.zenrevex.easyshift.MainActivity
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.survey.submit.SubmitSurveyActivity

/**
 * Because every post and cancel uses this one ID, at most one submission notification is visible
 * at a time.
 */
private const val NOTIFICATION_ID = 39

/**
 * Shows the progress of a survey submission as a notification.
 */
class SurveySubmissionNotificationController {
    private val context = EasyShiftApplication.application.baseContext
    private val notificationManager = NotificationManagerCompat.from(context)
    private val channelId = context.getString(R.string.channel_name)
    /**
     * hide sets this flag, show clears it, and notify checks it before doing anything else.
     */
    private var isHidden = false

    /**
     * Returns exactly two strings, title then text, which notify destructures.
     */
    private fun getNotificationText(evt: SubmitStatusEvent): List<String> {
        val title: String
        val text: String
        when (val type = evt.type) {
            is SubmitStatusEvent.Type.Begin -> {
                title = context.getString(R.string.surveySubmissionNotification_begin_title)
                text = context.getString(R.string.surveySubmissionNotification_begin_description)
            }
            is SubmitStatusEvent.Type.Submitting -> {
                title = context.getString(R.string.surveySubmissionNotification_submitting_title)
                text = context.getString(R.string.surveySubmissionNotification_submitting_description)
            }
            is SubmitStatusEvent.Type.Finalize -> {
                title = context.getString(R.string.surveySubmissionNotification_finalize_title)
                text = context.getString(R.string.surveySubmissionNotification_finalize_description)
            }
            is SubmitStatusEvent.Type.PhotoUpload -> {
                title = context.getString(R.string.surveySubmissionNotification_photoUpload_title)
                // The format arguments are the raw counts, for example uploadCount 2 and
                // totalCount 5.
                text = context.getString(R.string.surveySubmissionNotification_photoUpload_description,
                        evt.uploadCount, evt.totalCount)
            }
            is SubmitStatusEvent.Type.Error -> {
                title = context.getString(R.string.surveySubmissionNotification_error_title)
                text = context.getString(R.string.surveySubmissionNotification_error_description)
            }
            is SubmitStatusEvent.Type.Success -> {
                // A null shift or a null reward counts as 0f and gets the no-cash wording.
                // finishedShift is therefore non-null whenever the cash branch runs.
                if ((evt.finishedShift?.expectedIncentiveCashReward?.value ?: 0f) > 0) {
                    title = context.getString(R.string.surveySubmissionNotification_success_title)
                    text = context.getString(R.string.surveySubmissionNotification_success_description_withCash,
                        evt.finishedShift!!.rewardOrPointsFormatted())
                } else {
                    title = context.getString(R.string.surveySubmissionNotification_success_title)
                    text = context.getString(R.string.surveySubmissionNotification_success_description_noCash)
                }
            }
            else -> throw NoWhenBranchMatchedException()
        }

        return listOf(title, text)
    }

    fun hide() {
        isHidden = true
        notificationManager.cancel(NOTIFICATION_ID)
    }

    fun notify(evt: SubmitStatusEvent) {
        if (isHidden) {
            // Cancels again so that an event arriving after hide() cannot leave a notification on
            // screen.
            notificationManager.cancel(NOTIFICATION_ID)
            return
        }

        val (title, text) = getNotificationText(evt)

        // A tap opens MainActivity after success and SubmitSurveyActivity for every other type.
        val contentIntent = PendingIntent.getActivity(context, 0,
                Intent(context, if (evt.type == SubmitStatusEvent.Type.Success) MainActivity::class.java else SubmitSurveyActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                0)

        val notificationBuilder = NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_action_shift_submit_grey)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(contentIntent)

        when (evt.type) {
            // The maximum is 100, so percentageComplete is read as a value from 0 to 100.
            SubmitStatusEvent.Type.PhotoUpload -> notificationBuilder.setProgress(100, evt.percentageComplete, false)
            // The finalize step has no measurable progress, so it shows an indeterminate bar.
            SubmitStatusEvent.Type.Finalize -> notificationBuilder.setProgress(0, 0, true)
            // The success notification is dismissed when the user taps it.
            SubmitStatusEvent.Type.Success -> notificationBuilder.setAutoCancel(true)
            else -> {}
        }

        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build())
    }

    fun show() {
        isHidden = false
    }
}
