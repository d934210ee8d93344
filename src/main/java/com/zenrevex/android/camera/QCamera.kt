/*
 * Wraps one android.hardware.Camera, chosen by id at construction, for preview, autofocus, capture
 * and zoom. open() connects and attaches the stored SurfaceTexture and zoom listener. initCamera
 * then fills the cached mCurrentParameters with preview size, picture size, JPEG compression, FPS
 * range, focus mode and zoom limits, and applies them. startPreview works only after open() has
 * created the camera and a texture has been set, and a PictureCallback must be set before any
 * capture. takePicture goes through autofocus when the device supports it, and the forced-capture
 * callback shoots only once focus succeeds. Zoom uses smooth zoom when available and otherwise
 * writes the parameters directly.
 */
package com.zenrevex.android.camera

import android.graphics.SurfaceTexture
import android.hardware.Camera
import java.io.IOException

/**
 * QCamera with auto preview ability.
 *
 */
class QCamera(cameraPictureProfiles: CameraPictureProfile, cameraId: Int,
              initRotation: Int, targetWidth: Int, targetHeight: Int) {
    private var mCamera: Camera? = null
    private var mAutoFocusCallback: Camera.AutoFocusCallback? = null
    private var mPreviewSizedChangedListener: IPreviewSizedChangedListener? = null
    private var mPictureCallback: Camera.PictureCallback? = null
    private var mShutterCallback: Camera.ShutterCallback? = null
    private val mQAutoFocusForcedCaptureCallback: QAutoFocusForcedCaptureCallback
    private val mCameraPictureProfiles: CameraPictureProfile
    private var mICameraErrorListener: ICameraErrorListener? = null
    private var mSurfaceTexture: SurfaceTexture? = null
    /**
     * If the constructor passes INVALID_CAMERA_ID, open() returns false without touching the
     * hardware.
     */
    private var mCameraId = INVALID_CAMERA_ID
    private var mRotation: Int
    private var mPreviewTargetWidth = -1
    private var mPreviewTargetHeight = -1
    var isOpen = false
        private set
    var isAutoFocusSupported = false
        private set
    /**
     * Fetched from the camera once and reused across later opens. Edits here reach the device only
     * when assigned back to the camera, as in initCamera and applyCurrentParameters.
     */
    private var mCurrentParameters: Camera.Parameters? = null
    var isZoomSupported = false
        private set
    var pictureJPEGCompression = CameraPictureProfile.DEFAULT_PICTURE_JPEG_COMPRESSION
        private set
    private var mCurrentZoomAmount = 0
    private var mMaxZoomAmount = 0
    var zoomRatios: List<Int>? = null
        private set
    /**
     * Set by QCameraZoomChangeListener: true while a smooth zoom is still running, false once the
     * camera reports that it stopped.
     */
    private var mIsSmoothZooming = false
    fun setAutoFocusCallback(autoFocusCallback: Camera.AutoFocusCallback) {
        mAutoFocusCallback = autoFocusCallback
    }

    fun setPreviewSizedChangedListener(listener: IPreviewSizedChangedListener) {
        mPreviewSizedChangedListener = listener
    }

    fun setPictureCallback(pictureCallback: Camera.PictureCallback) {
        mPictureCallback = pictureCallback
    }

    fun setShutterCallback(shutterCallback: Camera.ShutterCallback) {
        mShutterCallback = shutterCallback
    }

    fun setCameraErrorListener(mICameraErrorListener: ICameraErrorListener) {
        this.mICameraErrorListener = mICameraErrorListener
    }

    @Throws(IOException::class)
    internal fun setPreviewTexture(surfaceTexture: SurfaceTexture) {
        // Kept so open() can attach it to a camera created later. If a camera is already
        // connected, it is attached at once.
        mSurfaceTexture = surfaceTexture
        mCamera?.setPreviewTexture(surfaceTexture)
    }

    @Throws(IOException::class, RuntimeException::class)
    internal fun open(): Boolean {
        // A second call on an open camera returns true without reconnecting or running initCamera
        // again.
        if (isOpen) {
            return true
        }
        if (mCameraId != INVALID_CAMERA_ID) {
            mCamera = Camera.open(mCameraId)
            try {
                mCamera!!.setPreviewTexture(mSurfaceTexture)
                mCamera!!.setZoomChangeListener(QCameraZoomChangeListener())
                mCamera!!.enableShutterSound(false)
            } catch (e: Exception) {
                // Give the camera back, so that a later open can connect to it
                mCamera?.release()
                mCamera = null
                throw e
            }
            // isOpen is set only after setup succeeded. The result then depends on whether
            // initCamera could apply its parameters, so isOpen can be true while this returns
            // false.
            isOpen = true
            return initCamera()
        }
        return false
    }

    private fun initCamera(): Boolean {
        mCamera?.run {
            if (mCurrentParameters == null) {
                mCurrentParameters = parameters
            }

            // Needs mCurrentParameters already loaded, since it writes the picture rotation into
            // them.
            resetCameraDisplayOrientation(mRotation)

            val optimalPreviewSize = QCameraUtil.getOptimalPreviewSize(
                mCurrentParameters!!.supportedPreviewSizes, mPreviewTargetWidth, mPreviewTargetHeight)
            if (optimalPreviewSize != null) {
                mCurrentParameters!!.setPreviewSize(optimalPreviewSize.width, optimalPreviewSize.height)
                if (mPreviewSizedChangedListener != null) {
                    mPreviewSizedChangedListener!!.onPreviewSizedChanged(optimalPreviewSize)
                }
            }

            val bestPictureSize = QCameraUtil.getBestPictureSize(mCurrentParameters!!.supportedPictureSizes,
                mCameraPictureProfiles.targetWidth, mCameraPictureProfiles.targetHeight)
            if (bestPictureSize != null) {
                mCurrentParameters!!.setPictureSize(bestPictureSize.width, bestPictureSize.height)
                // Example: with targets 1920x1080, a best size of 2048x1536 meets both, so
                // minJpegCompression is used, while 1280x720 falls short and gets
                // maxJpegCompression. With no best size, the previous value (initially 90) is
                // kept.
                pictureJPEGCompression =
                    if (bestPictureSize.width >= mCameraPictureProfiles.targetWidth && bestPictureSize.height >= mCameraPictureProfiles.targetHeight) {
                        mCameraPictureProfiles.minJpegCompression
                    } else {
                        mCameraPictureProfiles.maxJpegCompression
                    }
            }

            val optimalFPSRange = QCameraUtil.getOptimalFPSRange(mCurrentParameters!!.supportedPreviewFpsRange)
            // Applied only when both bounds are positive: for example, [15000, 30000] is set,
            // while [0, 0] leaves the camera default.
            if(optimalFPSRange!![0] > 0 && optimalFPSRange[1] > 0) {
                mCurrentParameters!!.setPreviewFpsRange(optimalFPSRange[0], optimalFPSRange[1])
            }

            val supportedFocusModes = mCurrentParameters!!.supportedFocusModes
            // Only FOCUS_MODE_AUTO is selected, and this flag later decides whether takePicture
            // and autoFocus go through focusing at all.
            if (supportedFocusModes != null && supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                mCurrentParameters!!.focusMode = Camera.Parameters.FOCUS_MODE_AUTO
                isAutoFocusSupported = true
            } else {
                isAutoFocusSupported = false
            }

            // When zoom is unsupported, these fields are left as they were, not reset.
            if (mCurrentParameters!!.isZoomSupported) {
                isZoomSupported = true
                mCurrentZoomAmount = mCurrentParameters!!.zoom
                mMaxZoomAmount = mCurrentParameters!!.maxZoom
                zoomRatios = mCurrentParameters!!.zoomRatios
            }

            // A failure to apply the parameters is reported through the return value rather than
            // thrown.
            return try {
                mCamera!!.parameters = mCurrentParameters
                true
            } catch (e: Exception) {
                e.printStackTrace()
                // gracefully handle exception for devices that doesn't support these parameters
                false
            }
        }

        return false
    }

    @Throws(IOException::class, RuntimeException::class)
    internal fun close(): Boolean {
        if (!isOpen) {
            return true
        }
        // Returns false only when the flag says open but no camera object exists.
        mCamera?.apply {
            release()
            mCamera = null

            isOpen = false
            return true
        }
        return false
    }

    @Throws(IOException::class, RuntimeException::class)
    fun stopPreview(): Boolean {
        // Inside apply, stopPreview resolves to the Camera's method. The result is false when the
        // camera is closed or when the device throws.
        mCamera?.apply {
            if (isOpen) {
                try {
                    stopPreview()
                    return true
                } catch (e: Exception) {
                    e.printStackTrace()
                    // gracefully handle exception for those devices that does not support this preferences
                    return false
                }
            }
        }

        return false
    }

    @Throws(IOException::class, RuntimeException::class)
    fun startPreview(): Boolean {
        // open() here only confirms the connection: with mCamera null this returns false without
        // opening, so open() must be called first.
        if (mCamera == null || mSurfaceTexture == null || !open()) {
            return false
        }

        return try {
            mCamera!!.startPreview()
            true
        } catch (e: Exception) {
            e.printStackTrace()
            // gracefully handle exception for those devices that does not support this preferences
            false
        }
    }

    /**
     * Set new rotation.
     *
     * @param displayRotation new rotation from ([Surface#ROTATION_90],
     * [Surface#ROTATION_180], [Surface#ROTATION_270],
     * or [Surface#ROTATION_0])
     * @return current rotation
     */
    fun resetCameraDisplayOrientation(displayRotation: Int): Int {
        // Requires an open camera and loaded parameters, or the !! throws. The new rotation
        // reaches the device only after the parameters are applied again.
        mRotation = QCameraUtil.setCameraDisplayOrientation(displayRotation, mCameraId, mCamera!!)
        mCurrentParameters!!.setRotation(mRotation)
        return mRotation
    }

    fun takePicture() {
        if (!isOpen) {
            return
        }

        // A RuntimeException from starting autofocus is rethrown by the private autoFocus and
        // caught here, so the picture is taken unfocused instead.
        if (isAutoFocusSupported) {
            try {
                autoFocus(true)
            } catch (ignore: RuntimeException) {
                // sometimes android camera api is an absolute lottery
                forceTakePicture()
            }
        } else {
            forceTakePicture()
        }
    }

    /**
     * Return success state of zoom.
     *
     * @param level for zoom
     * @return true is zoom success, false otherwise
     */
    fun setZoomLevel(level: Int): Boolean {
        if (mCurrentParameters == null) {
            return false
        }

        // Smooth zoom is preferred whenever the device offers it, even if plain zoom is also
        // supported.
        return if (mCurrentParameters!!.isSmoothZoomSupported) {
            smoothZoom(level)
        } else if (mCurrentParameters!!.isZoomSupported) {
            legacyZoom(level)
        } else {
            false
        }
    }

    @Suppress("DuplicatedCode")
    fun autoFocus() {
        // Failures to start focusing are swallowed, so mAutoFocusCallback is never called in that
        // case.
        if (isOpen) {
            mCamera?.apply {
                if (isAutoFocusSupported) {
                    try {
                        autoFocus(mAutoFocusCallback)
                    } catch (e: RuntimeException) {
                        // sometimes android camera api is an absolute lottery
                        // ignore: callback for failed autofocus attempt?
                    }
                }
            }
        }
    }

    fun applyCurrentParameters() {
        // With the camera closed, the !! throws a NullPointerException that this catch also
        // absorbs, so the call does nothing.
        try {
            mCamera!!.parameters = mCurrentParameters
        } catch (e: Exception) {
            e.printStackTrace()
            // gracefully handle exception for those devices that does not support this preferences
        }
    }

    @Suppress("DuplicatedCode")
    private fun autoFocus(takePicture: Boolean) {
        if (isOpen) {
            mCamera?.apply {
                if (isAutoFocusSupported) {
                    try {
                        // For a capture, the forced-capture callback replaces the user's autofocus
                        // callback, which then hears only about failed focusing.
                        autoFocus(if (takePicture) mQAutoFocusForcedCaptureCallback else mAutoFocusCallback)
                    } catch (e: RuntimeException) {
                        // sometimes android camera api is an absolute lottery
                        // ignore: callback for failed autofocus attempt?
                        // a capture goes on without focusing: takePicture() forces it
                        if (takePicture) throw e
                    }
                }
            }
        }
    }

    private inner class QCameraZoomChangeListener : Camera.OnZoomChangeListener {
        override fun onZoomChange(zoomValue: Int, stopped: Boolean, camera: Camera) {
            // stopped=false means the zoom is still moving toward its target.
            mIsSmoothZooming = !stopped
        }
    }

    private fun smoothZoom(value: Int): Boolean {
        mCamera?.apply {
            // A call during a running smooth zoom only stops it and reports false, so the caller
            // must call again to start the new level.
            if (mIsSmoothZooming) {
                stopSmoothZoom()
                return false
            } else {
                startSmoothZoom(value)
                return true
            }
        }
        return false
    }

    private fun legacyZoom(value: Int): Boolean {
        mCamera?.apply {
            // Reads fresh parameters from the camera, so mCurrentParameters keeps its old zoom
            // value.
            val parameters = getParameters()
            // Example with max zoom 30 and current zoom 10: the values 10 and 31 return false,
            // while 20 is applied and becomes the current amount.
            if (value != mCurrentZoomAmount) {
                // accept only values from no zoom up to max zoom
                if (value >= 0 && value <= mMaxZoomAmount) {
                    parameters.zoom = value
                    mCamera!!.parameters = parameters
                    mCurrentZoomAmount = value
                    return true
                }
            }
        }
        return false
    }

    private fun forceTakePicture() {
        if (!isOpen) {
            return
        }

        mCamera?.run {
            // Checked before capturing, so a missing picture callback throws, while the shutter
            // callback may stay null.
            if (mPictureCallback == null) {
                throw IllegalStateException("You must set a PictureCallback before trying to call takePicture()")
            }

            try {
                // The raw-image callback is passed as null. A RuntimeException from the driver
                // goes to the error listener, if one is set, instead of propagating.
                takePicture(mShutterCallback, null, mPictureCallback)
            } catch (re: RuntimeException) {
                mICameraErrorListener?.onCameraError()
            }
        }
    }

    private inner class QAutoFocusForcedCaptureCallback : Camera.AutoFocusCallback {
        override fun onAutoFocus(success: Boolean, camera: Camera) {
            // On focus failure no picture is taken, and the failure is forwarded to
            // mAutoFocusCallback.
            if (success) {
                forceTakePicture()
            } else {
                mAutoFocusCallback?.onAutoFocus(false, camera)
            }
        }
    }

    companion object {
        val INVALID_CAMERA_ID = -1
    }

    init {
        mCameraPictureProfiles = cameraPictureProfiles
        // Created here because it is an inner class that needs this instance.
        mQAutoFocusForcedCaptureCallback = QAutoFocusForcedCaptureCallback()
        mCameraId = cameraId
        mRotation = initRotation
        // These targets feed QCameraUtil.getOptimalPreviewSize in initCamera.
        mPreviewTargetWidth = targetWidth
        mPreviewTargetHeight = targetHeight
    }
}
