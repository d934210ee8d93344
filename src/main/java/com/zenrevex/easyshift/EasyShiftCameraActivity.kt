/*
 * Runs a camera screen that takes a set number of pictures, shows each as a thumbnail in a
 * horizontal strip, and returns the saved file paths to the caller. The base camera activity
 * reports shots through onNewPictureTaken and finished files through onNewPictureSaved, and these
 * two counters decide when the screen may close. finishWithResults waits behind a progress dialog
 * until every picture taken has been saved. An orientation listener posts delayed messages to a
 * Handler that shows or hides a rotated landscape notice.
 */
package com.zenrevex.easyshift

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.hardware.SensorManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.OrientationEventListener
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.zenrevex.android.camera.CameraPictureProfile
import com.zenrevex.android.camera.CameraState
import com.zenrevex.android.camera.QCameraTextureView
import com.zenrevex.android.camera.QPictureCameraBaseActivity
import com.zenrevex.android.widget.CameraShutterButton
import com.zenrevex.android.widget.GravityCameraShutterButton
import com.zenrevex.easyshift.preferences.DefaultPreferences
import com.zenrevex.easyshift.widget.CameraThumbPreviewImageView
import com.squareup.picasso.Picasso
import java.io.File
import java.lang.ref.WeakReference

/**
 * Fills in the base class's hooks with views from R.layout.activity_camera and tracks the counts
 * of pictures required, taken and saved.
 */
class EasyShiftCameraActivity : QPictureCameraBaseActivity() {

    private lateinit var mLandscapeNoticeLayout: RelativeLayout
    private lateinit var mLayoutGalleryContainer: LinearLayout
    private lateinit var mGalleryContainerScrollView: HorizontalScrollView
    private lateinit var mBlackOverlay: View
    private lateinit var mShakeFirstNoticeLayout: RelativeLayout
    private lateinit var mCameraShutterButton: GravityCameraShutterButton

    private var mLandscapeEventListener: LandscapeEventListener? = null
    /**
     * Set in onStart from the "number_of_photos_required" extra; when mPicturesTaken reaches it,
     * the shutter is disabled.
     */
    private var mPicturesRequired = 0
    private var mPicturesTaken = 0

    private val mViewHandler: Handler = EasyShiftCameraActivity.ViewHandler(this)
    private val mGalleryItems = ArrayList<CameraThumbPreviewImageView>()
    /**
     * Counts onNewPictureSaved calls, and is used as a 1-based index into mGalleryItems, so saves
     * are taken to arrive in shot order.
     */
    private var photosSaved: Int = 0

    /**
     * File paths from each saved Uri, returned under the "saved_photo_uris" extra.
     */
    private val savedPhotos = ArrayList<String>()
    private var dialogWaitForPhoto : ProgressDialog? = null
    /**
     * True while fewer pictures are saved than taken; finishWithResults shows the dialog instead
     * of finishing while it holds.
     */
    private var waitingForPhotoToSave: Boolean = false
    /**
     * Set when the user asked to finish during a save, so the next onNewPictureSaved calls
     * finishWithResults again.
     */
    private var waitingForPhotoToFinishActivity: Boolean = false;

    /**
     * Holds the activity only weakly, so delayed messages do not keep it reachable; once it is
     * gone, the null-safe calls drop each message.
     */
    private class ViewHandler internal constructor (activity: EasyShiftCameraActivity) : Handler() {
        internal var mmActivity: WeakReference<EasyShiftCameraActivity> = WeakReference(activity)

        private fun removeLandscapeNoticePendingMessages() {
            removeMessages(MSG_HIDE_LANDSCAPE_NOTICE)
            removeMessages(MSG_SHOW_LANDSCAPE_NOTICE)
            removeMessages(MSG_SHOW_REVERSE_LANDSCAPE_NOTICE)
        }

        /**
         * Each notice message first clears all three pending kinds, so only the most recent state
         * takes effect.
         */
        override fun handleMessage(msg: Message) {
            val activity = mmActivity.get()
            when (msg.what) {
                MSG_HIDE_LANDSCAPE_NOTICE -> {
                    removeLandscapeNoticePendingMessages()
                    activity?.hideLandscapeNotice()
                }

                MSG_SHOW_LANDSCAPE_NOTICE -> {
                    removeLandscapeNoticePendingMessages()
                    activity?.showLandscapeNotice()
                }

                MSG_SHOW_REVERSE_LANDSCAPE_NOTICE -> {
                    removeLandscapeNoticePendingMessages()
                    activity?.showReverseLandscapeNotice()
                }
            }
        }
    }

