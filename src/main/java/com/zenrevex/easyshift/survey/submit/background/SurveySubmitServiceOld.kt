/*
 * Submits a survey for a shift from a bound Android service in three ordered stages: send the
 * survey, upload its photos, then confirm the shift. A client binds, calls submit and listens on
 * asObservable, which relays status events through one serialized subject that all three stages
 * and the notification controller share. The survey sits in a field that the stages rewrite and
 * persist, so submit must set it before any stage or getAnswerPhotos reads it. The stream
 * completes on confirmation or errors on any failure, and in both cases the service then stops
 * itself.
 */
package com.zenrevex.easyshift.survey.submit.background

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.zenrevex.android.util.BatteryWatcher
import com.zenrevex.android.util.EventLogger
import com.zenrevex.easyshift.EasyShiftApplication
import com.zenrevex.easyshift.photoUpload.aws.AwsBatchUploader
import com.zenrevex.easyshift.photoUpload.base.IBatchUploadListener
import com.zenrevex.easyshift.photoUpload.base.UploadBatch
import com.zenrevex.easyshiftrx.api.dao.ReservedShiftManager
import com.zenrevex.easyshiftrx.api.models.enums.AnswerType
import com.zenrevex.easyshiftrx.api.models.local.AnswerPhoto
import com.zenrevex.easyshiftrx.api.models.local.PhotoList
import com.zenrevex.easyshiftrx.api.models.local.Survey
import com.zenrevex.easyshiftrx.api.models.local.UploadStatus
import com.zenrevex.easyshiftrx.api.models.remote.Shift
import com.zenrevex.easyshiftrx.api.network.ApiProvider
import com.zenrevex.easyshiftrx.api.network.errors.ApiError
import com.zenrevex.easyshiftrx.api.network.gson.Date

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import java.security.cert.CertPathValidatorException

import timber.log.Timber

class SurveySubmitServiceOld : Service() {

    /**
     * Hands bound clients the service instance itself, so they call submit and the notification
     * methods directly.
     */
    inner class SubmitBinder : Binder() {
        val service: SurveySubmitServiceOld
            get() = this@SurveySubmitServiceOld
    }

    /**
     * Bound clients can read this, but only this class can set it, and submit sets it to true.
     */
    var isSubmitting = false
        private set

    private val binder = SubmitBinder()

    private lateinit var survey: Survey
    private lateinit var notificationController: SurveySubmissionNotificationControllerOld

    /**
     * Serialized because events arrive from the new threads used by the network calls and from the
     * uploader callbacks.
     */
    private val statusBus by lazy { PublishSubject.create<SubmitStatusEvent>().toSerialized() }

