/*
 * Turns a stream of survey submission status events into one notification that is updated in
 * place. Events from the bus are handled on the main thread: onEvent picks a title, a description
 * and a progress value for each event type, and updateNotification builds and posts the
 * notification under a single fixed id, so each post replaces the last. hide and show switch a
 * flag; while it is set, every update cancels the notification instead of posting it. An error on
 * the stream posts the error text.
 */
package com.zenrevex.easyshift.survey.submit.background

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.zenrevex.easyshift.MainActivity
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.survey.submit.SubmitSurveyActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class SurveySubmissionNotificationControllerOld(private val context: Context, bus: Observable<SubmitStatusEvent>) {

    /**
     * When true, updateNotification cancels instead of posting. It starts false, so the first
     * event is shown.
     */
    private var isHidden = false

    // sentinel progress values: indeterminate spinner, or no progress bar at all
    private val kProgressIndeterminate = -2
    /**
     * -1 lies outside the 0..100 range that updateNotification accepts, so no progress bar is set;
     * -2 is checked explicitly and gives a spinner.
     */
    private val kProgressHidden = -1

    private val notificationManager = NotificationManagerCompat.from(context)

    /**
     * Read from a string resource and passed as the channel id to every builder.
     */
    private val channelId = context.getString(R.string.channel_name)

    init {

        // Subscribing starts in the constructor, so events are handled from construction on. After
        // onError the stream ends, so the error notification stays until hide or another update.
        bus.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeBy(
                        onNext = { evt ->
                            onEvent(evt)
                        },
                        onError = { e ->
                            val titleText = context.getString(R.string.surveySubmissionNotification_error_title)
                            val description = context.getString(R.string.surveySubmissionNotification_error_description)
                            updateNotification(titleText, description, kProgressHidden)
                            Timber.e(e, "Error submitting survey -> ")
                        })
    }


    /**
     * Only PhotoUpload shows a determinate bar and only Finalize shows a spinner; the other types
     * show no progress.
     */
    private fun onEvent(evt: SubmitStatusEvent) {
        when(evt.type){
            SubmitStatusEvent.Type.Begin -> {
                val titleText = context.getString(R.string.surveySubmissionNotification_begin_title)
                val description = context.getString(R.string.surveySubmissionNotification_begin_description)
                updateNotification(titleText, description, kProgressHidden)
            }
            SubmitStatusEvent.Type.Submitting ->  {
                val titleText = context.getString(R.string.surveySubmissionNotification_submitting_title)
                val description = context.getString(R.string.surveySubmissionNotification_submitting_description)
                updateNotification(titleText, description, kProgressHidden)
            }
            SubmitStatusEvent.Type.PhotoUpload -> {
                val titleText = context.getString(R.string.surveySubmissionNotification_photoUpload_title)
                // The counts fill the format arguments, e.g. 2 and 5 for the second of five
                // photos. A percentageComplete outside 0..100 gives no bar.
                val description = context.getString(R.string.surveySubmissionNotification_photoUpload_description, evt.uploadCount, evt.totalCount)
                updateNotification(titleText, description, evt.percentageComplete)
            }
            SubmitStatusEvent.Type.Finalize -> {
                val titleText = context.getString(R.string.surveySubmissionNotification_finalize_title)
                val description = context.getString(R.string.surveySubmissionNotification_finalize_description)
                updateNotification(titleText, description, kProgressIndeterminate)
            }
            SubmitStatusEvent.Type.Success -> {
                // Cash text is used only when the reward is non-null and above zero; null or 0
                // falls to the noCash text. Both branches pass isComplete true, so tapping opens
                // MainActivity and the notification auto-cancels.
                if(evt.finishedShift?.expectedIncentiveCashReward != null
                        && evt.finishedShift.expectedIncentiveCashReward > 0){
                    val titleText = context.getString(R.string.surveySubmissionNotification_success_title)
                    val description = context.getString(R.string.surveySubmissionNotification_success_description_withCash, evt.finishedShift.rewardOrPointsFormatted())
                    updateNotification(titleText, description, kProgressHidden, true)

                } else {
                    val titleText = context.getString(R.string.surveySubmissionNotification_success_title)
                    val description = context.getString(R.string.surveySubmissionNotification_success_description_noCash)
                    updateNotification(titleText, description, kProgressHidden, true)
                }
            }
            is SubmitStatusEvent.Type.Error -> {
                val titleText = context.getString(R.string.surveySubmissionNotification_error_title)
                val description = context.getString(R.string.surveySubmissionNotification_error_description)
                updateNotification(titleText, description, kProgressHidden)

            }
            else -> {}
        }
    }

    /**
     * percentage is 0..100 for a bar, kProgressIndeterminate for a spinner, and anything else for
     * no bar.
     */
    private fun updateNotification(titleText: String, description: String, percentage: Int, isComplete: Boolean = false) {
        // While hidden, each update removes any notification still shown.
        if(isHidden){
            notificationManager.cancel(kTypeId)
            return
        }
        //if the survey is completed, link them back to the main activity
        val goto = if(isComplete) MainActivity::class.java else SubmitSurveyActivity::class.java
        // Request code 0 and flags 0 are used for every update; only the target activity changes
        // between in-progress and complete.
        val pendingGoto = PendingIntent.getActivity(context, 0, Intent(context, goto).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0)
        val builder = NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_action_shift_submit_grey)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(titleText)
                .setContentText(description)
                .setContentIntent(pendingGoto)
        // Trace: -2 gives setProgress(0,0,true); 45 gives setProgress(100,45,false); -1 or 150
        // leaves progress unset.
        if(percentage == kProgressIndeterminate){
            builder.setProgress(0,0,true)
        } else if(percentage >= 0 && 100 >= percentage){
            builder.setProgress(100, percentage, false)
        }
        if(isComplete) builder.setAutoCancel(true)
        // The same id on every call replaces the earlier notification instead of adding another.
        notificationManager.notify(kTypeId, builder.build())
    }

    /**
     * Cancels now and suppresses later updates until show is called.
     */
    fun hide() {
        isHidden = true
        notificationManager.cancel(kTypeId)
    }
    /**
     * Only clears the flag; nothing is posted until the next event arrives.
     */
    fun show(){
        isHidden = false
    }

    companion object {
        /**
         * Shared by notify and cancel so they act on the same notification.
         */
        private const val kTypeId = 39
    }
}