    /**
     * Debounces orientation changes: each event cancels the competing messages and posts its own
     * after DELAY_LANDSCAPE_NOTICE ms. For example, 270 degrees falls in [225, 315) and posts the
     * landscape notice, 90 falls in (45, 135) and posts the reverse notice, and 0 posts hide. The
     * two notice branches apply only while ALLOW_LANDSCAPE is false.
     */
    private inner class LandscapeEventListener constructor (context: Context, rate: Int) : OrientationEventListener(context, rate) {
        override fun onOrientationChanged(orientation: Int) {
            when {

                !ALLOW_LANDSCAPE && orientation < 315 && orientation >= 225 -> {
                    mViewHandler.removeMessages(MSG_HIDE_LANDSCAPE_NOTICE)
                    mViewHandler.removeMessages(MSG_SHOW_REVERSE_LANDSCAPE_NOTICE)
                    mViewHandler.sendEmptyMessageDelayed(MSG_SHOW_LANDSCAPE_NOTICE, DELAY_LANDSCAPE_NOTICE.toLong())
                }

                !ALLOW_LANDSCAPE && orientation < 135 && orientation > 45 -> {
                    mViewHandler.removeMessages(MSG_HIDE_LANDSCAPE_NOTICE)
                    mViewHandler.removeMessages(MSG_SHOW_LANDSCAPE_NOTICE)
                    mViewHandler.sendEmptyMessageDelayed(MSG_SHOW_REVERSE_LANDSCAPE_NOTICE, DELAY_LANDSCAPE_NOTICE.toLong())
                }

                else -> {
                    mViewHandler.removeMessages(MSG_SHOW_LANDSCAPE_NOTICE)
                    mViewHandler.removeMessages(MSG_SHOW_REVERSE_LANDSCAPE_NOTICE)
                    mViewHandler.sendEmptyMessageDelayed(MSG_HIDE_LANDSCAPE_NOTICE, DELAY_LANDSCAPE_NOTICE.toLong())
                }
            }
        }
    }

    companion object {
        val QURI_PICTURE_DIRECTORY = "shifts_pictures"

        private const val PICTURE_TARGET_WIDTH = 3264
        private const val PICTURE_TARGET_HEIGHT = 2448
        private const val PICTURE_LOWEST_COMPRESSION = 30
        private const val PICTURE_HIGHEST_COMPRESSION = 70
        private const val LANDSCAPE_ROTATION_ANGLE = 90
        private const val REVERSE_LANDSCAPE_ROTATION_ANGLE = -90
        private const val ALLOW_LANDSCAPE = true
        /**
         * Delay in milliseconds before a posted notice message is handled.
         */
        private const val DELAY_LANDSCAPE_NOTICE = 250
        private const val MSG_HIDE_LANDSCAPE_NOTICE = 8001
        private const val MSG_SHOW_LANDSCAPE_NOTICE = 8002
        private const val MSG_SHOW_REVERSE_LANDSCAPE_NOTICE = 8003
    }

    /**
     * With no save pending, it returns RESULT_OK with the saved paths and finishes. Otherwise it
     * shows a non-cancelable dialog once, and onNewPictureSaved calls back here until the last
     * save clears waitingForPhotoToSave.
     */
    private fun finishWithResults() {
        if (!waitingForPhotoToSave) {
            dialogWaitForPhoto?.dismiss()
            dialogWaitForPhoto = null
            val data = Intent().apply {
                putExtra("saved_photo_uris", savedPhotos)
            }

            setResult(Activity.RESULT_OK, data)
            finish()
        } else {
            waitingForPhotoToFinishActivity = true
            if (dialogWaitForPhoto == null) {
                dialogWaitForPhoto = ProgressDialog(this).apply {
                    requestWindowFeature(Window.FEATURE_NO_TITLE)
                    setMessage("Waiting for photo to save")
                    isIndeterminate = true
                    setCancelable(false)
                }

                dialogWaitForPhoto?.show()
            }
        }
    }

