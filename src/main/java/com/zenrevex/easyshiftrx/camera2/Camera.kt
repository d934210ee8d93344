/*
 * Wraps one camera2 device, chosen by id, as an RxJava source. The constructor reads the camera's
 * characteristics and stream configuration map up front, and the property getters read from those.
 * Control runs from the companion `camera()` to `open()`, which stores the opened device.
 * `startSession()` and the request builders then use that stored device. A single-permit semaphore
 * links `open()` and `close()`: `open()` takes it and a device callback gives it back, so closing
 * waits until any open in progress has resolved.
 */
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
import com.zenrevex.easyshift.util.extensions.camera.availableAEModes
import com.zenrevex.easyshift.util.extensions.camera.availableAFModes
import com.zenrevex.easyshift.util.extensions.camera.availableAWBModes
import com.zenrevex.easyshift.util.extensions.camera.getCameraManager
import com.zenrevex.easyshift.util.extensions.camera.flashAvailable
import com.zenrevex.easyshift.util.extensions.camera.lensFacing
import com.zenrevex.easyshift.util.extensions.camera.minimumFocusDistance
import com.zenrevex.easyshift.util.extensions.camera.sensorOrientation
import com.zenrevex.easyshift.util.extensions.camera.streamConfigurations
import com.zenrevex.easyshift.util.extensions.camera.supportedHardwareLevel

import io.reactivex.Observable

import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

/**
 * Throws `CameraAccessException` during construction, because characteristics are read here rather
 * than lazily.
 */
