/*
 * Runs a capture session that collects up to a required number of photos and returns their file
 * paths to the caller. Each shutter click reserves a slot through pendingImageCount, then
 * subscribes to the camera fragment's capture observable. An incomplete result adds a pending
 * thumbnail, and a complete result stores the saved Uri in the gallery adapter. Whether the
 * capture succeeds, fails or is disposed, doFinally releases the slot. Finishing is deferred while
 * captures are still in flight, and the adapter's image list survives recreation through
 * SavedState.
 */
package com.zenrevex.easyshiftrx.camera2

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.zenrevex.android.camera.CameraState
import com.zenrevex.android.util.EventLogger
import com.zenrevex.android.widget.GravityCameraShutterButton
import com.zenrevex.easyshift.R

import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

/*
The Camera2Activity used in EasyShift
 */
class Camera2Activity : AppCompatActivity() {
    /**
     * Captures started but not yet ended. They count against the remaining slots, so clicks cannot
     * reserve more captures than the adapter has room for.
     */
    private var pendingImageCount = 0
    /**
     * Set when finishing was requested while captures were in flight. finishPendingImage checks it
     * and retries finishing after each capture ends.
     */
    private var waitingToFinish = false
    private var progressDialog: ProgressDialogFragment? = null
    private lateinit var camera: Camera2Fragment
    private lateinit var imageGallery: ImageGallery
    private lateinit var imageGalleryAdapter: ImageGalleryAdapter
    private val compositeDisposable = io.reactivex.disposables.CompositeDisposable()

    /**
     * Example: with 3 images remaining and 2 captures in flight this is 1 > 0, so true; with 3 in
     * flight it is false.
     */
    private val canCaptureImage: Boolean
        get() = imageGalleryAdapter.imagesRemaining - pendingImageCount > 0

    /**
     * Checked before canCaptureImage in updateUi, so a full gallery forces the shutter off instead
     * of only disabling it.
     */
    private val doneCapturingImages: Boolean
        get() = imageGalleryAdapter.imagesRemaining == 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = ""
        setContentView(R.layout.activity_camera2)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        // Uses 60 when the launching intent has no such extra.
        val numberOfPhotosRequired = intent.getIntExtra("number_of_photos_required", 60)
        // Reads back what onSaveInstanceState stored under the same "data" key. On a first launch
        // this is null, so the adapter starts with an empty list.
        val savedState = savedInstanceState?.getParcelable<SavedState>("data")
        val initialImages = savedState?.images ?: listOf()

        // Both fragments come from the layout inflated above, so setContentView must run first.
        camera = supportFragmentManager.findFragmentById(R.id.fragment_camera2) as Camera2Fragment
        imageGalleryAdapter = ImageGalleryAdapter(numberOfPhotosRequired, initialImages)
        imageGallery = supportFragmentManager.findFragmentById(R.id.fragment_image_gallery) as ImageGallery
        imageGallery.adapter = imageGalleryAdapter

