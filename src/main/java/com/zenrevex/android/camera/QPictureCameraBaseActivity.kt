/*
 * Runs a camera screen whose subclass supplies the picture profile and the views, and receives the
 * saved pictures. setupCamera wires the views and builds a one-slot queue and a saving thread. The
 * first layout pass of the texture view creates the QCameraController, and preview starts once the
 * surface is available or on a later resume. A capture reaches onPictureTaken(data), which names
 * the picture and queues it. The saving thread then rotates, compresses and writes it, broadcasts
 * a media scan and reports the Uri on the UI thread. setupCamera must run before onResume, because
 * only then does the thread exist to be started.
 */
package com.zenrevex.android.camera

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.hardware.SensorManager
import android.net.Uri
import android.os.Bundle
import android.view.OrientationEventListener
import android.view.TextureView
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.zenrevex.android.util.ImageUtil
import com.zenrevex.android.util.hideDirectory
import com.zenrevex.android.widget.CameraShutterButton
import com.zenrevex.easyshift.R

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.math.BigInteger
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.LinkedBlockingDeque

/**
 * Base Activity that controls the base functionality of the native camera.
 * It has basic controls to take pictures and display a preview on screen.
 */
abstract class QPictureCameraBaseActivity : AppCompatActivity(), TextureView.SurfaceTextureListener,
        QCameraController.CameraStateListener, IPreviewSizedChangedListener, ICameraErrorListener {

    companion object {
        /**
         * Only one captured picture may wait for saving; onPictureTaken holds a further capture
         * until the saving thread has taken the waiting one.
         */
        private const val PICTURE_SAVING_PENDING_CAPACITY = 1
        /**
         * Used for both halves of the shutter flash, so the overlay fades in and out over 500 ms
         * in all.
         */
        private const val OVERLAY_ANIMATION_DELAY = 250 // milliseconds
    }

    /**
     * Supplies the random part of each picture's file name.
     */
    private val mSecureRandom = SecureRandom()

    private var textureView: QCameraTextureView? = null
    private var shutterButton: CameraShutterButton? = null
    private var switchCameraButton: View? = null
    private var animatedOverlay: View? = null
    private var toolbar: Toolbar? = null

    private var mBtnShutter: CameraShutterButton? = null
    private var mTextureView: QCameraTextureView? = null
    private var mCameraController: QCameraController? = null
    private var mCameraOverlayView: View? = null
    private var mBtnSwitchCamera: View? = null

    /**
     * Shared by the camera callback, which adds tasks, and mIOThread, which takes them.
     */
    private var mStorePicturesQueue: LinkedBlockingDeque<PictureTask>? = null
    /**
     * Created in setupCamera, started on the first onResume and interrupted in onDestroy.
     */
    private var mIOThread: Thread? = null
    /**
     * Keeps the saving loop running; set to true on resume and to false on destroy.
     */
    private var mObservingPendingImages: Boolean = false
    /**
     * Set once the texture has a surface; onResume restarts preview only after that, when the
     * texture can receive frames.
     */
    private var mSurfaceAvailable: Boolean = false

    /**
     * Degrees written by the orientation listener on sensor events and read by the saving thread
     * when it rotates a picture.
     */
    private var mCurrentOrientation: Int = 0
    private var mLandscapeEventListener: LandscapeEventListener? = null

    /**
     * Returns the camera profile used to configure the camera and the picture storage.
     */
    protected abstract fun getCameraPictureProfile(): CameraPictureProfile

    /**
     * Notification of a new picture saved to disk.
     */
    protected abstract fun onNewPictureSaved(pictureUri: Uri)

    /**
     * Notification of a new picture taken.
     */
    protected abstract fun onNewPictureTaken()

    protected open fun getAnimatedOverlay(): View? = animatedOverlay

    protected open fun getShutterButton(): CameraShutterButton? = shutterButton

    protected open fun getSwitchCameraButton(): View? = switchCameraButton

    protected open fun getTextureView(): QCameraTextureView? = textureView

    protected fun getToolbar(): Toolbar? = toolbar

    protected fun hideActionBar() {
        toolbar?.visibility = View.GONE
    }

    override fun onAutoFocusStarted() {
        mBtnShutter?.setCameraState(CameraState.FOCUSING)
    }

    override fun onCameraError() {
        AlertDialog.Builder(this).setTitle(R.string.camera_label_error)
                .setMessage(R.string.camera_message_errorStartingCamera)
                .setNeutralButton(android.R.string.ok, null)
                .show()
    }

    override fun onCameraReady(ready: Boolean) {
        mBtnShutter?.setCameraState(if (ready) CameraState.ENABLED else CameraState.NOT_READY)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Releases the shared controller, then stops the saving loop; the interrupt wakes a thread
     * blocked in take(), and the loop ends through the InterruptedException catch.
     */
    override fun onDestroy() {
        super.onDestroy()
        QCameraController.destroy()
        mObservingPendingImages = false
        mIOThread?.interrupt()
    }

    override fun onMultipleCamerasAvailable(multipleCamerasAvailable: Boolean) {
        mBtnSwitchCamera?.visibility = if (multipleCamerasAvailable) View.VISIBLE else View.GONE
    }

    override fun onPictureTaken() {
        onNewPictureTaken()
    }

    override fun onPreviewSizedChanged(newPreviewSize: Camera.Size?) {
        mTextureView?.resize(newPreviewSize)
    }

    /**
     * On the first resume after setupCamera the thread is not alive yet and is started; on later
     * resumes it is already running, so only the flag is set.
     */
    override fun onResume() {
        super.onResume()
        try {
            if (mSurfaceAvailable) {
                restartPreview()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        mLandscapeEventListener?.enable()
        mIOThread?.let { thread ->
            mObservingPendingImages = true
            if (!thread.isAlive) {
                thread.start()
            }
        }
    }

    /**
     * Flashes the overlay: it fades to 0.9 alpha in 250 ms, and the end action then fades it back
     * to 0.
     */
    override fun onShutter() {
        mBtnShutter?.setCameraState(CameraState.CAPTURING)
        mCameraOverlayView?.let { view ->
            view.animate()?.let { overlayAnimator ->
                overlayAnimator.setDuration(OVERLAY_ANIMATION_DELAY.toLong()).alpha(0.9f)
                overlayAnimator.withEndAction(object : Runnable {
                    override fun run() {
                        mCameraOverlayView?.animate()?.setDuration(OVERLAY_ANIMATION_DELAY.toLong())?.alpha(0.0f)
                    }
                })
            }
        }
    }

    /**
     * Stops preview before the base class stops, and stops orientation tracking while the screen
     * is not visible.
     */
    override fun onStop() {
        try {
            mCameraController?.stopPreview()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mLandscapeEventListener?.disable()

        super.onStop()
    }

    /**
     * The flag is set before anything else, so if the controller does not exist yet, a later
     * onResume can still start preview.
     */
    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        try {
            mSurfaceAvailable = true
            mCameraController?.let {
                it.setPreviewTexture(surface)
                it.startPreview()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
    }

    /**
     * Returning true lets the TextureView release the SurfaceTexture itself after preview stops.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        try {
            mCameraController?.stopPreview()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
        return true
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
    }

    /**
     * Gives the controller's startPreview result, or false when there is no controller or starting
     * throws.
     */
    protected fun restartPreview(): Boolean {
        try {
            return mCameraController?.startPreview() ?: false
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * A null view leaves any earlier overlay in place.
     */
    protected open fun setAnimatedOverlay(overlayView: View?) {
        overlayView?.let {
            mCameraOverlayView = it
        }
    }

    /**
     * A click asks the controller to capture; it does nothing until the controller has been
     * created.
     */
    protected open fun setShutterButton(button: CameraShutterButton?) {
        button?.let {
            mBtnShutter = it
            mBtnShutter!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    mCameraController?.takePicture()
                }
            })
        }
    }

    /**
     * Preview is restarted only when toggleCamera reports true; otherwise the current camera keeps
     * running.
     */
    protected open fun setSwitchCameraButton(button: View?) {
        button?.let {
            mBtnSwitchCamera = it
            mBtnSwitchCamera!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    mCameraController?.let {
                        try {
                            if (it.toggleCamera()) {
                                it.startPreview()
                            }
                        } catch (e: IOException) {
                            e.printStackTrace()
                        } catch (e: RuntimeException) {
                            e.printStackTrace()
                        }
                    }
                }
            })
        }
    }

    /**
     * A tap on the preview asks for autofocus. The global layout listener waits for the first
     * layout, so the texture's measured width and height can be passed when the controller is
     * created. The activity itself is passed for three of the arguments, together with the display
     * rotation. The listener then removes itself, so it runs only once.
     */
    protected open fun setTextureView(textureView: QCameraTextureView?) {
        textureView?.let { textureView ->
            mTextureView = textureView
            mTextureView?.let {
                it.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE
                it.surfaceTextureListener = this@QPictureCameraBaseActivity
                it.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        mCameraController?.autoFocus()
                    }
                })
                it.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        if (mCameraController == null) {
                            mCameraController = QCameraController.getInstance(
                                    getCameraPictureProfile(), this@QPictureCameraBaseActivity,
                                    this@QPictureCameraBaseActivity,
                                    this@QPictureCameraBaseActivity,
                                    windowManager.defaultDisplay.rotation,
                                    mTextureView!!.width, mTextureView!!.height)
                        }
                        mTextureView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    }
                })
            }
        }
    }

    /**
     * The title goes to the toolbar when one was found in setupCamera, and to the default action
     * bar otherwise.
     */
    override fun setTitle(title: CharSequence) {
        val currentToolbar = toolbar
        if (currentToolbar != null) {
            currentToolbar.title = title
        } else {
            super.setTitle(title)
        }
    }

    /**
     * Reads views with findViewById, so the subclass calls this after its layout is set and before
     * onResume.
     */
    protected fun setupCamera() {
        packageManager?.let {
            if (!it.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                val errorMessage: String = getString(R.string.camera_message_errorNoCamera)
                Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show()
                finish()
            }
        }

        if (!QCameraUtil.isValidDevicePolicy(this)) {
            val errorMessage: String = getString(R.string.camera_message_errorSecurityPolicy)
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show()
            finish()
        }

        toolbar = findViewById<View>(R.id.upload_toolbar) as Toolbar
        toolbar?.let { tb ->
            setSupportActionBar(tb)
        }

        // Enabled in onResume and disabled in onStop.
        mLandscapeEventListener = LandscapeEventListener(this, SensorManager.SENSOR_DELAY_NORMAL)

        // Creation and hiding happen only when the directory is missing, so an existing directory
        // is left as it is.
        val cameraPictureStorage = this.getCameraPictureProfile().storageDirectory
        if (!cameraPictureStorage.exists()) {
            if (!cameraPictureStorage.exists()) {
                cameraPictureStorage.mkdirs()
            }

            // Hide directory in order to not present pictures in Media
            if (this.getCameraPictureProfile().isHiddenDirectory) {
                cameraPictureStorage.hideDirectory()
            }
        }

        mStorePicturesQueue = LinkedBlockingDeque(PICTURE_SAVING_PENDING_CAPACITY)
        // take() blocks until a task arrives, and tasks are saved one at a time in arrival order.
        // The flag is checked again after each task.
        mIOThread = Thread(object : Runnable {
            override fun run() {
                try {
                    while (mObservingPendingImages) {
                        val imageTask = mStorePicturesQueue?.take()
                        imageTask?.let {
                            storePictureData(it)
                        }
                    }
                } catch (ignored: InterruptedException) {
                }

            }
        })

        // Setup UI
        setShutterButton(getShutterButton())
        setSwitchCameraButton(getSwitchCameraButton())
        setAnimatedOverlay(getAnimatedOverlay())
        // The texture view is set after the shutter button, so shutter state changes from the
        // camera reach a button that is already stored.
        setTextureView(getTextureView())
    }

    protected fun showActionBar() {
        toolbar?.visibility = View.VISIBLE
    }

    protected fun stopPreview() {
        try {
            mCameraController?.stopPreview()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
    }

    /**
     * Called with the JPEG bytes of a capture. add() on a full bounded deque throws
     * IllegalStateException, hence the wait that precedes it.
     */
    override fun onPictureTaken(data: ByteArray) {
        // Wait until the pending queue has room for the new picture
        while (mStorePicturesQueue!!.remainingCapacity() <= 0) {
        }
        val currentDateTime = Date()
        val pictureFormat = SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US)
        val strTimestamp = pictureFormat.format(currentDateTime)
        // 130 random bits written in base 32 give at most 26 characters. The file name is
        // therefore 17 timestamp digits, an underscore, those characters and ".jpg".
        val randomName = BigInteger(130, mSecureRandom).toString(32)
        val strFilename = "${strTimestamp}_${randomName}.jpg"

        mStorePicturesQueue!!.add(PictureTask(strFilename, data))
    }

    /**
     * Runs on the saving thread. Any failure is logged and only that picture is lost, while the
     * loop goes on with the next task.
     */
    private fun storePictureData(imageTask: PictureTask) {
        try {
            if (mCameraController == null) {
                // No controller to read the JPEG compression from
                return
            }

            val filePath = "${getCameraPictureProfile().storageDirectory}${File.separator}${imageTask.filename}"
            val imageFile = File(filePath)

            // Rotate based on the current device orientation before compressing
            var imageBitmap = BitmapFactory.decodeByteArray(imageTask.pictureData, 0, imageTask.pictureData.size)
            // Uses whatever orientation the sensor last reported. OrientationEventListener reports
            // -1 when the device lies flat.
            imageBitmap = ImageUtil.rotateBasedOnOrientation(imageBitmap, mCurrentOrientation)!!
            // Save the new Bitmap
            FileOutputStream(imageFile).use { stream ->
                imageBitmap.compress(Bitmap.CompressFormat.JPEG, mCameraController!!.jpegCompression, stream)
            }
            // Frees the pixel memory right away, since one full-size bitmap is decoded per
            // picture.
            imageBitmap.recycle()

            // Notify the media scanner about the new file
            val newImageUri = Uri.fromFile(imageFile)
            val intent = Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE")
            intent.data = newImageUri
            sendBroadcast(intent)
            // Runs the subclass callback on the main thread, so it may touch views.
            runOnUiThread {
                onNewPictureSaved(newImageUri)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Pairs the generated file name with the raw JPEG bytes until the saving thread writes them.
     */
    private inner class PictureTask(internal var filename: String,
                                    internal var pictureData: ByteArray)

    /**
     * Reports the device orientation in degrees, 0 to 359, for use when pictures are saved.
     */
    private inner class LandscapeEventListener(context: Context, rate: Int) : OrientationEventListener(context, rate) {
        override fun onOrientationChanged(orientation: Int) {
            mCurrentOrientation = orientation
        }
    }
}
