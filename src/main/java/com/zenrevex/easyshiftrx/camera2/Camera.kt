package com.zenrevex.easyshiftrx.camera2

import android.annotation.SuppressLint
import android.content.Context
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.params.StreamConfigurationMap
import android.os.Handler
import android.view.Display
import android.view.Surface

import com.zenrevex.easyshift.util.extensions.camera.LensFacing
import com.zenrevex.easyshift.util.extensions.camera.SensorOrientation
import com.zenrevex.easyshift.util.extensions.camera.getAvailableAEModes
import com.zenrevex.easyshift.util.extensions.camera.getAvailableAFModes
import com.zenrevex.easyshift.util.extensions.camera.getAvailableAWBModes
import com.zenrevex.easyshift.util.extensions.camera.getCameraManager
import com.zenrevex.easyshift.util.extensions.camera.getFlashAvailable
import com.zenrevex.easyshift.util.extensions.camera.getLensFacing
import com.zenrevex.easyshift.util.extensions.camera.getMinimumFocusDistance
import com.zenrevex.easyshift.util.extensions.camera.getSensorOrientation
import com.zenrevex.easyshift.util.extensions.camera.getStreamConfigurations
import com.zenrevex.easyshift.util.extensions.camera.getSupportedHardwareLevel

import io.reactivex.m

import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

class Camera @Throws(CameraAccessException::class) constructor(
    private val cameraId: String,
    val manager: CameraManager,
    val context: Context
) {

    private val characteristics: CameraCharacteristics = manager.getCameraCharacteristics(cameraId)

    private val streamConfigurations: StreamConfigurationMap = characteristics.getStreamConfigurations()

    private val openCloseLock = Semaphore(1)

    private var device: CameraDevice? = null

    sealed class State {
        data class Opened(val device: CameraDevice) : State()
        data class Closed(val device: CameraDevice) : State()
        data class Disconnected(val device: CameraDevice) : State()
    }

    // True when the display rotation and the sensor orientation are a quarter turn apart.
    internal fun isDisplaySwapped(display: Display): Boolean {
        val rotation = display.rotation
        val result = when (rotation) {
            Surface.ROTATION_0, Surface.ROTATION_180 -> sensorOrientation == SensorOrientation.DEGREES_90 || sensorOrientation == SensorOrientation.DEGREES_270
            Surface.ROTATION_90, Surface.ROTATION_270 -> sensorOrientation == SensorOrientation.DEGREES_0 || sensorOrientation == SensorOrientation.DEGREES_180
            else -> false
        }
        return result
    }

    fun logProperties() {
        i.a.a.f("streamConfigurations: $streamConfigurations")
        i.a.a.f("lensFacing: $lensFacing")
        i.a.a.f("sensorOrientation: $sensorOrientation")
        i.a.a.f("flashAvailable: $flashAvailable")
        i.a.a.f("fixedFocus: $fixedFocus")
        i.a.a.f("availableAFModes: $availableAFModes")
        i.a.a.f("availableAEModes: $availableAEModes")
        i.a.a.f("availableAWBModes: $availableAWBModes")
        i.a.a.f("legacyLocked: $legacyLocked")
    }

    fun <T> outputSizes(cls: Class<T>) = streamConfigurations.getOutputSizes(cls)

    fun outputSizes(format: Int) = streamConfigurations.getOutputSizes(format)

    @SuppressLint("MissingPermission")
    internal fun open(handler: Handler): m<State> {
        i.a.a.a("open()")
        return m.r<Camera.State> { emitter ->
            try {
                if (!openCloseLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                    throw RuntimeException("Timeout waiting for lock to open camera")
                }
                manager.openCamera(
                    cameraId,
                    object : CameraDevice.StateCallback() {
                        override fun onOpened(device: CameraDevice) {
                            i.a.a.a("onOpened")
                            openCloseLock.release()
                            this@Camera.device = device
                            emitter.c(State.Opened(device))
                        }

                        override fun onDisconnected(device: CameraDevice) {
                            i.a.a.a("onDisconnected")
                            openCloseLock.release()
                            close()
                            emitter.c(State.Disconnected(device))
                        }

                        override fun onError(device: CameraDevice, error: Int) {
                            i.a.a.c("onError")
                            openCloseLock.release()
                            close()
                            emitter.a(Exception("Failed to open camera with error $error"))
                        }

                        override fun onClosed(device: CameraDevice) {
                            i.a.a.a("onClosed")
                            emitter.c(State.Closed(device))
                        }
                    },
                    handler
                )
            } catch (e: InterruptedException) {
                throw RuntimeException("Thread interrupted while trying to obtain a lock to open camera")
            } catch (e: CameraAccessException) {
                e.printStackTrace()
            }
        }
    }

    internal fun startSession(surfaces: List<Surface>, handler: Handler): m<CameraCaptureSession> {
        val device = device ?: return m.F()
        return m.r<CameraCaptureSession> { emitter ->
            try {
                device.createCaptureSession(
                    surfaces,
                    object : CameraCaptureSession.StateCallback() {
                        override fun onConfigured(cameraCaptureSession: CameraCaptureSession) {
                            i.a.a.a("session started")
                            if (this@Camera.device == null) {
                                return
                            }
                            emitter.c(cameraCaptureSession)
                            emitter.onComplete()
                        }

                        override fun onConfigureFailed(cameraCaptureSession: CameraCaptureSession) {
                            i.a.a.c("session failed")
                            emitter.a(UnknownError())
                        }
                    },
                    handler
                )
            } catch (e: CameraAccessException) {
                e.printStackTrace()
            }
        }
    }

    internal fun close() {
        i.a.a.a("close()")
        try {
            openCloseLock.acquire()
            device?.close()
            device = null
        } catch (e: InterruptedException) {
            throw RuntimeException("Thread interrupted while trying to obtain a lock to open camera")
        } finally {
            openCloseLock.release()
        }
    }

    internal fun createPreviewRequestBuilder(): CaptureRequest.Builder = device!!.createCaptureRequest(
        CameraDevice.TEMPLATE_PREVIEW
    )

    @Throws(CameraAccessException::class)
    internal fun createStillCaptureRequestBuilder(): CaptureRequest.Builder = device!!.createCaptureRequest(
        CameraDevice.TEMPLATE_STILL_CAPTURE
    )

    val lensFacing: LensFacing get() = characteristics.getLensFacing()

    val sensorOrientation: SensorOrientation get() = characteristics.getSensorOrientation()

    val flashAvailable: Boolean get() = characteristics.getFlashAvailable()

    val fixedFocus: Boolean get() = characteristics.getMinimumFocusDistance() == 0f

    val availableAFModes: Set<Int> get() = characteristics.getAvailableAFModes()

    val availableAEModes: Set<Int> get() = characteristics.getAvailableAEModes()

    val availableAWBModes: Set<Int> get() = characteristics.getAvailableAWBModes()

    val legacyLocked: Boolean
        get() = characteristics.getSupportedHardwareLevel() ==
                CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY

    companion object {
        fun camera(context: Context, lensFacing: LensFacing): Camera? {
            try {
                val manager = context.getCameraManager()
                return manager.cameraIdList
                    .map { cameraId -> Camera(cameraId, manager, context) }
                    .firstOrNull { camera ->
                        lensFacing == LensFacing.FIRST_AVAILABLE ||
                            camera.lensFacing == lensFacing
                    }
            } catch (e: CameraAccessException) {
                e.printStackTrace()
            }
            return null
        }
    }

}
