package com.zenrevex.easyshift

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import android.hardware.camera2.params.StreamConfiguration
import android.hardware.camera2.params.StreamConfigurationDuration
import android.hardware.camera2.params.StreamConfigurationMap
import android.os.Handler
import android.os.Looper
import android.view.TextureView
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowImageReader
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import javax.imageio.ImageIO

/**
 * The phone's back camera, for both camera APIs, as the device hands it to the app: Robolectric's
 * camera shadows plus what a sensor does on its own (focusing, capturing a JPEG frame). Tests that
 * take photos run with `@Config(shadows = [DeviceCamera.Classic::class, DeviceCamera.Session::class, DeviceCamera.Frame::class])`
 * and Robolectric's native graphics, so the app's own JPEG decoding and encoding run for real; camera2 tests
 * run on its legacy graphics, whose image reader [Frame] hands the captured JPEG through.
 */
object DeviceCamera {
    /**
     * Counts captures from every thread. It is guarded by synchronized(this) in frame().
     */
    private var captures = 0

    /** The JPEG a capture delivers: a small frame, a little different each time, as the scene in front of a phone is. */
    fun frame(): ByteArray {
        // The shade repeats every 16 captures: the 1st is 16, the 2nd is 32, and the 16th is 256 %
        // 256 = 0.
        val shade = synchronized(this) { ++captures } * 16 % 256
        val image = BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB)
        // Red grows with x (0..252), green with y (0..235), and blue is the capture's shade.
        for (x in 0 until 64) for (y in 0 until 48) image.setRGB(x, y, (x * 4 shl 16) or (y * 5 shl 8) or shade)
        // Encoded with the JDK's ImageIO, so this does not depend on Robolectric's graphics mode.
        return ByteArrayOutputStream().also { ImageIO.write(image, "jpg", it) }.toByteArray()
    }

    /** Gives the device its back camera and the app the CAMERA permission. */
    fun install() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true)
        // Id 0 on the classic API, facing back.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        val shadow = Shadow.extract<ShadowCameraCharacteristics>(characteristics)
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
        // 90 degrees: a still must be rotated by this to stand upright in portrait.
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
        shadow.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, false)
        shadow.set(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE, 10f)
        shadow.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL)
        // Each control lists a single mode, so any other mode the app asks for is unsupported.
        shadow.set(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, intArrayOf(CameraCharacteristics.CONTROL_AF_MODE_AUTO))
        shadow.set(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES, intArrayOf(CameraCharacteristics.CONTROL_AE_MODE_ON))
        shadow.set(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES, intArrayOf(CameraCharacteristics.CONTROL_AWB_MODE_AUTO))
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, streams())
        // Id "0" on camera2, the same camera the classic API sees as id 0.
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", characteristics)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    }

    /** Sizes the sensor streams: JPEG stills (HAL blob format) and the preview, at 30 fps. */
    private fun streams(): StreamConfigurationMap {
        val blob = 0x21
        val preview = 0x22
        // Both streams are 640 × 480, the size that surfaceReady() reports.
        val configurations = arrayOf(StreamConfiguration(blob, 640, 480, false), StreamConfiguration(preview, 640, 480, false))
        // 33,333,333 ns per frame: 1,000,000,000 / 30 ≈ 33.3 ms, which is 30 fps.
        val durations = configurations.map { StreamConfigurationDuration(it.format, it.width, it.height, 33_333_333L) }.toTypedArray()
        // Neither stream has a stall duration.
        val none = arrayOf<StreamConfigurationDuration>()
        return StreamConfigurationMap(configurations, durations, none, null, null, null, null, null, null, null, null, null,
            null, null, null, null, null, false, false)
    }

    /** The display hands the preview its surface, as a hardware-drawn TextureView gets one. */
    fun surfaceReady(view: TextureView) {
        val texture = SurfaceTexture(0)
        view.setSurfaceTexture(texture)
        // !!: the app must have set its listener before the surface arrives. The 640 × 480 matches
        // the stream sizes.
        view.surfaceTextureListener!!.onSurfaceTextureAvailable(texture, 640, 480)
        AppHarness.idle()
    }

    /** Takes [count] photos on the classic camera screen and leaves it with Back, as the user does. */
    fun shoot(camera: android.app.Activity, count: Int) {
        // The surface is handed over before the first click, as a device's display does.
        surfaceReady(camera.findViewById(com.zenrevex.easyshift.R.id.texture_camera_preview))
        repeat(count) {
            camera.findViewById<android.view.View>(com.zenrevex.easyshift.R.id.btn_take_picture).performClick()
            // 40 rounds give each photo about 1 s of real time to be focused, captured and saved
            // before the next click.
            AppHarness.idle(40)
        }
        camera.onBackPressed()
    }

    /** Closes the finished camera screen and hands its result to [host], as Android does. */
    fun returnTo(host: android.app.Activity, camera: android.app.Activity) {
        // A camera screen that has not finished has no result to hand over.
        org.junit.Assert.assertTrue(camera.isFinishing)
        // Assumes the camera screen is the activity that follow() started last.
        AppHarness.lastController!!.pause().stop().destroy()
        // The original intent goes back as the request, with the result code and data the camera
        // screen set.
        shadowOf(host).receiveResult(camera.intent, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
        AppHarness.idle()
    }

    /** android.hardware.Camera as the device runs it: focus reports back, a capture delivers a [frame]. */
    @Implements(Camera::class)
    class Classic : ShadowCamera() {
        @RealObject
        private lateinit var camera: Camera

        @Implementation
        override fun autoFocus(callback: Camera.AutoFocusCallback?) {
            // Posted rather than called, so focus is reported after autoFocus returns, as on a
            // device.
            Handler(Looper.getMainLooper()).post { callback?.onAutoFocus(true, camera) }
        }

        @Implementation
        override fun takePicture(shutter: Camera.ShutterCallback?, raw: Camera.PictureCallback?, jpeg: Camera.PictureCallback?) {
            // The shutter fires before the JPEG. The raw callback never gets data.
            Handler(Looper.getMainLooper()).post {
                shutter?.onShutter()
                jpeg?.onPictureTaken(frame(), camera)
            }
        }
    }

    /** A camera2 session as the device runs it: a still capture draws a frame into its targets and completes. */
    @Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl")
    class Session : ShadowCameraCaptureSessionImpl() {
        @RealObject
        private lateinit var session: CameraCaptureSession

        /**
         * With no handler given, the callback runs on the main looper.
         */
        @Implementation
        override fun capture(request: CaptureRequest, callback: CameraCaptureSession.CaptureCallback?, handler: Handler?): Int {
            (handler ?: Handler(Looper.getMainLooper())).post {
                for (target in ReflectionHelpers.callInstanceMethod<Collection<android.view.Surface>>(request, "getTargets")) {
                    // Posting a canvas to each target queues a frame, so an image reader target
                    // has an image to acquire.
                    target.unlockCanvasAndPost(target.lockCanvas(null))
                }
                // A result with no fields set: the app learns that the capture completed, but gets
                // no metadata.
                callback?.onCaptureCompleted(session, request, Shadow.newInstanceOf(TotalCaptureResult::class.java))
            }
            // Every capture returns sequence id 1.
            return 1
        }
    }

    /** An image read from a JPEG stream holds a captured [frame] in its one plane. */
    @Implements(className = "android.media.ImageReader\$SurfaceImage")
    class Frame : ShadowImageReader.ShadowSurfaceImage() {
        @RealObject
        private lateinit var image: Any

        @Implementation
        protected fun nativeCreatePlanes(numPlanes: Int, readerFormat: Int, readerUsage: Long): Any {
            val planeClass = Class.forName("android.media.ImageReader\$SurfaceImage\$SurfacePlane")
            val planes = java.lang.reflect.Array.newInstance(planeClass, 1)
            // The plane takes its owning image, a row stride of 0, a pixel stride of 0, and the
            // JPEG bytes.
            java.lang.reflect.Array.set(planes, 0, ReflectionHelpers.callConstructor(planeClass,
                ClassParameter(image.javaClass, image), ClassParameter.from(Int::class.javaPrimitiveType, 0),
                ClassParameter.from(Int::class.javaPrimitiveType, 0), ClassParameter.from(ByteBuffer::class.java, ByteBuffer.wrap(frame()))))
            return planes
        }
    }
}