    /**
     * The black overlay stays visible if the shake notice is still on screen, because both share
     * it.
     */
    private fun hideLandscapeNotice() {
        mCameraShutterButton.visibility = View.VISIBLE
        mLayoutGalleryContainer.visibility = View.VISIBLE
        mLandscapeNoticeLayout.visibility = View.GONE

        if (!mShakeFirstNoticeLayout.isShown) {
            mBlackOverlay.visibility = View.GONE
        }
    }

    /**
     * Hides the shake notice and the capture controls, then rotates the notice by +90 degrees to
     * read upright when the device is turned.
     */
    private fun showLandscapeNotice() {
        mShakeFirstNoticeLayout.visibility = View.GONE
        mCameraShutterButton.visibility = View.GONE
        mLayoutGalleryContainer.visibility = View.GONE
        mBlackOverlay.visibility = View.VISIBLE
        mLandscapeNoticeLayout.visibility = View.VISIBLE
        mLandscapeNoticeLayout.rotation = LANDSCAPE_ROTATION_ANGLE.toFloat()
    }

    /**
     * Same as showLandscapeNotice but rotated by -90 degrees for the opposite turn.
     */
    private fun showReverseLandscapeNotice() {
        mShakeFirstNoticeLayout.visibility = View.GONE
        mCameraShutterButton.visibility = View.GONE
        mLayoutGalleryContainer.visibility = View.GONE
        mBlackOverlay.visibility = View.VISIBLE
        mLandscapeNoticeLayout.visibility = View.VISIBLE
        mLandscapeNoticeLayout.rotation = REVERSE_LANDSCAPE_ROTATION_ANGLE.toFloat()
    }

    override fun getAnimatedOverlay(): View {
        return findViewById(R.id.view_overlay_white)
    }

    /**
     * Pictures go into the QURI_PICTURE_DIRECTORY folder under the app's external files directory,
     * which must not be null here.
     */
    override fun getCameraPictureProfile(): CameraPictureProfile {
        val dir: File
        val dirPath = getExternalFilesDir(null)!!.toString() + File.separator + QURI_PICTURE_DIRECTORY
        dir = File(dirPath)

        return CameraPictureProfile(dir, true, PICTURE_TARGET_WIDTH, PICTURE_TARGET_HEIGHT,
                PICTURE_LOWEST_COMPRESSION, PICTURE_HIGHEST_COMPRESSION)
    }

    /**
     * Only place mCameraShutterButton is assigned, so the notice methods and onNewPictureTaken
     * rely on this having been called before them.
     */
    override fun getShutterButton(): CameraShutterButton {
        mCameraShutterButton = findViewById<GravityCameraShutterButton>(R.id.btn_take_picture)
        return mCameraShutterButton
    }

    /**
     * Returning null leaves this screen without a switch-camera button.
     */
    override fun getSwitchCameraButton(): View? {
        return null
    }

    override fun getTextureView(): QCameraTextureView {
        return findViewById<QCameraTextureView>(R.id.texture_camera_preview)
    }

    /**
     * Back does not simply close the screen; it goes through the same save wait and result as the
     * done item.
     */
    override fun onBackPressed() {
        finishWithResults()
    }

    /**
     * The layout is set before setupCamera so that any getter it uses can find its view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera)
        super.setupCamera()

        val ac = supportActionBar
        if (ac != null) {
            ac.setDisplayShowHomeEnabled(false)
            ac.setDisplayShowTitleEnabled(false)
            ac.setDisplayShowCustomEnabled(false)
            ac.setDisplayHomeAsUpEnabled(false)
        }

        mLandscapeEventListener = LandscapeEventListener(this, SensorManager.SENSOR_DELAY_NORMAL)

        mBlackOverlay = findViewById(R.id.view_overlay_black)
        mLandscapeNoticeLayout = findViewById(R.id.layout_landscape_notice)
        mLayoutGalleryContainer = findViewById(R.id.layout_gallery_container)
        mGalleryContainerScrollView = findViewById(R.id.scroll_view_gallery_container)
        mShakeFirstNoticeLayout = findViewById(R.id.layout_shake_first_notice)
        // Tapping the shake notice dismisses it along with the black overlay behind it.
        mShakeFirstNoticeLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mBlackOverlay.visibility = View.GONE
                mShakeFirstNoticeLayout.visibility = View.GONE
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.camera, menu)
        return true
    }

    /**
     * A Uri without a path is skipped and not counted. With 3 taken and 2 saved,
     * waitingForPhotoToSave stays true. The matching thumbnail is loaded with Picasso,
     * center-cropped to fit.
     */
    override fun onNewPictureSaved(pictureUri: Uri) {
        val path = pictureUri.path ?: return

        photosSaved = ++photosSaved
        waitingForPhotoToSave = photosSaved < mPicturesTaken
        savedPhotos.add(path)
        mGalleryItems[photosSaved-1].apply {
           Picasso.with(this@EasyShiftCameraActivity).load(pictureUri)
                .centerCrop().fit()
                .into(this)
        }

        if (waitingForPhotoToFinishActivity) {
            finishWithResults()
        }
    }

