/*
 * Runs the survey submission for one shift as a WorkManager job, in three Rx steps taken in order:
 * post the survey, upload its photos, then confirm the shift. createWork loads the survey from the
 * database into a field, and later steps update it and store it again, so a rerun after a partial
 * failure skips a submission already recorded and any photo whose status is already Uploaded. Each
 * stage reports progress by broadcasting a SubmitStatusEvent through the application context.
 * Server errors saying the shift was already submitted or confirmed are treated as success.
 */
package com.zenrevex.easyshift.survey.submit.background

import android.content.Context
import android.content.Intent

import androidx.work.RxWorker
import androidx.work.WorkerParameters

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.zenrevex.android.util.BatteryWatcher
import com.zenrevex.android.util.EventLogger
import com.zenrevex.easyshift.EasyShiftApplication
import com.zenrevex.easyshiftrx.api.dao.ReservedShiftManager
import com.zenrevex.easyshiftrx.api.models.enums.AnswerType
import com.zenrevex.easyshiftrx.api.models.local.AnswerPhoto
import com.zenrevex.easyshiftrx.api.models.local.PhotoList
import com.zenrevex.easyshiftrx.api.models.local.Survey
import com.zenrevex.easyshiftrx.api.models.local.UploadStatus
import com.zenrevex.easyshiftrx.api.models.remote.Shift
import com.zenrevex.easyshiftrx.api.network.ApiProvider
import com.zenrevex.easyshiftrx.api.network.errors.ApiError

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.security.cert.CertPathValidatorException
import java.util.Date

import timber.log.Timber

