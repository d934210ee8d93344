/*
 * Drives the survey submission screen: it builds a SubmitSurveyViewModel from any saved state,
 * renders each emitted SubmitSurveyState on the main thread, and blocks back and up navigation
 * while submitting. Progress arrives either as a not-exported broadcast carrying a
 * SubmitStatusEvent or through a started and bound SurveySubmitServiceOld, chosen by
 * isNewPhotoUploaderEnabled. The same flag picks the notification toggling in onPause and onResume
 * and the teardown in onDestroy.
 */
package com.zenrevex.easyshift.survey.submit

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

import androidx.core.content.ContextCompat

import com.zenrevex.android.fragment.QBaseFragment
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.activity.EasyShiftBaseActivity
import com.zenrevex.easyshift.survey.submit.background.SubmitStatusEvent
import com.zenrevex.easyshift.survey.submit.background.SurveySubmissionNotificationController
import com.zenrevex.easyshift.survey.submit.background.SurveySubmitServiceOld
import com.zenrevex.easyshift.util.extensions.alert.hideLoadingDialog
import com.zenrevex.easyshift.util.extensions.alert.showLoadingDialog

import timber.log.Timber

import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

class SubmitSurveyActivity : EasyShiftBaseActivity() {

    companion object {
        /**
         * Extra key for the parcelable SubmitStatusEvent in each status broadcast.
         */
        const val SUBMISSION_EVENT_KEY = "SubmissionEventKey"
        const val SUBMISSION_BROADCAST_KEY = "SubmissionBroadcastKey"
        /**
         * Bundle key written in onSaveInstanceState and read in onCreate.
         */
        const val SAVED_STATE_KEY = "SubmitSurveyViewModelState"
    }

    private lateinit var viewModel: SubmitSurveyViewModel
    private val notificationController = SurveySubmissionNotificationController()

    /**
     * Used only on the broadcast path; each status event is forwarded to handleSubmitStatusEvent.
     */
    private val submitStatusEventReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val submitStatusEvent: SubmitStatusEvent = intent.getParcelableExtra(SUBMISSION_EVENT_KEY)
            handleSubmitStatusEvent(submitStatusEvent)
        }
    }

    override fun getDefaultTitle(): String =
        getString(R.string.survey_title)

    override fun getLayoutId(): Int =
        R.layout.activity_detail

    override fun isRequiresAuth(): Boolean =
        true

    override fun getInitialFragment(): QBaseFragment? =
        null

    /**
     * Updates the view model and notification for one event, then completes the state stream on
     * Success or fails it on Error, where the onError set in onCreate only logs; other types leave
     * it open.
     */
    @SuppressLint("CheckResult")
    fun handleSubmitStatusEvent(submitStatusEvent: SubmitStatusEvent) {
        viewModel.setProgressState(submitStatusEvent)
        notificationController.notify(submitStatusEvent)
        when (submitStatusEvent.type) {
            is SubmitStatusEvent.Type.Success -> viewModel.observableState.onComplete()
            is SubmitStatusEvent.Type.Error -> viewModel.observableState.onError((submitStatusEvent.type as SubmitStatusEvent.Type.Error).error)
            else -> {}
        }
    }

    override fun onBackPressed() {
        // While submitting, back does nothing; super is not called, so finish here is the only
        // exit.
        if (viewModel.isSubmitting() == false) finish()
    }

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Holds the restored state, or null on first launch or when the key is absent.
        val savedInstanceState = if (savedInstanceState?.containsKey(SAVED_STATE_KEY) == true) {
            (savedInstanceState.getParcelable<SubmitSurveyState>(SAVED_STATE_KEY)).also {
                Timber.d("Loaded $ SubmitSurveyViewModelState")
            }
        } else {
            Timber.d("Saved SubmitSurveyViewModelState was not found.")
            null
        }
        Timber.d("Saved SubmitSurveyViewModelState: $savedInstanceState")

        viewModel = SubmitSurveyViewModel.newInstance(this, savedInstanceState)

        viewModel.observableState.observeOn(
                io.reactivex.android.schedulers.AndroidSchedulers.mainThread()
        ).subscribeBy(onError = { Timber.e(it) }, onNext = { state -> updateUi(state) }).addTo(compositeDisposable)

        // Sets up one progress source; onDestroy must see the same flag, since unregistering a
        // receiver that was never registered throws.
        if (viewModel.isNewPhotoUploaderEnabled()) {
            registerReceiver()
        } else {
            ensureSubmissionServiceStarted(viewModel)
        }
    }

    override fun onDestroy() {
        Timber.d("onDestroy() SubmitSurveyActivity")
        if (viewModel.isNewPhotoUploaderEnabled()) {
            unregisterReceiver(submitStatusEventReceiver)
        } else {
            unbindService(viewModel.submitServiceConnection)
        }
        super.onDestroy()
    }

    override fun onPause() {
        // Notifications show progress only while the screen is not in the foreground; onResume
        // hides them.
        if (viewModel.isNewPhotoUploaderEnabled()) {
            notificationController.show()
        } else {
            viewModel.enableNotifications()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (viewModel.isNewPhotoUploaderEnabled()) {
            notificationController.hide()
        } else {
            viewModel.disableNotifications()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        Timber.d("Saving SubmitSurveyState: ${viewModel.state}")
        outState.putParcelable(SAVED_STATE_KEY, viewModel.state)
        super.onSaveInstanceState(outState)
    }

    override fun onUpNavigationClick(): Boolean {
        if (viewModel.isSubmitting() == false) finish()
        // Returns true either way, so the up click counts as handled even when finishing is
        // blocked.
        return true
    }

    /**
     * startService keeps the service running after the activity unbinds in onDestroy; bindService
     * attaches the view model's connection.
     */
    private fun ensureSubmissionServiceStarted(vm: SubmitSurveyViewModel) {
        val serviceIntent = Intent(this, SurveySubmitServiceOld::class.java)
        startService(serviceIntent)
        bindService(serviceIntent, vm.submitServiceConnection, Context.BIND_AUTO_CREATE)
    }

    private fun registerReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(SUBMISSION_BROADCAST_KEY)
        // RECEIVER_NOT_EXPORTED stops other apps from delivering broadcasts to this receiver.
        registerReceiver(submitStatusEventReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
    }

    private fun updateUi(submissionSurveyState: SubmitSurveyState) {
        Timber.d("Update UI with $submissionSurveyState")
        // Example: isLoading false with stage SUBMISSION_LOADING first hides the dialog, then the
        // stage branch shows the answer-loading dialog again.
        if (submissionSurveyState.isLoading) showLoadingDialog(R.string.txtLoading)
        else hideLoadingDialog()
        when (submissionSurveyState.submissionStage) {
            SubmissionStage.SUBMISSION_LOADING -> showLoadingDialog(R.string.surveySubmission_alert_loadingShiftAnswer_message)
            // Each of the other stages swaps in a new fragment instance on every emission.
            SubmissionStage.SUBMISSION_CONFIRMATION -> switchFragment(SurveyConfirmSubmitFragment())
            SubmissionStage.SUBMISSION_EXCEPTION -> switchFragment(ShiftExceptionFragment())
            SubmissionStage.SUBMISSION_PROGRESS -> switchFragment(SurveySubmitStatusFragment())
        }
    }
}