    /**
     * Set by submitShift and read by handleSuccessfulConfirmation to work out how long the
     * submission took.
     */
    private var submitStartMs = 0L

    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        // If the process is killed, the system does not recreate the service for this start
        // request.
        return START_NOT_STICKY
    }

    override fun onCreate() {
        notificationController = SurveySubmissionNotificationControllerOld(this, statusBus)
    }

    fun submit(shiftId: Long, survey: Survey) {
        isSubmitting = true
        this.survey = survey

        BatteryWatcher.start(this, shiftId, "Submission")

        // The arguments run now: submitShift sets the start time and sends its status events
        // before anything subscribes. Each network call or upload runs only when concatArray
        // reaches its stage, and only after the previous stage completes.
        val submissionProcess = Completable.concatArray(submitShift(shiftId),
                uploadPhotosOld(shiftId), confirmShift(shiftId))

        // On error, handleError ends the status stream before the service stops. BatteryWatcher
        // gets quit on failure and finish on success.
        submissionProcess.subscribeBy(onError = { error ->
            handleError(error)
            stopSelf()
            BatteryWatcher.quit(this@SurveySubmitServiceOld, shiftId)
        }, onComplete = {
            stopSelf()
            BatteryWatcher.finish(this@SurveySubmitServiceOld, shiftId)
        })
    }

    /**
     * Retrieves a stream of submission status.
     */
    fun asObservable(): Observable<SubmitStatusEvent> {
        return statusBus
    }

    /**
     * Ask the service to show notifications of submission progress.
     */
    fun enableNotifications() {
        Timber.d("Showing Notifications")
        notificationController.show()
    }

    /**
     * Ask the service to hide notifications of submission progress.
     */
    fun disableNotifications() {
        Timber.d("Hiding Notifications")
        notificationController.hide()
    }

    /**
     * Local photo files and the stored survey are removed only here, so a failure at any earlier
     * stage leaves them for a later attempt.
     */
    private fun handleSuccessfulConfirmation(shift: Shift) {
        statusBus.onNext(SubmitStatusEvent(SubmitStatusEvent.Type.Success,
                finishedShift = shift))
        // Completing the subject means no later event reaches listeners.
        statusBus.onComplete()

        // For example, a start at 1000 ms and a confirmation at 4500 ms log 3.5 seconds.
        val ellapsedSeconds = (Date().time - submitStartMs) / 1000f
        EventLogger.logSurveySubmitEnd(shift.jobId, ellapsedSeconds)

        val files = getAnswerPhotos().map { it.file() }
        files.forEach { it.delete() }

        val databaseManager = EasyShiftApplication.application.databaseManager
        databaseManager.removeSurveyForShift(shift.id)
    }

    /**
     * Saving the raised attempt count makes a later submit skip the API call in submitShift and go
     * straight to the photos.
     */
    private fun handleSuccessfulSubmission(shiftId: Long) {
        survey = survey.newBuilder()
                .incrementSubmissionAttempts()
                .build()

        val databaseManager = EasyShiftApplication.application.databaseManager
        databaseManager.storeSurveyForShift(shiftId, survey)

        statusBus.onNext(SubmitStatusEvent(SubmitStatusEvent.Type.PhotoUpload))
    }

    private fun handleError(error: Throwable) {
        // onError ends statusBus, so this must be the last event the stream carries.
        statusBus.onError(error)
        if (error is CertPathValidatorException) {
            // Only certificate path failures are recorded in Crashlytics; every error is still
            // logged below, with an empty string when there is no message.
            FirebaseCrashlytics.getInstance().recordException(error)
        }

        Timber.e(error, "Submission error -> ")
        EventLogger.logSurveySubmitFailed(error.message ?: "")
    }

    private fun submitShift(shiftId: Long): Completable {
        submitStartMs = Date().time
        statusBus.onNext(SubmitStatusEvent(SubmitStatusEvent.Type.Begin))

        // A positive count means an earlier run already had the survey accepted, so this stage
        // only reports PhotoUpload and completes.
        if (survey.submissionAttempts > 0) {
            statusBus.onNext(SubmitStatusEvent(SubmitStatusEvent.Type.PhotoUpload))
            return Completable.complete()
        } else {
            statusBus.onNext(SubmitStatusEvent(SubmitStatusEvent.Type.Submitting))

            return ApiProvider.api
                    .submitShift(shiftId, survey)
                    .subscribeOn(Schedulers.newThread())
                    .map { it.id }
                    .ifAlreadySubmitted { Single.just(shiftId) }
                    .doOnSuccess {
                        EventLogger.logShiftStarted(it)
                        handleSuccessfulSubmission(it)
                    }
                    .ignoreElement()
        }

    }

    private fun uploadPhotosOld(shiftId: Long): Completable {
        // The stage completes only when the uploader reports the batch finished. Photos already
        // marked Uploaded are left out, so a retry sends only the rest.
        return Completable.create { emitter ->
            val photos = getAnswerPhotos().filterNot { it.uploadStatus == UploadStatus.Uploaded }

            val batch = UploadBatch(photos)
            AwsBatchUploader()
                    .withBatch(batch)
                    .onUploadBegan(IBatchUploadListener { i -> updateProgress(i, batch.count()) })
                    .onUploadCompleted(IBatchUploadListener { i -> updateUploadStatus(photos, i, shiftId) })
                    .onBatchCompleted(IBatchUploadListener { emitter.onComplete() })
                    .upload()

            // Finalize is sent from this body after upload() returns, not from the batch-completed
            // callback.
            statusBus.onNext(SubmitStatusEvent(SubmitStatusEvent.Type.Finalize))
            EventLogger.logPhotosUploadEnd(photos.size)
        }.doOnSubscribe { Timber.d("Uploading photos with old uploader") }.subscribeOn(Schedulers.newThread())
    }

    private fun confirmShift(shiftId: Long): Completable {
        return ApiProvider.api
                .confirmShift(shiftId)
                .subscribeOn(Schedulers.newThread())
                .ifAlreadyConfirmed {
                    // When the server says the shift is already confirmed, the reserved shift
                    // fetched through ReservedShiftManager stands in as the result, so success
                    // handling still runs.
                    ReservedShiftManager().getReservedShift(shiftId)
                }
                .doOnSuccess { shift ->
                    EventLogger.logShiftAbandoned(shift.jobId)
                    handleSuccessfulConfirmation(shift)
                }
                .ignoreElement()
    }

    /**
     * The index refers to the filtered list built in uploadPhotosOld, not to the full photo set.
     * After marking the photo, the whole survey is stored for the shift.
     */
    private fun updateUploadStatus(photoList: List<AnswerPhoto>, index: Int, shiftId: Long) {
        photoList[index].uploadStatus = UploadStatus.Uploaded

        val databaseManager = EasyShiftApplication.application.databaseManager
        databaseManager.storeSurveyForShift(shiftId, survey)
    }


    private fun updateProgress(index: Int, fileCount: Int) {
        // The index is the photo now starting, so 3 of 8 gives 37 (37.5 truncated), and the first
        // photo reports 0 percent.
        val percent = ((index.toDouble() / fileCount) * 100).toInt()
        statusBus.onNext(
                SubmitStatusEvent(SubmitStatusEvent.Type.PhotoUpload,
                        percentageComplete = percent,
                        uploadCount = index,
                        totalCount = fileCount))
    }

    private fun <T> Single<T>.ifAlreadySubmitted(proceed: () -> Single<T>) : Single<T> {
        return ifAlreadyDone("shifts.already_submitted", proceed)
    }

    private fun <T> Single<T>.ifAlreadyConfirmed(proceed: () -> Single<T>) : Single<T> {
        return ifAlreadyDone("shifts.already_confirmed", proceed)
    }

    /**
     * Swaps in proceed() only for an ApiError that carries the given code; any other failure
     * passes through unchanged.
     */
    private fun <T> Single<T>.ifAlreadyDone(code: String, proceed: () -> Single<T>) : Single<T> {
        return this.onErrorResumeNext {
            if (it is ApiError && it.hasCode(code)) {
                proceed()
            } else {
                Single.error(it)
            }
        }
    }

    internal fun getAnswerPhotos() : List<AnswerPhoto> {
        // Gathers the photos of every Photo answer, plus the exception's photos or an empty list,
        // into one flat list. Each Photo answer's value is cast to PhotoList.
        val answerPhotos = survey.answers
                .filter { it.type == AnswerType.Photo }
                .map { it.value as PhotoList }
                .plusElement(survey.exception?.photos ?: PhotoList())
                .flatten()

        // Used only for the debug log below; the returned list also includes photos already
        // uploaded.
        val currentlyUploadingCount = answerPhotos
                .filterNot { it.uploadStatus == UploadStatus.Uploaded }
                .count()

        Timber.d("Extracted photos -> " +
                "Total in survey: %d, " +
                "Currently Uploading: %d", answerPhotos.size, currentlyUploadingCount)

        return answerPhotos
    }
}