        timber.log.Timber.d("adapter: $imageGalleryAdapter")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes every click and capture subscription that was added with addTo.
        compositeDisposable.dispose()
    }

    public override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.camera, menu)
        return true
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        timber.log.Timber.d("")
        // Only the done item is acted on; every item is still passed to super.
        when (item.itemId) {
            R.id.camera_done -> {
                attemptToFinish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Full screen and the hidden action bar are reapplied on every resume.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        actionBar?.hide()
        setupShutterButton()
        // Refreshes the thumbnails and the shutter state, for example after the gallery rebuilt
        // its slot views in onStart.
        imageGalleryAdapter.notifyDataSetChanged()
        updateUi()
    }

    /**
     * Back goes through the same deferred path as the done item instead of leaving at once.
     */
    public override fun onBackPressed() {
        timber.log.Timber.d("")
        attemptToFinish()
    }

    @Suppress("unused")
    @SuppressLint("ParcelCreator")
    data class SavedState(val images: List<Uri>) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The count is written first, then each Uri, and createFromParcel reads them back in
            // that order.
            dest.writeInt(images.size)
            for (image in images) {
                dest.writeParcelable(image, flags)
            }
        }

        companion object {
            // Suppress warning because it is called with reflection
            @Suppress("UNUSED_VARIABLE")
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(source: Parcel): SavedState {
                    val size = source.readInt()
                    val images = mutableListOf<Uri>()
                    var i = size
                    // Reads exactly size Uris by counting down; a size of 0 gives an empty list.
                    while (i != 0) {
                        images.add(source.readParcelable(SavedState::class.java.classLoader))
                        i -= 1
                    }
                    return SavedState(images)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val images = imageGalleryAdapter.images
        outState.putParcelable("data", SavedState(images))
    }

    /**
     * Example: with 2 captures in flight, this shows progress and returns. The first completion
     * leaves 1, so it keeps waiting. The second leaves 0, so it dismisses the dialog and finishes.
     */
    private fun attemptToFinish() {
        if (pendingImageCount > 0) {
            waitingToFinish = true
            showProgress()
            return
        }
        hideProgress()
        finishWithResults()
    }

    private fun captureImage() {
        // No slot is free, so nothing is subscribed and the count is left unchanged.
        if (!startPendingImage()) {
            return
        }
        val imageObs = camera
                .captureImage()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doFinally {
                    // Runs on completion, error or disposal, so the slot reserved in
                    // startPendingImage is always released.
                    finishPendingImage()
                }

        imageObs.subscribeBy(
                onNext = {
                    timber.log.Timber.d("image: ${it.imageId} complete: ${it.complete}")
                    if (it.complete) {
                        onImageSaved(it)
                    } else {
                        onImageCaptured(it)
                    }
                },
                onError = {
                    timber.log.Timber.d("exception: $it")
                    onError(it as CameraController.Exception)
                }
        ).addTo(compositeDisposable)

    }

    private fun finishPendingImage() {
        pendingImageCount -= 1
        updateUi()
        if (waitingToFinish) {
            attemptToFinish()
        }
    }

    /**
     * Returns the paths of the adapter's URIs as a string ArrayList; any Uri without a path is
     * dropped.
     */
    private fun finishWithResults() {
        val imageUris = imageGalleryAdapter
                .images
                .mapNotNull { it.path }
                .toCollection(ArrayList())
        timber.log.Timber.d("images: $imageUris")
        val intent = Intent()
        intent.putExtra("saved_photo_uris", imageUris)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun hideProgress() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    private fun onError(exception: CameraController.Exception) {
        val imageId = exception.imageId
        timber.log.Timber.e("error ${exception.localizedMessage}")
        // Drops the placeholder slot that onImageCaptured added for this id.
        imageGalleryAdapter.removePendingImage(imageId)
        imageGalleryAdapter.notifyDataSetChanged()

        EventLogger.logPhotoCaptureFailed(exception)

        displayError("Oops! Your photo couldn't be saved.")
    }

    private fun onImageCaptured(result: CameraController.Result) {
        val imageId = result.imageId
        // Adds a placeholder under the id, then scrolls so the new thumbnail is visible.
        imageGalleryAdapter.addPendingImage(imageId)
        imageGalleryAdapter.notifyDataSetChanged()
        imageGallery.scrollToLastImage()
    }

    private fun onImageSaved(result: CameraController.Result) {
        val imageId  = result.imageId
        // Complete results are expected to carry a Uri; the !! throws if one is missing.
        val uri = result.uri!!
        imageGalleryAdapter.addImage(imageId, uri)
        imageGalleryAdapter.notifyDataSetChanged()
    }

    private fun setupShutterButton() {
        val button = findViewById<GravityCameraShutterButton>(R.id.shutterButton)
        // button clicks, each mapped to Unit
        com.jakewharton.rxbinding2.view.RxView.clicks(button)
                .map(com.jakewharton.rxbinding2.internal.AnyToUnit)
                .subscribeBy(onNext = { captureImage() })
                .addTo(compositeDisposable)
    }

    private fun showProgress() {
        progressDialog = ProgressDialogFragment()
        progressDialog!!.show(supportFragmentManager, "dmw")
    }

    private fun startPendingImage(): Boolean {
        if (!canCaptureImage) {
            return false
        }
        pendingImageCount += 1
        updateUi()
        return true
    }

    /**
     * Example: 1 image remaining with 1 capture in flight gives DISABLED; 0 remaining gives
     * FORCE_DISABLE; otherwise it is ENABLED.
     */
    private fun updateUi() {
        val button = findViewById<GravityCameraShutterButton>(R.id.shutterButton)
        button.setCameraState(when {
            doneCapturingImages -> CameraState.FORCE_DISABLE
            canCaptureImage -> CameraState.ENABLED
            else -> CameraState.DISABLED
        })
    }

    /**
     * Internal so Camera2Fragment can report setup failures; it uses the application context.
     */
    internal fun displayError(message: String) {
        val toast = Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
        toast.show()
    }
}
