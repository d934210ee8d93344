/*
 * Collects up to MAX_IMAGES photos as a PhotoList answer and shows them in a three-column grid.
 * Taking a photo checks camera permission, then starts one of two camera activities, chosen by a
 * preference, and passes the number of photos still allowed. onActivityResult waits for
 * viewModel.ready, then savePhotos appends the returned paths to the existing photos and saves
 * them. Long-pressing a photo asks for confirmation, deletes the file and saves the list without
 * it, or deletes the answer once no photos remain. Every save or delete ends in refresh, which
 * reloads the adapter and updates the button.
 */
package com.zenrevex.easyshift.survey.question

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenrevex.android.util.checksum
import com.zenrevex.android.util.remoteName
import com.zenrevex.easyshift.EasyShiftApplication
import com.zenrevex.easyshift.EasyShiftCameraActivity
import com.zenrevex.easyshift.ImageViewerActivity
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.preferences.DefaultPreferences
import com.zenrevex.easyshift.util.extensions.alert.showAlertDialogError
import com.zenrevex.easyshift.util.getCameraPermissionThenDo
import com.zenrevex.easyshiftrx.api.models.enums.AnswerType
import com.zenrevex.easyshiftrx.api.models.local.Answer
import com.zenrevex.easyshiftrx.api.models.local.AnswerPhoto
import com.zenrevex.easyshiftrx.api.models.local.PhotoList
import com.zenrevex.easyshiftrx.api.models.local.UploadStatus
import com.zenrevex.easyshiftrx.api.models.remote.Question
import com.zenrevex.easyshiftrx.camera2.Camera2Activity
import com.zenrevex.easyshiftrx.survey.AnswerKey
import com.squareup.picasso.Picasso
import io.reactivex.Observable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.fragment_question_photo.*
import kotlinx.android.synthetic.main.list_item_photo.view.*
import timber.log.Timber
import java.io.File

class PhotoQuestionFragment : QuestionFragment() {

    companion object {
        /**
         * Request code passed to startActivityForResult and matched in onActivityResult to pick
         * out camera results.
         */
        private const val TAKE_PHOTO_REQUEST = 101
        /**
         * Upper limit on photos per answer: refresh disables the button at this count, and
         * takePhoto sends MAX_IMAGES minus existing photos (60 - 12 = 48) to the camera.
         */
        private const val MAX_IMAGES = 60
        private const val NUM_COLUMNS = 3
        /**
         * Intent extra key sent to the camera activity; SAVED_PHOTO_URIS is the key read back from
         * its result.
         */
        private const val NUMBER_OF_PHOTOS_REQUIRED = "number_of_photos_required"
        private const val SAVED_PHOTO_URIS = "saved_photo_uris"
    }