    /**
     * Counts the shot, disables the shutter when the required number is reached, and marks that
     * slot's thumbnail as pending.
     */
    override fun onNewPictureTaken() {
        waitingForPhotoToSave = true
        if (++mPicturesTaken >= mPicturesRequired) {
            mCameraShutterButton.setCameraState(CameraState.FORCE_DISABLE)
        }

        if (mPicturesTaken <= mGalleryItems.size) {
            mGalleryItems[mPicturesTaken - 1].apply {
                pending = true

                // Scroll so the thumbnail before the pending one stays in view
                val scrollLeft = mPicturesTaken * width - 1
                val pendingLeft = scrollLeft - width
                if (pendingLeft > 0) {
                    mGalleryContainerScrollView.scrollTo(pendingLeft, 0)
                } else {
                    mGalleryContainerScrollView.scrollTo(0, 0)
                }
            }
        }

    }

    /**
     * The done item finishes through finishWithResults, but the method still returns the base
     * class's answer.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.camera_done -> {
                finishWithResults()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Shows the shake notice only while the preference flag is unset, then sets it so later
     * resumes skip it.
     */
    override fun onResume() {
        super.onResume()
        if (!DefaultPreferences().shakeNoticeShown) {
            mBlackOverlay.visibility = View.VISIBLE
            mShakeFirstNoticeLayout.visibility = View.VISIBLE
            DefaultPreferences().shakeNoticeShown = true
        }

        // The listener is enabled only while ALLOW_LANDSCAPE is false; onStop disables it.
        if (mLandscapeEventListener != null && !ALLOW_LANDSCAPE) {
            mLandscapeEventListener!!.enable()
        }
    }

    override fun onStart() {
        super.onStart()
        if (mGalleryItems.isNotEmpty()) return // the strip and its thumbnails stay across a stop
        mLayoutGalleryContainer.removeAllViews()
        mGalleryItems.clear()

        // A missing extra or a value of 0 both give 60 thumbnails.
        mPicturesRequired = intent.getIntExtra("number_of_photos_required", 60)
        if (mPicturesRequired == 0) {
            mPicturesRequired = 60
        }

        val gravity = Gravity.CENTER_VERTICAL
        // All thumbnails share one params object, centered vertically with a right margin from
        // R.dimen.es_camera_gallery_container_padding.
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            this.gravity = gravity
            rightMargin = resources.getDimensionPixelSize(R.dimen.es_camera_gallery_container_padding)
        }

        // Creates one empty thumbnail per required picture, so mGalleryItems indices 0 to
        // mPicturesRequired-1 match shot numbers 1 to mPicturesRequired.
        for (i in 0 .. mPicturesRequired - 1) {
            val item = CameraThumbPreviewImageView(this).apply {
                layoutParams = params
            }
            mGalleryItems.add(item)
            mLayoutGalleryContainer.addView(item)
        }

    }

    /**
     * The listener is disabled before super.onStop so no orientation events are posted while the
     * screen is stopped.
     */
    public override fun onStop() {
        if (mLandscapeEventListener != null) {
            mLandscapeEventListener!!.disable()
        }
        super.onStop()
    }

    /**
     * This and the following setters only pass the new view through to the base class.
     */
    override fun setAnimatedOverlay(newOverlay: View?) {
        super.setAnimatedOverlay(newOverlay)
    }

    override fun setShutterButton(newButton: CameraShutterButton?) {
        super.setShutterButton(newButton)
    }

    override fun setSwitchCameraButton(newButton: View?) {
        super.setSwitchCameraButton(newButton)
    }

    override fun setTextureView(newView: QCameraTextureView?) {
        super.setTextureView(newView)
    }
}
