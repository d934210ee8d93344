package com.zenrevex.easyshiftrx.camera2

import io.reactivex.n
import io.reactivex.o

import java.util.concurrent.atomic.AtomicReference

internal class CameraControllerCaptureImageInlinedSynchronizedLambda1<T>(
        private val imageId: Int,
        private val controller: CameraController,
        private val observable: AtomicReference<Any?>
) : o<CameraController.Result> {
    override fun subscribe(emitter: n<CameraController.Result>) {
        controller.observableEmitters.put(imageId, emitter)
    }
}
