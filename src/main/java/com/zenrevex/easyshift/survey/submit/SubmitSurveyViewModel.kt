/*
 * Drives the survey submission screen by holding one SubmitSurveyState, replacing it on every
 * change and republishing it through a BehaviorSubject. On creation it loads the reserved shift,
 * and processShift picks the exception or confirmation stage from the shift and any restored
 * progress. beginSubmission stores the survey, then either enqueues a WorkManager job (when the
 * cached new-uploader setting is on) or hands the survey to the bound SurveySubmitServiceOld,
 * whose progress events flow back into the state. A survey already stored for the shift is
 * submitted automatically once the service connects. Every subscription shares one
 * CompositeDisposable that onCleared disposes.
 */
package com.zenrevex.easyshift.survey.submit

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import app.errors.ErrorLog
import app.logging.d
import app.marker.Marker
import app.work.rx.ext.observeOutputData
import com.zenrevex.easyshift.EasyShiftApplication
import com.zenrevex.easyshift.settings.SettingsManager
import com.zenrevex.easyshift.survey.submit.background.SubmitStatusEvent
import com.zenrevex.easyshift.survey.submit.background.SurveySubmissionWorker
import com.zenrevex.easyshift.survey.submit.background.SurveySubmitServiceOld
import com.zenrevex.easyshiftrx.api.dao.ReservedShiftManager
import com.zenrevex.easyshiftrx.api.models.local.Survey
import com.zenrevex.easyshiftrx.api.models.remote.Shift
import com.zenrevex.easyshiftrx.survey.SurveyManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