class Camera @Throws(CameraAccessException::class) constructor(
    private val cameraId: String,
    val manager: CameraManager,
    val context: Context
) {

    private val characteristics: CameraCharacteristics = manager.getCameraCharacteristics(cameraId)

    private val streamConfigurations: StreamConfigurationMap = characteristics.streamConfigurations

    /**
     * Single permit. It is held from `open()` until onOpened, onDisconnected or onError fires, and
     * `close()` takes it around closing the device.
     */
    private val openCloseLock = Semaphore(1)

    /**
     * Null until onOpened and set back to null by `close()`. The callbacks treat null as "still
     * opening" or "already closed".
     */
    private var device: CameraDevice? = null

    /**
     * Each variant carries the device handed to the callback that produced it.
     */
    sealed class State {
        data class Opened(val device: CameraDevice) : State()
        data class Closed(val device: CameraDevice) : State()
        data class Disconnected(val device: CameraDevice) : State()
    }

    // True when the display rotation and the sensor orientation are a quarter turn apart.
    internal fun isDisplaySwapped(display: Display): Boolean {
        val rotation = display.rotation
        // Example: `ROTATION_90` with a 0° sensor gives true, and `ROTATION_0` with a 90° sensor
        // gives true. `ROTATION_0` with a 180° sensor gives false, and any other rotation value
        // gives false.
        val result = when (rotation) {
            Surface.ROTATION_0, Surface.ROTATION_180 -> sensorOrientation == SensorOrientation.DEGREES_90 || sensorOrientation == SensorOrientation.DEGREES_270
            Surface.ROTATION_90, Surface.ROTATION_270 -> sensorOrientation == SensorOrientation.DEGREES_0 || sensorOrientation == SensorOrientation.DEGREES_180
            else -> false
        }
        return result
    }

    /**
     * Each value is read again from the characteristics through its getter at the moment it is
     * logged.
     */
    fun logProperties() {
        timber.log.Timber.i("streamConfigurations: $streamConfigurations")
        timber.log.Timber.i("lensFacing: $lensFacing")
        timber.log.Timber.i("sensorOrientation: $sensorOrientation")
        timber.log.Timber.i("flashAvailable: $flashAvailable")
        timber.log.Timber.i("fixedFocus: $fixedFocus")
        timber.log.Timber.i("availableAFModes: $availableAFModes")
        timber.log.Timber.i("availableAEModes: $availableAEModes")
        timber.log.Timber.i("availableAWBModes: $availableAWBModes")
        timber.log.Timber.i("legacyLocked: $legacyLocked")
    }

    fun <T> outputSizes(cls: Class<T>) = streamConfigurations.getOutputSizes(cls)

    fun outputSizes(format: Int) = streamConfigurations.getOutputSizes(format)

    @SuppressLint("MissingPermission")
    internal fun open(handler: Handler): Observable<State> {
        timber.log.Timber.d("open()")
        return Observable.create<Camera.State> { emitter ->
            try {
                // Waits at most 2500 ms for an earlier open or close to finish. Anything thrown
                // inside `create` reaches the subscriber as onError.
                if (!openCloseLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                    throw RuntimeException("Timeout waiting for lock to open camera")
                }
                manager.openCamera(
                    cameraId,
                    object : CameraDevice.StateCallback() {
                        override fun onOpened(device: CameraDevice) {
                            timber.log.Timber.d("onOpened")
                            // The permit taken in `open()` is given back here, so `close()` can
                            // later acquire it.
                            openCloseLock.release()
                            this@Camera.device = device
                            emitter.onNext(State.Opened(device))
                        }

                        override fun onDisconnected(device: CameraDevice) {
                            timber.log.Timber.d("onDisconnected")
                            if (this@Camera.device == null) openCloseLock.release() // still held while opening
                            // The permit is released on the line above before this call, because
                            // `close()` acquires it itself and would otherwise block for good.
                            close()
                            emitter.onNext(State.Disconnected(device))
                        }

                        override fun onError(device: CameraDevice, error: Int) {
                            timber.log.Timber.e("onError")
                            if (this@Camera.device == null) openCloseLock.release() // still held while opening
                            close()
                            // After this terminal error, the emitter drops any later onNext,
                            // including the Closed state that follows.
                            emitter.onError(Exception("Failed to open camera with error $error"))
                        }

                        override fun onClosed(device: CameraDevice) {
                            timber.log.Timber.d("onClosed")
                            // Arrives after `close()` has called `device.close()`, on the handler
                            // passed to `open()`.
                            emitter.onNext(State.Closed(device))
                        }
                    },
                    handler
                )
            } catch (e: InterruptedException) {
                // Only `tryAcquire` can be interrupted here, and no permit is held at that point.
                throw RuntimeException("Thread interrupted while trying to obtain a lock to open camera")
            } catch (e: CameraAccessException) {
                e.printStackTrace()
                // The permit was acquired before `openCamera` threw, and no callback will come to
                // release it.
                openCloseLock.release()
                emitter.onError(e)
            }
        }
    }

    internal fun startSession(surfaces: List<Surface>, handler: Handler): Observable<CameraCaptureSession> {
        // With no opened device, the Observable completes at once without emitting a session.
        val device = device ?: return Observable.empty()
        return Observable.create<CameraCaptureSession> { emitter ->
            try {
                device.createCaptureSession(
                    surfaces,
                    object : CameraCaptureSession.StateCallback() {
                        override fun onConfigured(cameraCaptureSession: CameraCaptureSession) {
                            timber.log.Timber.d("session started")
                            // If the camera was closed while the session was being configured,
                            // nothing is emitted and the stream gets no terminal event.
                            if (this@Camera.device == null) {
                                return
                            }
                            emitter.onNext(cameraCaptureSession)
                            emitter.onComplete()
                        }

                        override fun onConfigureFailed(cameraCaptureSession: CameraCaptureSession) {
                            timber.log.Timber.e("session failed")
                            // `UnknownError` here is `java.lang.UnknownError`, reported as the
                            // stream's error.
                            emitter.onError(UnknownError())
                        }
                    },
                    handler
                )
            } catch (e: CameraAccessException) {
                e.printStackTrace()
                emitter.onError(e)
            }
        }
    }

    /**
     * Blocks with no timeout until the permit is free, so it waits out an open still in progress.
     * The `finally` block gives the permit back, and `device` ends up null even if it already was.
     */
    internal fun close() {
        timber.log.Timber.d("close()")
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

    /**
     * Throws `NullPointerException` when called before onOpened or after `close()`.
     */
    internal fun createPreviewRequestBuilder(): CaptureRequest.Builder = device!!.createCaptureRequest(
        CameraDevice.TEMPLATE_PREVIEW
    )

    @Throws(CameraAccessException::class)
    internal fun createStillCaptureRequestBuilder(): CaptureRequest.Builder = device!!.createCaptureRequest(
        CameraDevice.TEMPLATE_STILL_CAPTURE
    )

    val lensFacing: LensFacing get() = characteristics.lensFacing

    val sensorOrientation: SensorOrientation get() = characteristics.sensorOrientation

    val flashAvailable: Boolean get() = characteristics.flashAvailable

    /**
     * In camera2, a minimum focus distance of 0 means the lens has fixed focus.
     */
    val fixedFocus: Boolean get() = characteristics.minimumFocusDistance == 0f

    val availableAFModes: Set<Int> get() = characteristics.availableAFModes

    val availableAEModes: Set<Int> get() = characteristics.availableAEModes

    val availableAWBModes: Set<Int> get() = characteristics.availableAWBModes

    /**
     * True only when the device reports the LEGACY hardware level.
     */
    val legacyLocked: Boolean
        get() = characteristics.supportedHardwareLevel ==
                CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY

    companion object {
        /**
         * `map` is eager, so a `Camera` is built for every id, and its characteristics read,
         * before the first match is picked. `FIRST_AVAILABLE` takes the first id in list order.
         * Returns null when nothing matches or when a `CameraAccessException` is thrown.
         */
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
