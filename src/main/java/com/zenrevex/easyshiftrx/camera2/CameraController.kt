/*
 * Runs a camera2 pipeline tied to the lifecycle it observes. onResume starts a background thread
 * and opens the camera once the TextureView's surface exists. That builds a session feeding both
 * the preview surface and a JPEG ImageReader, and onPause tears it all down and fails photos in
 * flight. Each captureImage gets a fresh id and sends a still capture. The capture callback emits
 * a non-complete Result, and the reader's image is paired with the oldest pending id, saved to a
 * file and reported as a complete Result with its Uri.
 */
package com.zenrevex.easyshiftrx.camera2

import android.app.Activity
import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureRequest
import android.media.ImageReader
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.view.Surface
import android.view.TextureView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.zenrevex.easyshift.util.extensions.camera.LensFacing
import com.zenrevex.easyshiftrx.utility.RefCountedAutoCloseable
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.disposables.CompositeDisposable
import timber.log.Timber
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicReference

/**
 * Drives one camera for [Camera2Fragment]: shows its preview on a [TextureView], follows the
 * activity's lifecycle and captures JPEG photos into the app's files, one [Result] per step.
 */
class CameraController private constructor(
    private val activity: Activity,
    private val textureView: TextureView,
    private val camera: Camera
) : LifecycleObserver {

    /** A photo's progress: captured (not [complete]) and then saved at [uri]. */
    data class Result(val imageId: Int, val complete: Boolean, val uri: Uri?)

    /** Capturing or saving photo [imageId] failed. */
    class Exception(val imageId: Int, cause: Throwable?) : kotlin.Exception(cause?.localizedMessage ?: "Photo $imageId failed", cause)

    /**
     * Emitters by image id. An entry leaves the map when its photo is saved or fails, so a later
     * event for that id finds no emitter.
     */
    internal val observableEmitters: MutableMap<Int, ObservableEmitter<Result>> = ConcurrentHashMap()

    /**
     * Holds the ids whose capture went out and whose image has not come back, oldest first. Images
     * are matched to ids in the order the captures were sent.
     */
    private val pendingImageIds = ConcurrentLinkedQueue<Int>()
    private val disposables = CompositeDisposable()
    private var nextImageId = 0
    private var backgroundThread: HandlerThread? = null
    private var backgroundHandler: Handler? = null
    private var imageReader: RefCountedAutoCloseable<ImageReader>? = null
    private var session: CameraCaptureSession? = null
    private var previewSurface: Surface? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        camera.logProperties()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Camera state, capture callbacks and image-available events all run on this thread, not
        // the main one.
        backgroundThread = HandlerThread("CameraBackground").also { it.start() }
        backgroundHandler = Handler(backgroundThread!!.looper)
        // If the surface already exists the camera opens now; otherwise opening waits for the
        // listener below.
        if (textureView.isAvailable) {
            openCamera()
        } else {
            textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) = openCamera()
                override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}
                // Returning true lets the TextureView release its SurfaceTexture itself.
                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture) = true
                override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        // Disposing the open and save subscriptions first stops their later results from arriving
        // during teardown.
        disposables.clear()
        // A photo still being captured or saved won't finish: its caller hears so
        pendingImageIds.clear()
        observableEmitters.keys.forEach { fail(it, IllegalStateException("The camera was closed")) }
        session = null
        camera.close()
        imageReader?.close()
        imageReader = null
        previewSurface?.release()
        previewSurface = null
        // quitSafely still handles messages already due before the thread ends.
        backgroundThread?.quitSafely()
        backgroundThread = null
        backgroundHandler = null
    }

    /** Takes a photo; the observable reports it captured, then saved. */
    fun captureImage(): Observable<Result> {
        // The counter is read under the controller's lock, so concurrent callers get distinct ids:
        // three calls yield 0, 1 and 2. onPause does not reset it.
        val imageId = synchronized(this) { nextImageId++ }
        // The emitter is registered before the capture starts, so no step of it goes unheard
        return Observable.create { emitter ->
            ImageEmitterRegistration<Result>(imageId, this, AtomicReference()).subscribe(emitter)
            takePicture(imageId)
        }
    }

    private fun openCamera() {
        // With no handler, before onResume or after onPause, the camera is not opened.
        val handler = backgroundHandler ?: return
        // Picks the largest JPEG size by pixel count, computed as Long: 4032×3024 (12,192,768)
        // beats 3840×2160 (8,294,400). With no JPEG sizes, the camera is not opened.
        val size = camera.outputSizes(ImageFormat.JPEG)?.maxByOrNull { it.width.toLong() * it.height } ?: return
        val reader = ImageReader.newInstance(size.width, size.height, ImageFormat.JPEG, 2)
        reader.setOnImageAvailableListener({ onImageAvailable(it) }, handler)
        imageReader = RefCountedAutoCloseable(reader)
        // Only the Opened state leads on to a session. Until the session is stored, takePicture
        // fails every photo as not ready.
        disposables.add(camera.open(handler)
            .filter { it is Camera.State.Opened }
            .flatMap { createPreviewSession(reader, handler) }
            .subscribe({ session = it }, PreviewSessionErrorLogger))
    }

    private fun createPreviewSession(reader: ImageReader, handler: Handler): Observable<CameraCaptureSession> {
        val previewSurface = Surface(textureView.surfaceTexture).also { this.previewSurface = it }
        return camera.startSession(listOf(previewSurface, reader.surface), handler)
            .doOnNext { session ->
                val request = camera.createPreviewRequestBuilder().apply { addTarget(previewSurface) }
                // The repeating request targets only the preview surface, so the reader receives
                // images from still captures alone.
                session.setRepeatingRequest(request.build(), null, handler)
            }
    }

    private fun takePicture(imageId: Int) {
        val session = session
        val reader = imageReader?.get()
        // Called before the session exists or after onPause, the photo fails at once instead of
        // waiting.
        if (session == null || reader == null) {
            fail(imageId, IllegalStateException("The camera is not ready"))
            return
        }
        try {
            val request = camera.createStillCaptureRequestBuilder().apply {
                addTarget(reader.surface)
                setTag(imageId)
            }.build()
            // The id is queued before the capture is sent, so it is already pending when its image
            // arrives.
            pendingImageIds.add(imageId)
            session.capture(request, object : CameraCaptureSession.CaptureCallback() {
                override fun onCaptureCompleted(session: CameraCaptureSession, request: CaptureRequest, result: android.hardware.camera2.TotalCaptureResult) {
                    // The photo is captured but not yet saved, so the Result carries no Uri.
                    observableEmitters[imageId]?.onNext(Result(imageId, false, null))
                }

                override fun onCaptureFailed(session: CameraCaptureSession, request: CaptureRequest, failure: android.hardware.camera2.CaptureFailure) {
                    // The failed id leaves the queue so that later images are not matched to it.
                    pendingImageIds.remove(imageId)
                    fail(imageId, RuntimeException("Capture failed: ${failure.reason}"))
                }
            }, backgroundHandler)
        } catch (e: kotlin.Exception) {
            pendingImageIds.remove(imageId)
            fail(imageId, e)
        }
    }

    private fun onImageAvailable(reader: ImageReader) {
        // With no pending id, the image is left unacquired in the reader.
        val imageId = pendingImageIds.poll() ?: return
        val image = reader.acquireNextImage() ?: return
        val refCountedReader = imageReader ?: return
        refCountedReader.getGetAndRetain()
        val directory = File(activity.filesDir, "photos").apply { mkdirs() }
        val saver = ImageSaver.ImageSaverBuilder()
            .setImage(image)
            .setFile(File(directory, "IMG_${System.currentTimeMillis()}_$imageId.jpg"))
            .setRefCountedReader(refCountedReader)
            .buildIfComplete() ?: return
        // The emitter is removed before its last events, so a later failure for this id signals
        // nothing.
        disposables.add(saver.save().subscribe({ uri ->
            observableEmitters.remove(imageId)?.apply {
                onNext(Result(imageId, true, uri))
                onComplete()
            }
        }, { fail(imageId, it) }))
    }

    /**
     * The error is always logged. The caller hears it only while its emitter is still in the map,
     * so a photo fails at most once.
     */
    private fun fail(imageId: Int, error: Throwable) {
        Timber.e(error, "Photo $imageId failed")
        observableEmitters.remove(imageId)?.onError(Exception(imageId, error))
    }

    companion object {
        /** A controller for the back camera (or the first one there is), previewing on [textureView]. */
        fun create(activity: Activity, textureView: TextureView): CameraController {
            // Prefers the back camera, then the first one available, and throws when neither
            // exists.
            val camera = Camera.camera(activity, LensFacing.BACK)
                ?: Camera.camera(activity, LensFacing.FIRST_AVAILABLE)
                ?: throw IllegalStateException("This device has no camera")
            return CameraController(activity, textureView, camera)
        }
    }
}