class SubmitSurveyViewModel constructor(
    val shiftId: Long,
    private val shiftHasException: Boolean,
    initState: SubmitSurveyState?
): ViewModel() {

    companion object {
        /**
         * Used when no saved state is passed: the loading stage with isLoading true and nothing
         * else set yet.
         */
        private val DEFAULT_STATE = SubmitSurveyState(SubmissionStage.SUBMISSION_LOADING, true, null, null, null)

        fun newInstance(activity: FragmentActivity, initState: SubmitSurveyState?): SubmitSurveyViewModel {
            // A missing shift_id gives -1, and the exception flag depends only on whether the
            // extra is present, not on its value.
            val shiftId = activity.intent.getLongExtra("shift_id", -1)
            val hasException = activity.intent.hasExtra("submit_shift_exception")
            val factory = SubmitSurveyViewModel.Companion.Factory(shiftId, hasException, initState)
            // ViewModelProviders returns the activity's existing instance when there is one, so
            // shiftId, the exception flag and initState only take effect on first creation.
            val vm = ViewModelProviders.of(activity, factory).get(SubmitSurveyViewModel::class.java)
            return vm
        }

        @Suppress("UNCHECKED_CAST")
        class Factory(
            val shiftId: Long,
            private val shiftHasException: Boolean,
            private val initState: SubmitSurveyState?
        ): ViewModelProvider.Factory {
            override fun <T: ViewModel> create(modelClass: Class<T>): T {
                // Ignores modelClass and always builds a SubmitSurveyViewModel, which is why the
                // unchecked cast is suppressed.
                return SubmitSurveyViewModel(shiftId, shiftHasException, initState) as T
            }
        }
    }

    private var pendingSubmissionSurvey: Survey? = null
    private var _isSubmittingNew = false
    /**
     * Read once on first use and fixed for the view model's lifetime; the cache must be non-null
     * by then or the !! throws.
     */
    private val isNewPhotoUploaderEnabledLazy by lazy { SettingsManager.cache()!!.newPhotoUploaderEnabled }
    /**
     * A BehaviorSubject replays the latest state to each new subscriber, so a screen that
     * subscribes late still sees the current stage.
     */
    val observableState: Subject<SubmitSurveyState> = BehaviorSubject.create()
    var state: SubmitSurveyState = initState ?: DEFAULT_STATE
        private set
    private val compositeDisposable = CompositeDisposable()

    init {
        // Emits the starting state right away, so subscribers have something to render before the
        // shift loads.
        observableState.onNext(state)
        d(Marker, "SubmitSurveyViewModel init with $state")
        // Errors are only logged, so a failed lookup leaves the screen in its loading state.
        ReservedShiftManager().getReservedShift(shiftId)
            .doOnDispose { d(Marker, "doOnDispose() for reservedShift observable") }
            .subscribeBy(onError = { ErrorLog.e(it) }, onSuccess = { processShift(it) }).addTo(compositeDisposable)
    }

    // beginning and ending submission

    val submitServiceConnection = object: ServiceConnection {
        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            d(Marker, "onServiceConnected")
            // Assumes the binder comes from SurveySubmitServiceOld; any other binder throws
            // ClassCastException here.
            val service = (binder as SurveySubmitServiceOld.SubmitBinder).service
            // The service must be in state before submitting, because submitOld reads it from
            // state.surveySubmitService.
            initSubmissionService(service)
            // kick off submission when service is started
            if(pendingSubmissionSurvey != null) {
                beginSubmission(pendingSubmissionSurvey!!)
                pendingSubmissionSurvey = null // once: a later connection doesn't submit it again
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            setState { it.copy(surveySubmitService = null) }
            d(Marker, "onServiceDisconnected")
        }
    }

    private fun initSubmissionService(service: SurveySubmitServiceOld) {
        setState { it.copy(surveySubmitService = service) }
        disableNotifications()
        // Events are consumed on the main thread and forwarded to setProgressState; an error
        // terminates observableState, after which later onNext calls are not delivered.
        service.asObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnDispose { d(Marker, "doOnDispose() submission service observable") }
            .subscribeBy(onError = { observableState.onError(it) }, onNext = { setProgressState(it) })
            .addTo(compositeDisposable)
    }

    private fun processShift(shift: Shift) {
        d(Marker, "processShift()")
        val repo = EasyShiftApplication.application.databaseManager
        val surveyManager = SurveyManager(shift, repo)
        // pendingSubmissionSurvey is set only when a survey is already stored, and
        // onServiceConnected then submits it.
        if(repo.hasSurveyForShift(shift.id)) {
            pendingSubmissionSurvey = repo.getSurveyForShift(shift.id)
        }

        // Example: a restored state whose progressState has type Begin gets the same choice as a
        // fresh one, while any other event type keeps the progress screen.
        val stage = when {
            // If submission hasn't started yet, choose the step for the shift
            state.progressState == null -> {
                if(shiftHasException || !surveyManager.meetsRequirementsForFullSubmission()) {
                    SubmissionStage.SUBMISSION_EXCEPTION
                } else {
                    SubmissionStage.SUBMISSION_CONFIRMATION
                }
            }
            // Submission is past its beginning, so keep showing its progress
            state.progressState?.type != SubmitStatusEvent.Type.Begin -> SubmissionStage.SUBMISSION_PROGRESS
            // Progress status is at its beginning
            else -> {
                if(shiftHasException || !surveyManager.meetsRequirementsForFullSubmission()) {
                    SubmissionStage.SUBMISSION_EXCEPTION
                } else {
                    SubmissionStage.SUBMISSION_CONFIRMATION
                }
            }
        }

        setState {
            it.copy(
                submissionStage = stage,
                surveyManager = surveyManager,
                isLoading = false
            )
        }
    }

    private fun setStage(submissionStage: SubmissionStage) {
        setState { it.copy(submissionStage = submissionStage) }
    }

    /**
     * Every state change goes through here: the updater receives a copy, and its result becomes
     * the new state, is logged and is emitted.
     */
    private fun setState(updateFn: (SubmitSurveyState) -> SubmitSurveyState) {
        state = updateFn(state.copy())
        d(Marker, "SubmitSurveyState Transition -> $state")
        observableState.onNext(state)
    }

    private fun setSubmitting() {
        _isSubmittingNew = true
    }

    /**
     * Marks submitting before enqueueing, so isSubmitting reports true at once on the new path.
     */
    private fun submitNew() {
        d(Marker, "Submitting service with new implementation")
        setSubmitting()
        setStage(SubmissionStage.SUBMISSION_PROGRESS)
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        // Only the shift id goes to the worker; beginSubmission has already stored the survey
        // under that id.
        val inputData = workDataOf("shiftId" to shiftId)
        // The CONNECTED constraint makes the job wait until a network is available.
        val work = OneTimeWorkRequestBuilder<SurveySubmissionWorker>()
            .setInputData(inputData)
            .setConstraints(constraints)
            .build()
        WorkManager.getInstance().enqueue(work)
        // The work's output is observed only to log it; it does not update the state.
        WorkManager.getInstance().observeOutputData(work.id)
            .subscribeBy(onError = { ErrorLog.e(it) }, onSuccess = { _ -> d(Marker, "Work Started") })
            .addTo(compositeDisposable)
    }

    private fun submitOld(survey: Survey) {
        d(Marker, "Submitting service with old implementation")
        // Requires the service to be bound, otherwise the !! throws.
        val submitService = state.surveySubmitService!!
        submitService.submit(shiftId, survey)
        setStage(SubmissionStage.SUBMISSION_PROGRESS)   // Show the submission progress screen
    }

    fun beginSubmission(survey: Survey) {
        // Stored before either path runs, for both the worker and the service path.
        EasyShiftApplication.application.databaseManager.storeSurveyForShift(shiftId, survey)
        if(isNewPhotoUploaderEnabled()) {
            submitNew()
        } else {
            submitOld(survey)
        }
    }

    // notification management
    fun disableNotifications() = state.surveySubmitService?.disableNotifications()
    fun enableNotifications() = state.surveySubmitService?.enableNotifications()
    /**
     * The new path answers from the local flag; the old one asks the service and reports false
     * while no service is bound.
     */
    fun isSubmitting(): Boolean {
        return when {
            isNewPhotoUploaderEnabled() -> _isSubmittingNew
            else -> state.surveySubmitService?.isSubmitting ?: false
        }
    }

    override fun onCleared() {
        d(Marker, "SubmitSurveyViewModel onCleared()")
        // Cancels the shift lookup, the service event stream and the work observation together.
        compositeDisposable.dispose()
        super.onCleared()
    }

    fun setProgressState(evt: SubmitStatusEvent) {
        // Only a Success or Error event clears the flag; intermediate events leave it set.
        if (evt.type is SubmitStatusEvent.Type.Success || evt.type is SubmitStatusEvent.Type.Error) _isSubmittingNew = false
        setState { it.copy(progressState = evt) }
    }

    fun isNewPhotoUploaderEnabled(): Boolean {
        return isNewPhotoUploaderEnabledLazy
    }

}