class SurveySubmissionWorker(appContext: Context, workerParams: WorkerParameters) :
    RxWorker(appContext, workerParams) {

    companion object {
        /**
         * Key of the input data entry holding the shift id; when it is absent, createWork reads
         * -1.
         */
        const val SHIFT_ID_KEY = "shiftId"
    }

    /**
     * Wall-clock time in ms, set when submitShift builds its step; handleSuccessfulConfirmation
     * subtracts it to log how long the whole submission took.
     */
    private var submitStartMs: Long = 0
    /**
     * Set in createWork before submit is called; calling submit without it throws on first access.
     */
    private lateinit var survey: Survey

    private fun broadcastSubmitStatusEvent(submitStatusEvent: SubmitStatusEvent) {
        val intent = Intent()
        // Receivers must filter on this exact action and read the event from the extra key below.
        intent.action = "SubmissionBroadcastKey"
        intent.putExtra("SubmissionEventKey", submitStatusEvent)
        EasyShiftApplication.application.applicationContext.sendBroadcast(intent)
    }

    /**
     * Shorthand for events that carry only a type and no finished shift.
     */
    private fun broadcastSubmitStatusEvent(submitStatusEventType: SubmitStatusEvent.Type) {
        val submitStatusEvent = SubmitStatusEvent(
            type = submitStatusEventType,
            finishedShift = null
        )
        broadcastSubmitStatusEvent(submitStatusEvent)
    }

    private fun confirmShift(shiftId: Long): Completable {
        val confirm = ApiProvider.api
            .confirmShift(shiftId)
            .subscribeOn(Schedulers.io())
            .onErrorResumeNext(ifAlreadyConfirmed {
                // The shift is already confirmed, so fetch it instead
                ReservedShiftManager().getReservedShift(shiftId)
            })
            .doOnSuccess { shift: Shift ->
                Timber.d("New Survey Submitter: confirmShift(%d) Completed.", shiftId)
                // Runs only after the confirm call or the already-confirmed fallback succeeds, so
                // the shift is either the server's reply or the fetched reserved shift.
                EventLogger.logShiftAbandoned(shift.jobId)
                handleSuccessfulConfirmation(shift)
            }.ignoreElement()

        return confirm
    }

    /**
     * Flattens the photos of every Photo-type answer, plus the exception's photos (an empty
     * PhotoList when there is no exception), into one list; a Photo answer whose value is not a
     * PhotoList makes the cast throw.
     */
    private fun getAnswerPhotos() = survey.answers
        .filter { it.type == AnswerType.Photo }
        .map { it.value as PhotoList }
        .plusElement(survey.exception?.photos ?: PhotoList())
        .flatten()
        .also {
            // Counts photos not yet Uploaded, for the log only; the returned list still includes
            // the uploaded ones.
            val uploading = it.count { photo -> photo.uploadStatus != UploadStatus.Uploaded}
            Timber.d("Extracted photos -> Total in survey: %d, Currently Uploading: %d", it.size, uploading)
        }

    private fun handleError(error: Throwable) {
        broadcastSubmitStatusEvent(SubmitStatusEvent.Type.Error(error))

        // Only certificate path failures go to Crashlytics; every error is still broadcast and
        // logged.
        if(error is CertPathValidatorException)
            FirebaseCrashlytics.getInstance().recordException(error)

        Timber.e(error, "Submission error -> ")
        // A null message is logged as an empty string.
        EventLogger.logSurveySubmitFailed(error.message ?: "")
    }

    private fun handleSuccessfulConfirmation(shift: Shift) {

        broadcastSubmitStatusEvent(
            SubmitStatusEvent(type = SubmitStatusEvent.Type.Success, finishedShift = shift)
        )

        // Duration in seconds as a float, e.g. a start at 1,000 ms and an end at 13,500 ms gives
        // 12.5.
        EventLogger.logSurveySubmitEnd(

            shift.jobId,
            (Date().time - submitStartMs) / 1000f
        )

        // Deletes the local photo files, uploaded ones included, before the survey that lists them
        // is removed.
        getAnswerPhotos().map { it.file() }
            .forEach { it.delete() }

        // Now the shift is complete, so remove the survey
        EasyShiftApplication.application.databaseManager.removeSurveyForShift(shift.id)
    }

    private fun handleSuccessfulSubmission(shiftId: Long) {
        // Raising submissionAttempts above zero and storing it makes a rerun take the skip branch
        // in submitShift instead of posting the survey again.
        survey = survey.newBuilder().incrementSubmissionAttempts().build()
        val databaseManager = EasyShiftApplication.application.databaseManager
        databaseManager.storeSurveyForShift(shiftId, survey)
        broadcastSubmitStatusEvent(SubmitStatusEvent.Type.PhotoUpload)
    }

    private fun <T> ifAlreadyConfirmed(proceed: () -> Single<T>): (Throwable) -> Single<T> =
        ifAlreadyDone("shifts.already_confirmed") { proceed() }

    /**
     * Builds an onErrorResumeNext handler: an ApiError with the given code switches to proceed(),
     * and any other error is re-emitted unchanged so the chain still fails.
     */
    private fun <T> ifAlreadyDone(code: String, proceed: () -> Single<T>):
            (Throwable) -> Single<T> = { error ->
        if (error is ApiError && error.hasCode(code)) {
            proceed()
        } else {
            Single.error(error)
        }
    }

    private fun <T> ifAlreadySubmitted(proceed: () -> Single<T>): (Throwable) -> Single<T> =
        ifAlreadyDone("shifts.already_submitted") { proceed() }

    /**
     * The statements before the returned Completable run when submit assembles the chain, not when
     * it is subscribed.
     */
    private fun submitShift(shiftId: Long): Completable {

        // When we are a work manager task, we may be resumed with the survey already submitted (attempt)
        submitStartMs = Date().time
        broadcastSubmitStatusEvent(SubmitStatusEvent.Type.Begin)

        return when {
            // A stored attempt count above zero means an earlier run already got past submission,
            // so this step completes at once and the flow moves on to photo upload.
            survey.submissionAttempts > 0 -> {
                broadcastSubmitStatusEvent(SubmitStatusEvent.Type.PhotoUpload)
                Completable.complete()
            }
            else -> {
                broadcastSubmitStatusEvent(SubmitStatusEvent.Type.Submitting)
                // The already-submitted error is mapped to the requested shiftId, so
                // handleSuccessfulSubmission still runs and records the attempt.
                ApiProvider.api
                    .submitShift(shiftId, survey)
                    .subscribeOn(Schedulers.io())
                    .map { shift: Shift -> shift.id }
                    .onErrorResumeNext(
                        ifAlreadySubmitted { Single.just(shiftId) })
                    .doOnSuccess { id: Long ->
                        Timber.d("New Survey Submitter: submitShift($shiftId) Complete")
                        EventLogger.logShiftStarted(id)
                        handleSuccessfulSubmission(id)
                    }
                    .ignoreElement()
            }
        }

    }

    /**
     * The percentage is truncated, e.g. 2 of 3 gives 66. Only upload callbacks call this, and they
     * exist only when at least one photo is pending, so fileCount is never zero here.
     */
    private fun updateProgress(index: Int, fileCount: Int) {
        broadcastSubmitStatusEvent(
            SubmitStatusEvent(
                type = SubmitStatusEvent.Type.PhotoUpload,
                totalCount = fileCount,
                uploadCount = index,
                percentageComplete = (index.toDouble() / fileCount.toDouble() * 100).toInt()
            )
        )
    }

    internal fun updateUploadStatus(
        photoList: List<AnswerPhoto>,
        index: Int,
        shiftId: Long
    ) {
        // Marks the photo in place, then saves the survey field, so progress is persisted after
        // each upload rather than only at the end.
        photoList[index].uploadStatus = UploadStatus.Uploaded

        //save to shared
        val databaseManager = EasyShiftApplication.application.databaseManager
        databaseManager.storeSurveyForShift(shiftId, survey)
    }

    private fun uploadPhotos(shiftId: Long): Completable {

        // Photos of the survey and its exception that are not uploaded yet
        val photoList = getAnswerPhotos().filter { it.uploadStatus != UploadStatus.Uploaded }

        // Count of finished uploads shared by all callbacks; it follows completion order, while
        // photoIndex keeps each photo's position for marking its status.
        var index = 0
        val uploads = photoList.mapIndexed { photoIndex, photo ->
            ApiProvider.awsApi
                .uploadFile(photo.file())
                .doOnSubscribe {
                    // Reports how many uploads have finished at the moment each upload is
                    // subscribed.
                    updateProgress(
                        index = index,
                        fileCount = photoList.size
                    )

                }.doOnComplete {
                    Timber.d("%s%d%s%d%s%s",
                        "New Survey Submitter: uploadPhotos(", shiftId, ") Completed. index:",
                        index, " maxIndex:",
                        (photoList.size - 1), " ",
                        photo.remoteName()
                    )
                    updateUploadStatus(
                        photoList = photoList,
                        index = photoIndex,
                        shiftId = shiftId
                    )
                    // After this increment, e.g. the second finished upload of four reports 2 of 4
                    // at 50%.
                    index++
                    updateProgress(index = index, fileCount = photoList.size)
                }
        }

        // merge subscribes to every upload at once and completes only when all of them do; any
        // failed upload fails the whole step. With no pending photos it completes at once and
        // still broadcasts Finalize.
        val uploadAllPhotos = Completable.merge(uploads).doOnComplete {
            broadcastSubmitStatusEvent(SubmitStatusEvent.Type.Finalize)
            EventLogger.logPhotosUploadEnd(photoList.size)
        }

        return uploadAllPhotos
    }

    override fun createWork(): Single<Result> {
        // A survey must already be stored for this shift; if none is, the !! throws here.
        val shiftId = inputData.getLong(SHIFT_ID_KEY, -1L).apply {
            survey = EasyShiftApplication.application.databaseManager.getSurveyForShift(this)!!
        }

        // Errors are not mapped to a Result, so they reach WorkManager as an error from the
        // Single.
        return submit(shiftId).toSingle { Result.success() }
    }

    fun submit(shiftId: Long): Completable {
        val context = applicationContext
        BatteryWatcher.start(context, shiftId, "Submission")
        // concatArray runs the steps one after another and stops at the first error, so photos are
        // uploaded only after submission succeeds, and confirmation runs only after every upload.
        return Completable.concatArray(
            submitShift(shiftId),
            uploadPhotos(shiftId),
            confirmShift(shiftId)
        ).doOnComplete {
            // On success the watcher is finished; on error, handleError broadcasts and logs first,
            // then the watcher is quit.
            BatteryWatcher.finish(context, shiftId)
        }.doOnError { e -> handleError(e); BatteryWatcher.quit(context, shiftId) }
    }
}
