/*
 * Lets the user pick a reason for an exception on a shift, attach photos from a camera screen, and
 * then either abandon the shift or submit a survey that carries the exception. The radio group
 * stream and the adapter's photo-list stream are combined to drive the continue button's text and
 * enabled flag, and to switch between the photo card and the abandon prompt. The fragment's
 * photoList is the same instance the adapter holds after its first update. Both the submit and
 * abandon paths need surveyManager, which is set only after the view model state has emitted;
 * until then, continue does nothing.
 */
package com.zenrevex.easyshift.survey.submit

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenrevex.android.util.DeviceInfo
import com.zenrevex.android.util.EventLogger
import com.zenrevex.android.util.checksum
import com.zenrevex.easyshift.BuildConfig
import com.zenrevex.easyshift.EasyShiftApplication
import com.zenrevex.easyshift.EasyShiftCameraActivity
import com.zenrevex.easyshift.ImageViewerActivity
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.fragment.EasyShiftBaseFragment
import com.zenrevex.easyshift.preferences.DefaultPreferences
import com.zenrevex.easyshift.util.DeviceUtil
import com.zenrevex.easyshift.util.getCameraPermissionThenDo
import com.zenrevex.easyshift.util.extensions.alert.showAlertDialog
import com.zenrevex.easyshift.util.extensions.alert.showAlertDialogError
import com.zenrevex.easyshiftrx.api.dao.GeneralShiftManager
import com.zenrevex.easyshiftrx.api.models.local.AnswerPhoto
import com.zenrevex.easyshiftrx.api.models.local.PhotoList
import com.zenrevex.easyshiftrx.api.models.local.Survey
import com.zenrevex.easyshiftrx.api.models.local.SurveyException
import com.zenrevex.easyshiftrx.api.models.local.SurveyExceptionType
import com.zenrevex.easyshiftrx.api.models.local.UploadStatus
import com.zenrevex.easyshiftrx.api.models.remote.Shift
import com.zenrevex.easyshiftrx.camera2.Camera2Activity
import com.zenrevex.easyshiftrx.survey.SurveyManager
import com.squareup.picasso.Picasso

import com.jakewharton.rxbinding2.widget.RxRadioGroup

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

import java.io.File

/**
 * The layout must provide the photo grid, the take-photo button, the continue button, the reason
 * radio group and both cards, because onViewCreated looks each one up by id.
 */
class ShiftExceptionFragment : EasyShiftBaseFragment() {

    private lateinit var submitSurveyViewModel: SubmitSurveyViewModel
    /**
     * Set in onViewCreated. The radio-group and camera-result paths call it, so neither can run
     * before the view exists.
     */
    private lateinit var photosAdapter: ShiftExceptionFragment.PhotoAdapter
    /**
     * Cached from each view model state emission. It stays null until the first one arrives.
     */
    private var surveyManager: SurveyManager? = null

    /**
     * Holds the photos for the exception. Camera results add to it, deletion removes from it, and
     * the adapter is handed this same instance.
     */
    private val photoList: PhotoList = PhotoList()
    /**
     * Updated as a side effect of the radio stream and read when continue is tapped, so it always
     * matches the last checked radio button.
     */
    private var selectedExceptionType: SurveyExceptionType = SurveyExceptionType.Unknown