    /**
     * Stays null until setupViews runs with a context; until then refresh does nothing.
     */
    private var photosAdapter: PhotoAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Timber.d("$this onCreateView")
        return inflater.inflate(R.layout.fragment_question_photo, container, false)
    }

    override fun setupViews(question: Question, answerKey: AnswerKey) {
        super.setupViews(question, answerKey)

        // If the fragment has no context, the grid adapter and the button listener are not set up.
        context?.let {ctx ->
            photosAdapter = PhotoAdapter(ctx)
            photos_grid_view.layoutManager = GridLayoutManager(ctx, NUM_COLUMNS)
            photos_grid_view.adapter = photosAdapter
            button_take_photo.setOnClickListener {
                attemptTakePhoto()
            }
        }
    }

    override fun updateUi(question: Question, answerKey: AnswerKey) {
        super.updateUi(question, answerKey)

        // Re-renders the grid from the current answer whenever the parent updates the UI.
        refresh()
    }

    fun refresh() {
        photosAdapter?.let {
            // A missing or non-PhotoList value falls back to an empty PhotoList, which clears the
            // grid.
            val answer = answer?.value as? PhotoList
            it.update(answer ?: PhotoList())
            // For example, 60 photos disable the button and 59 leave it enabled.
            button_take_photo.isEnabled = it.itemCount < MAX_IMAGES
        }
    }

    /**
     * Does nothing when there is no answer or its value is null. The photo is removed from the
     * result of copy(), not from the answer's value, and the reduced list is saved through
     * saveAnswerWithPhotos.
     */
    private fun deleteImageForAnswer(answerPhoto: AnswerPhoto) {
        answer?.let { answer ->
            (answer.value as PhotoList?)?.let{
                it.copy()?.let { copyOfPhotoList ->
                    Observable.just(answerPhoto)
                            .doOnNext { deletePhoto(it) }
                            .map {
                                copyOfPhotoList.remove(it)
                                copyOfPhotoList
                            }
                            .subscribeBy(
                                    onError = {
                                        showAlertDialogError(R.string.surveyException_error_deletePhoto, it)
                                    },
                                    onNext = {
                                        saveAnswerWithPhotos(answer, it)
                                    }
                            ).addTo(compositeDisposable)
                }
            }
        }
    }

    /**
     * Deletes the photo from disk
     * Debug logs the image path before removing it
     */
    private fun deletePhoto(photo: AnswerPhoto) {
        Timber.d("Deleting Photo ->%s", photo.imagePath)
        File(photo.imagePath).delete()
    }

    /**
     * from(answer) keeps the answer's other fields and swaps in the new list; an empty list
     * deletes the answer, so no answer is kept with zero photos.
     */
    private fun saveAnswerWithPhotos(answer: Answer, photos: PhotoList) {
        if (photos.isNotEmpty()) {
            saveAnswer(Answer.Builder().from(answer).value(photos).build())
        }
        else {
            deleteAnswer()
        }

        refresh()
    }

    /**
     * Reads the answer and key from viewModel rather than the fragment's answer property; does
     * nothing when currentAnswerKey is null.
     */
    private fun savePhotos(photoUrls: List<String>) {
        val answer = viewModel.currentAnswer()
        viewModel.currentAnswerKey()?.let { answerKey ->
            val photoList = PhotoList()

            //If answer existed, there is list of photos. Need to copy those over to new PhotoList.
            answer?.value?.let{
                photoList.addAll(it as PhotoList)
            }

            // Each new path becomes an AnswerPhoto carrying the file's checksum and remoteName,
            // and it is marked NotUploaded.
            photoList.addAll(photoUrls.map {
                val file = File(it)
                return@map AnswerPhoto.Builder()
                        .imagePath(it)
                        .checksum(file.checksum())
                        .uploadStatus(UploadStatus.NotUploaded)
                        .uploadId(file.remoteName())
                        .build()
            })

            // The list is empty only when there were no existing photos and photoUrls was empty;
            // in that case the answer is deleted.
            if (photoList.size > 0) {
                Timber.d("answerKey: $answerKey")
                saveAnswer(Answer.Builder()
                        .type(AnswerType.Photo)
                        .setLocationParams()
                        .answerKey(answerKey)
                        .value(photoList)
                        .build())
            }
            else {
                deleteAnswer()
            }


            refresh()
        }
    }

    /**
     * Only the positive button deletes; the negative button just closes the dialog.
     */
    private fun confirmDeleteImage(photo: AnswerPhoto) {
        AlertDialog.Builder(activity)
                .setTitle(getString(R.string.tasks_button_deletePhoto))
                .setMessage(getString(R.string.tasks_alert_deletePhotoWarning_message))
                .setPositiveButton(getString(R.string.surveyException_button_deletePhotoOkay)) { _, _ ->
                    deleteImageForAnswer(photo)
                }
                .setNegativeButton(getString(R.string.surveyException_button_deletePhotoCancel)) { _, _ -> }
                .show()
    }



    /**
     * On refusal a short toast explains that camera permission is needed, shown only while an
     * activity is attached.
     */
    private fun attemptTakePhoto() {
        getCameraPermissionThenDo(
                onGranted = {
                    takePhoto()
                },
                onRejected = {
                    val noPermissionMsg = getString(R.string.photoQuestion_message_cameraPermissionRequired)
                    activity?.let {
                        Toast.makeText(it, noPermissionMsg, Toast.LENGTH_SHORT).show()
                    }
                }
        )
    }

    private fun takePhoto() {
        // Counts existing photos; a null answer or null value counts as 0, so the camera is
        // allowed the full MAX_IMAGES.
        val photosTaken = (answer)?.let { answer ->
            if (answer.value != null) {
                val existingPhotos = answer.value as PhotoList
                existingPhotos.size
            }
            else{
                0
            }
        } ?: 0

        val remainingPhotos =  MAX_IMAGES - photosTaken

        // feature flag for the new camera implementation
        val intent: Intent
        val defaultPreferences = DefaultPreferences()

        // The useNewCamera preference chooses Camera2Activity over EasyShiftCameraActivity; both
        // receive the same remaining-photo extra and request code.
        if (defaultPreferences.useNewCamera) {
            intent =  Intent(EasyShiftApplication.application, Camera2Activity::class.java)
                    .putExtra(NUMBER_OF_PHOTOS_REQUIRED, remainingPhotos)

        } else {
            intent =  Intent(EasyShiftApplication.application, EasyShiftCameraActivity::class.java)
                    .putExtra(NUMBER_OF_PHOTOS_REQUIRED, remainingPhotos)
        }
        startActivityForResult(intent, TAKE_PHOTO_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result code other than RESULT_CANCELED is treated as photos being returned.
        if (requestCode == TAKE_PHOTO_REQUEST && resultCode != Activity.RESULT_CANCELED) {
            val saved_photo_uris = data!!.getStringArrayListExtra(SAVED_PHOTO_URIS)
            // Saving waits for viewModel.ready to emit; each emission calls savePhotos, and the
            // subscription is tied to compositeDisposable.
            viewModel.ready.subscribe {
                savePhotos(saved_photo_uris)
            }.addTo(compositeDisposable)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Inner class, so bound views can call the fragment's confirmDeleteImage and startActivity.
     */
    inner class PhotoAdapter(private val context: Context) : RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder>() {
        private var photoList = emptyList<AnswerPhoto>()

        override fun getItemCount(): Int {
            return photoList.size
        }

        /**
         * Replaces the list reference and redraws every row; it does not compute per-item changes.
         */
        fun update(photos: List<AnswerPhoto>) {
            this.photoList = photos
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(photoViewHolder: PhotoViewHolder, position: Int) {
            val photo = photoList[position]
            val fileUri = "file://" + photo.imagePath
            Picasso.with(context)
                    .load(fileUri)
                    .fit()
                    .centerCrop()
                    .noPlaceholder()
                    .into(photoViewHolder.itemView.photo_container)
            photoViewHolder.itemView.photo_container.setOnLongClickListener {
                confirmDeleteImage(photo)
                // Returning true consumes the long press, so a long press does not also trigger
                // the click handler below.
                true
            }
            photoViewHolder.itemView.photo_container.setOnClickListener {
                // A tap opens the full image, passing the same file URI under the "_image_url"
                // extra.
                startActivity(Intent(activity, ImageViewerActivity::class.java)
                        .putExtra("_image_url", fileUri))
            }
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): PhotoViewHolder {
            val v = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.list_item_photo, viewGroup, false)
            return PhotoViewHolder(v)
        }

        inner class PhotoViewHolder(v: View) : RecyclerView.ViewHolder(v)
    }
}
