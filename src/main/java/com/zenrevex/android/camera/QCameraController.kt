package com.zenrevex.android.camera

import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.hardware.Camera.AutoFocusCallback
import android.hardware.Camera.CameraInfo
import android.hardware.Camera.PictureCallback
import android.hardware.Camera.ShutterCallback
import com.zenrevex.android.util.logger.Logger
import java.io.IOException

/**
 * QCameraController facilitation camera management and operation.
 * It provides following features.
 *
 * * Checking Camera device capabilities.
 * * Starting and stoping preview operation.
 * * Capturing pictures from the camera.
 * * Supporting front and rear camera feature capabilities for the corresponding host camera components.(If provided).
 */
class QCameraController private constructor(cameraPictureProfiles: CameraPictureProfile,
                                            cameraStateListener: QCameraController.CameraStateListener?,
                                            previewSizedChangedListener: IPreviewSizedChangedListener,
                                            cameraErrorListener: ICameraErrorListener,
                                            initDisplayRotation: Int,
                                            private val mPreviewTargetWidth: Int,
                                            private val mPreviewTargetHeight: Int)
    : ICameraControls, ShutterCallback, PictureCallback, AutoFocusCallback {

    private var mRearFacingCamera: QCamera? = null
    private var mFrontFacingCamera: QCamera? = null

    private var mCurrentCamera: QCamera? = null
    private val mCameraPictureProfiles: CameraPictureProfile
    private val mPreviewSizedChangedListener: IPreviewSizedChangedListener

    private var mCameraStateListener: CameraStateListener? = null

    private var mCurrentDisplayRotation: Int = 0

    private var mSurfaceTexture: SurfaceTexture? = null

    private val mICameraErrorListener: ICameraErrorListener

    interface CameraStateListener {
        /**
         * Called when there is an indication that the camera is ready. This is called after starting
         * preview, autofocus ends or picture taking ends.
         *
         * @param ready Whether the camera is ready or not
         */
        fun onCameraReady(ready: Boolean)

        /**
         * Called when auto focus start
         */
        fun onAutoFocusStarted()

        /**
         * Called right before the camera shutter sound is played
         */
        fun onShutter()

        /**
         * Called after the picture was taken
         */
        fun onPictureTaken()

        /**
         * Called after the picture was taken and post processing is done
         *
         * @param data The JPEG data of the picture taken
         */
        fun onPictureTaken(data: ByteArray)

        /**
         * Called after all cameras have been initialized and ready.
         *
         * @param multipleCamerasAvailable True if both a rear and front camera are available on the device
         */
        fun onMultipleCamerasAvailable(multipleCamerasAvailable: Boolean)
    }

    /**
     * The listener must be assigned before detection runs, because detection reports camera
     * availability to it before getInstance returns.
     */
    init {
        mCameraStateListener = cameraStateListener
        mCameraPictureProfiles = cameraPictureProfiles
        mCurrentDisplayRotation = initDisplayRotation
        mPreviewSizedChangedListener = previewSizedChangedListener
        mICameraErrorListener = cameraErrorListener
        // Detect Cameras and Initiate
        detectAvailableCameras()
    }

    /**
     * Returns false until both a camera is selected and a texture has been given. Whichever of the
     * two arrives second applies the texture.
     */
    private fun applyPreviewTexture(): Boolean {
        if (mCurrentCamera != null && mSurfaceTexture != null) {
            mCurrentCamera?.setPreviewTexture(mSurfaceTexture!!)
            return true
        }
        return false
    }

    /**
     * Detects and Initiate available cameras.
     */
    private fun detectAvailableCameras() {
        var currentCameraInfo: CameraInfo
        val numberOfCameras: Int = Camera.getNumberOfCameras()

        Logger.i(TAG, "Number of cameras found: " + numberOfCameras)

        // Cameras are detected once per instance. If two cameras face the same way, the higher
        // index replaces the earlier one.
        for (i in 0..numberOfCameras - 1) {
            currentCameraInfo = CameraInfo()
            Camera.getCameraInfo(i, currentCameraInfo)
            when (currentCameraInfo.facing) {
                CameraInfo.CAMERA_FACING_BACK -> {
                    // Each camera starts with the rotation given at construction. Later rotation
                    // changes reach only the selected camera, through onDisplayRotationChanged.
                    mRearFacingCamera = QCamera(mCameraPictureProfiles, i, mCurrentDisplayRotation, mPreviewTargetWidth, mPreviewTargetHeight)
                    // This controller is the shutter, picture and autofocus callback for both
                    // cameras, so every camera event is forwarded through the one state listener.
                    mRearFacingCamera?.setShutterCallback(this)
                    mRearFacingCamera?.setPictureCallback(this)
                    mRearFacingCamera?.setAutoFocusCallback(this)
                    mRearFacingCamera?.setPreviewSizedChangedListener(mPreviewSizedChangedListener)
                    mRearFacingCamera?.setCameraErrorListener(mICameraErrorListener)
                }
                CameraInfo.CAMERA_FACING_FRONT -> {
                    mFrontFacingCamera = QCamera(mCameraPictureProfiles, i, mCurrentDisplayRotation, mPreviewTargetWidth, mPreviewTargetHeight)
                    mFrontFacingCamera?.setShutterCallback(this)
                    mFrontFacingCamera?.setPictureCallback(this)
                    mFrontFacingCamera?.setAutoFocusCallback(this)
                    mFrontFacingCamera?.setPreviewSizedChangedListener(mPreviewSizedChangedListener)
                    mFrontFacingCamera?.setCameraErrorListener(mICameraErrorListener)
                }
            }
        }

        if (mCameraStateListener != null) {
            // True only when both a rear and a front camera were found. One camera or none gives
            // false.
            mCameraStateListener?.onMultipleCamerasAvailable(mRearFacingCamera != null && mFrontFacingCamera != null)
        }
    }

    /*
     * Performs auto focus feature.
     *
     * @see QCamera.autoFocus
     */
    override fun autoFocus() {

        if (mCurrentCamera != null && mCurrentCamera!!.isAutoFocusSupported) {
            mCurrentCamera?.autoFocus()
            if (mCameraStateListener != null) {
                mCameraStateListener?.onAutoFocusStarted()
            }
        }
    }

    /*
     * Closes currently active camera.
     *
     * @see QCamera.close
     */
    override fun closeCamera(): Boolean {
        // Returns false without calling close when no camera is selected.
        return mCurrentCamera != null && mCurrentCamera!!.close()
    }

    /*
     * Reads the current value of JPEG compression mode.
     *
     * @see QCamera.pictureJPEGCompression
     */
    override val jpegCompression: Int get() =
            if (mCurrentCamera != null)
                /**
                 * Falls back to the profile default when no camera is selected.
                 */
                mCurrentCamera!!.pictureJPEGCompression
            else
                CameraPictureProfile.DEFAULT_PICTURE_JPEG_COMPRESSION

    /** Detects and returns whether the device has front camera feature.
     *
     * * _Note: The result will be present only on or after the [CameraStateListener.onMultipleCamerasAvailable] is being invoked._
     *
     * @see CameraStateListener
     */
    override val isFrontCameraAvailable: Boolean get() {
        return mFrontFacingCamera != null
    }

    /** Detects and returns whether the device has rear camera feature.
     *
     * * _Note: The result will be present only on or after the [CameraStateListener.onMultipleCamerasAvailable] is being invoked._
     *
     * @see CameraStateListener
     */
    override val isRearCameraAvailable: Boolean get() {
        return mRearFacingCamera != null
    }

    /**
     * Reports ready whatever the focus result was.
     */
    override fun onAutoFocus(success: Boolean, camera: Camera) {
        if (mCameraStateListener != null) {
            mCameraStateListener!!.onCameraReady(true)
        }
    }

    /**
     * The stored rotation is only updated while a camera is selected. Otherwise the value is
     * dropped.
     */
    override fun onDisplayRotationChanged(displayRotation: Int) {
        if (mCurrentCamera != null) {
            mCurrentDisplayRotation = mCurrentCamera!!.resetCameraDisplayOrientation(displayRotation)
            mCurrentCamera?.applyCurrentParameters()
        }
    }

    /**
     * Both picture callbacks reach the listener before preview restarts. An IOException from
     * reopening is reported as not ready instead of being thrown from the camera callback.
     */
    override fun onPictureTaken(data: ByteArray, camera: Camera) {
        if (mCameraStateListener != null) {
            mCameraStateListener!!.onPictureTaken()
            mCameraStateListener!!.onPictureTaken(data)
        }
        try {
            startPreview()
        } catch (e: IOException) {
            e.printStackTrace()
            mCameraStateListener?.onCameraReady(false)
        }

    }

    override fun onShutter() {
        if (mCameraStateListener != null) {
            mCameraStateListener!!.onShutter()
        }
    }

    @Throws(IOException::class)
    override fun openCamera(): Boolean {
        if (mCurrentCamera == null) {
            if (isRearCameraAvailable) {
                switchToRearCamera()
            } else if (isFrontCameraAvailable) {
                switchToFrontCamera()
            } else {
                return false
            }
        }

        // Not null here, because each switch above assigns a camera that was just confirmed as
        // available.
        return mCurrentCamera!!.open()
    }

    /**
     * Attach a preview texture to the camera
     *
     * @param surfaceTexture A valid SurfaceTexture
     */
    fun setPreviewTexture(surfaceTexture: SurfaceTexture) {
        // The texture is kept even when no camera is selected yet, so the next camera switch can
        // attach it.
        mSurfaceTexture = surfaceTexture
        applyPreviewTexture()
    }

    /**
     * Starts preview of the currently open camera. The notifier will be notified if any failures have occured or if the camera is ready.
     *
     * @see QCamera.startPreview
     */
    @Throws(IOException::class)
    override fun startPreview(): Boolean {
        // Opens the camera first, so this also works after stopPreview has closed it. Every
        // failure path reports onCameraReady(false).
        if (openCamera()) {
            if (mCurrentCamera != null && mCurrentCamera!!.startPreview()) {
                if (mCameraStateListener != null) {
                    mCameraStateListener!!.onCameraReady(true)
                }
                return true
            }
        }

        if (mCameraStateListener != null) {
            mCameraStateListener!!.onCameraReady(false)
        }
        return false
    }

    /*
     * Stops previewing and closes the camera.
     *
     * @see QCamera.stopPreview
     */
    override fun stopPreview() {
        // Also closes the camera, so the next startPreview reopens it.
        if (mCurrentCamera != null) {
            mCurrentCamera!!.stopPreview()
        }
        closeCamera()
        if (mCameraStateListener != null) {
            mCameraStateListener!!.onCameraReady(false)
        }
    }

    /**
     * Switches to front camera.
     *
     * @return The result of a successful switch.
     */
    override fun switchToFrontCamera(): Boolean {
        // Closes the previous camera before changing the selection. Returns false when the front
        // camera is already selected. With no front camera, the selection becomes null and the
        // result is false.
        if (mCurrentCamera == null) {
            mCurrentCamera = mFrontFacingCamera
            return applyPreviewTexture()
        } else if (mCurrentCamera !== mFrontFacingCamera) {
            mCurrentCamera!!.close()
            mCurrentCamera = mFrontFacingCamera
            return applyPreviewTexture()
        }
        return false
    }

    /*
     * Switches preview to rear camera.
     *
     * @return The result of a successful switch.
     */
    override fun switchToRearCamera(): Boolean {
        // Same rules as switchToFrontCamera, applied to the rear camera.
        if (mCurrentCamera == null) {
            mCurrentCamera = mRearFacingCamera
            return applyPreviewTexture()
        } else if (mCurrentCamera !== mRearFacingCamera) {
            mCurrentCamera!!.close()
            mCurrentCamera = mRearFacingCamera
            return applyPreviewTexture()
        }
        return false
    }

    /*
     * Instructs on capturing an image through camera shutter. Auto focus is being considered and instructed.
     *
     * @see QCamera.takePicture
     */
    override fun takePicture() {

        // A local copy allows the null check to smart-cast.
        val currentCamera = mCurrentCamera
        if (currentCamera != null) {

            if (mCameraStateListener != null) {
                // Only signals that autofocus started. The capture itself is left to the camera's
                // takePicture.
                if (currentCamera.isAutoFocusSupported) {

                    mCameraStateListener!!.onAutoFocusStarted()
                }
            }

            mCurrentCamera!!.takePicture()
        }
    }

    /*
     * Toggle mode between rear and front camera.
     */
    override fun toggleCamera(): Boolean {

        // Any state other than rear, including no selection, switches to the rear camera. Preview
        // is left stopped afterwards.
        if (mCurrentCamera === mRearFacingCamera) {
            stopPreview()
            return switchToFrontCamera()
        } else {
            stopPreview()
            return switchToRearCamera()
        }
    }

    companion object {

        private val TAG = "QCameraController"

        private var mInstance: QCameraController? = null

        /**
         * Closes the camera and clears the instance, so the next call to getInstance creates a new one.
         */
        fun destroy() {
            if (mInstance != null) {
                // The instance is cleared even if closing throws.
                try {
                    mInstance!!.closeCamera()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

                mInstance = null
            }
        }

        /**
         * Get the [QCameraController] instance of this application.
         *
         * @return A QCameraController instance.
         */
        fun getInstance(cameraPictureProfiles: CameraPictureProfile,
                        previewSizedChangedListener: IPreviewSizedChangedListener,
                        cameraStateListener: CameraStateListener,
                        cameraErrorListener: ICameraErrorListener,
                        initDisplayRotation: Int, previewTargetWidth: Int, previewTargetHeight: Int): QCameraController {

            // Later calls return the existing instance and ignore every argument, including the
            // listeners and the preview target size, until destroy() clears it.
            if (mInstance == null) {
                mInstance = QCameraController(cameraPictureProfiles,
                        cameraStateListener,
                        previewSizedChangedListener,
                        cameraErrorListener,
                        initDisplayRotation,
                        previewTargetWidth,
                        previewTargetHeight)
            }
            return mInstance as QCameraController
        }
    }
}