    /**
     * Bundles the continue button's label with whether it can be tapped.
     */
    inner class ButtonState(val text: String, val enabled: Boolean)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_survey_exception, container, false)

        /**
         * The state is restored only when the bundle has the key written by onSaveInstanceState;
         * otherwise the view model starts with null state.
         */
        val instanceState: SubmitSurveyState? = if (savedInstanceState != null &&
            savedInstanceState.containsKey(SAVED_STATE_KEY)) {
            savedInstanceState.getParcelable(SAVED_STATE_KEY)
        } else {
            null
        }

        submitSurveyViewModel = SubmitSurveyViewModel.newInstance(requireActivity(), instanceState)

        /**
         * Each emitted state replaces the cached surveyManager on the main thread. Errors are only
         * logged.
         */
        submitSurveyViewModel.observableState.observeOn(AndroidSchedulers.mainThread()).subscribeBy(onError = { timber.log.Timber.e(it) }) {
            surveyManager = it.surveyManager
        }.addTo(compositeDisposable)

        return rootView
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Writes the view model state under the key that onCreateView reads back after recreation.
        outState.putParcelable(SAVED_STATE_KEY, submitSurveyViewModel.state)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireActivity().title = getString(R.string.surveyExceptionReason_title)

        val photosGridView = requireView().findViewById<RecyclerView>(R.id.photos_grid_view)
        photosAdapter = PhotoAdapter(requireContext())
        // Shows thumbnails three per row.
        photosGridView.layoutManager = GridLayoutManager(context, 3)
        photosGridView.adapter = photosAdapter

        requireView().findViewById<TextView>(R.id.button_take_photo).setOnClickListener {
            onTakePhoto()
        }

        requireView().findViewById<Button>(R.id.continue_button).setOnClickListener {
            onContinueButtonClicked()
        }

        // RxBinding emits the currently checked id first and then each change. share lets the
        // three subscribers below use one listener, so doOnNext runs once per change.
        val exceptionTypeObservable = RxRadioGroup.checkedChanges(requireView()
            .findViewById<RadioGroup>(R.id.exception_reason_radio_group))
            .map {
                ReasonIdToExceptionType.apply(it)
            }.doOnNext { selectedExceptionType = it }.share()

        // The adapter's subject already holds an empty list from its init block, so this emits 0
        // right away. combineLatest can then produce a state as soon as a reason is known.
        val photoListObservable = photosAdapter.observable().map { it.size }

        val buttonStateObservable = Observables.combineLatest(
            exceptionTypeObservable,
            photoListObservable
        ).map {

            // With no reason chosen, the button is disabled. Abandon enables it without photos.
            // Any other reason with 0 photos shows the no-photo message disabled, while 1 or more
            // photos enables end shift.
            when (it.first) {
                SurveyExceptionType.Unknown -> {
                    selectReasonButtonState()
                }

                SurveyExceptionType.Abandon -> {
                    endShiftButtonState()
                }

                else -> {
                    when (it.second) {
                        0 -> {
                            takePhotoButtonState()
                        }

                        else -> {
                            endShiftButtonState()
                        }
                    }
                }
            }
        }

        buttonStateObservable
            .subscribeBy(onError = { e ->
                this.showAlertDialog(e)
            }, onNext = {
                requireView().findViewById<Button>(R.id.continue_button).isEnabled = it.enabled
                requireView().findViewById<Button>(R.id.continue_button).text = it.text
            })
            .addTo(compositeDisposable)

        // Abandon needs no photos, so the photo card is hidden; every other type shows it.
        val photoAreaObservable = exceptionTypeObservable.map {
            if (it == SurveyExceptionType.Abandon) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }

        photoAreaObservable
            .subscribeBy(onError = { e ->
                this.showAlertDialog(e)
            }, onNext = {
                requireView().findViewById<CardView>(R.id.take_photo_card).visibility = it
            })
            .addTo(compositeDisposable)

        // Shows the abandon prompt card only for Abandon, the reverse of the photo card's
        // visibility.
        val abandonPromptObservable = exceptionTypeObservable.map {
            if (it == SurveyExceptionType.Abandon) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        abandonPromptObservable
            .subscribeBy(onError = { e ->
                this.showAlertDialog(e)
            }, onNext = {
                requireView().findViewById<CardView>(R.id.cardview_abandon_prompt).visibility = it
            })
            .addTo(compositeDisposable)
    }

    private fun selectReasonButtonState(): ButtonState {
        return ButtonState(
            getString(R.string.surveyException_button_continue),
            false)
    }

    private fun takePhotoButtonState(): ButtonState {
        return ButtonState(
            getString(R.string.surveyException_error_noPhoto),
            false)
    }

    private fun endShiftButtonState(): ButtonState {
        return ButtonState(
            getString(R.string.surveyExceptionReason_button_endShift),
            true)
    }

    private fun onTakePhoto() {

        // Runs takePhoto when camera permission is available. Otherwise a short toast is shown if
        // the fragment is still attached to an activity.
        getCameraPermissionThenDo(
            ::takePhoto,
            {
                val message = getString(R.string.photoQuestion_message_cameraPermissionRequired)
                activity?.run { Toast.makeText(this, message, Toast.LENGTH_SHORT).show() }
            }
        )
    }

    private fun takePhoto() {

        // Sent to the camera screen as the number of photos required per launch. Photos from
        // successive launches still add up in photoList.
        val surveyExceptionMaxPhotos = 3
        // The preference chooses which camera activity to start; both receive the same extra and
        // request code.
        val cameraClass = if (DefaultPreferences().useNewCamera) Camera2Activity::class.java else EasyShiftCameraActivity::class.java

        val i = Intent(
            EasyShiftApplication.application,
            cameraClass
        ).putExtra("number_of_photos_required", Integer.valueOf(surveyExceptionMaxPhotos))
        // Request code 101 must match the check in onActivityResult.
        startActivityForResult(i, 101)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result other than RESULT_CANCELED is treated as success. The data intent and each
        // checksum are asserted non-null with !!, so a missing value throws here.
        if (requestCode == 101 && resultCode != android.app.Activity.RESULT_CANCELED) {

            val contentsPaths = data!!.getStringArrayListExtra("saved_photo_uris")

            for (path: String in contentsPaths) {
                // The checksum also names the upload: a checksum c gives uploadId "c.jpg".
                val checksum = File(path).checksum()!!

                val answerPhoto = AnswerPhoto.Builder()
                        .imagePath(path)
                        .checksum(checksum)
                        .uploadStatus(UploadStatus.NotUploaded)
                        .uploadId("$checksum.jpg")
                        .build()

                photoList.add(answerPhoto)
            }
            // Passing the mutated list refreshes the grid and re-emits its size, which can enable
            // the continue button.
            photosAdapter.update(photoList)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun onContinueButtonClicked() {

        if (selectedExceptionType == SurveyExceptionType.Abandon) {
            abandonShift()
        } else {
            // Non-abandon reasons submit the photo list together with the chosen type.
            val exception = SurveyException(selectedExceptionType, photoList)
            submitSurveyWithException(exception)
        }
    }

    private fun submitSurveyWithException(exception: SurveyException) {
        // Does nothing while surveyManager has not yet arrived from the view model.
        surveyManager?.let {

            // Concatenates device type, application id, version name and connection state name
            // into one descriptive string.
            val deviceType =  "Android: " + DeviceUtil.getDeviceType() + " " + BuildConfig.APPLICATION_ID + " - " + BuildConfig.VERSION_NAME + " - " + DeviceInfo.getConnectionStateName(EasyShiftApplication.application)

            val survey = Survey.Builder()
                    .deviceType(deviceType)
                    .answers(it.prepareAnswersForSurvey())
                    .exception(exception)
                    .build()

            // Logs with the shift's job id and the type's value, or an empty string when the type
            // or its value is null.
            EventLogger.logShiftException(it.shift.jobId, exception.type?.value.orEmpty())

            // Hands the built survey to the view model, which carries out the submission.
            submitSurveyViewModel.beginSubmission(survey)
        }
    }

    internal fun abandonShift() {
        // Returns silently when either the cached manager or the host activity is missing.
        val surveyManager = surveyManager ?: return
        val context = activity ?: return

        // A horizontal bar set to indeterminate serves as the dialog's busy indicator, since no
        // progress amount is known.
        val progressBar = ProgressBar(
            context,
            null,
            android.R.attr.progressBarStyleHorizontal)
        progressBar.isIndeterminate = true

        val builder = AlertDialog.Builder(context)
        val progressDialog = builder.setTitle(R.string.abandon_hud_abandoning).setView(progressBar).show()

        // The dialog is dismissed on both error and success before any result is shown. Only a
        // Shift result counts as success; null or any other value shows the abandon error.
        val signal = GeneralShiftManager.abandonShift(surveyManager.shift.id)
            .subscribeBy(
                onError = {
                    progressDialog.dismiss()
                    context.showAlertDialogError(R.string.error_generic_title, it)
                }, onSuccess = {
                    progressDialog.dismiss()

                    when (it) {
                        null -> {
                            context.showAlertDialogError(R.string.abandon_error_title, GenericException())
                        }

                        is Shift -> {
                            // Records that the shift was abandoned in app state before the success
                            // handler runs.
                            EasyShiftApplication.application.appState().setSubmitNewWorkOfferingFetch(SubmitNewWorkOfferingFetch.SHIFT_ABANDONED)
                            AbandonSuccessHandler(progressDialog, context).invoke(it)
                        }

                        else -> {
                            context.showAlertDialogError(R.string.abandon_error_title, GenericException())
                        }
                    }
                })

        // Tying the call to compositeDisposable means disposing that container also cancels a
        // pending abandon.
        signal.addTo(compositeDisposable)
    }

    /**
     * Publishes each list it is given, so the fragment can react to the photo count without
     * holding its own subject.
     */
    inner class PhotoAdapter(private val context: Context) : RecyclerView.Adapter<ShiftExceptionFragment.PhotoAdapter.PhotoViewHolder>() {

        /**
         * Starts as its own empty list and, after the first update from the fragment, becomes the
         * fragment's photoList instance.
         */
        private var photoList: PhotoList = PhotoList()
        /**
         * A BehaviorSubject replays the latest list to new subscribers. This is why the
         * button-state stream gets a count even when it subscribes after init.
         */
        private val listSubject: io.reactivex.subjects.BehaviorSubject<PhotoList> = io.reactivex.subjects.BehaviorSubject.create()

        override fun getItemCount(): Int = photoList.size

        /**
         * Runs after both fields are initialised, seeding the subject with the empty list.
         */
        init {
            this.update(photoList)
        }

        fun observable(): Observable<PhotoList> {
            return listSubject
        }

        /**
         * Replaces the list reference, emits it, and redraws every row. Callers mutate the list
         * first and then call this.
         */
        fun update(photoList: PhotoList) {
            this.photoList = photoList
            listSubject.onNext(photoList)
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(photoViewHolder: ShiftExceptionFragment.PhotoAdapter.PhotoViewHolder, i: Int) {
            val photo: AnswerPhoto = photoList[i]
            val url = "file://" + photo.imagePath

            Picasso.with(context)
                .load(url)
                .fit()
                .centerCrop()
                .noPlaceholder()
                .into(photoViewHolder.itemView.findViewById<ImageView>(R.id.photo_container))

            // Listeners are set again on every bind, so a recycled view always acts on the photo
            // it currently shows.
            photoViewHolder.itemView.findViewById<View>(R.id.photo_container).setOnLongClickListener {
                confirmDeleteImage(photo)
                true
            }

            photoViewHolder.itemView.findViewById<View>(R.id.photo_container).setOnClickListener {
                // Opens the full-screen viewer with the same file URL used for the thumbnail.
                val intent = Intent(requireContext(), ImageViewerActivity::class.java)
                intent.putExtra("_image_url", url)
                startActivity(intent)
            }
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ShiftExceptionFragment.PhotoAdapter.PhotoViewHolder {
            val view = LayoutInflater.from(viewGroup.context)
                .inflate(
                    R.layout.list_item_photo,
                    viewGroup,
                    false)

            return PhotoViewHolder(view)
        }

        inner class PhotoViewHolder(v: View) : RecyclerView.ViewHolder(v)

        /**
         * Exposes the enclosing fragment instance.
         */
        val fragment get() = this@ShiftExceptionFragment
    }

    internal fun confirmDeleteImage(photo: AnswerPhoto) {

        // Only the positive button deletes; the negative one just closes the dialog.
        AlertDialog.Builder(activity)
            .setTitle(R.string.tasks_button_deletePhoto)
            .setMessage(R.string.tasks_alert_deletePhotoWarning_message)
            .setPositiveButton(R.string.surveyException_button_deletePhotoOkay
            ) { dialog, which -> deleteImageForAnswer(photo) }
            .setNegativeButton(
                R.string.surveyException_button_deletePhotoCancel
            ) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    private fun deleteImageForAnswer(answerPhoto: AnswerPhoto) {
        // The file is deleted on the io scheduler, and the list is updated on the main thread.
        // Only an exception thrown during deletion reaches onError; a false return from delete
        // still removes the entry.
        Observable.just(answerPhoto)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .doOnNext { File(it.imagePath).delete() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = {
                showAlertDialogError(R.string.surveyException_error_deletePhoto, it)
            }, onNext = {
                photoList.remove(it)
                photosAdapter.update(photoList)
            })
            .addTo(compositeDisposable)
    }

    companion object {

        /**
         * Bundle key shared by onSaveInstanceState and onCreateView.
         */
        private const val SAVED_STATE_KEY = "SubmitSurveyViewModelState"

    }
}
