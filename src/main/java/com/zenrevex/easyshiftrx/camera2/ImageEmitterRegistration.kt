/*
 * On each subscription, stores the emitter in the controller's observableEmitters under this image
 * id, so the controller can later push that image's results to the subscriber.
 */
package com.zenrevex.easyshiftrx.camera2

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

import java.util.concurrent.atomic.AtomicReference

internal class ImageEmitterRegistration<T>(
        private val imageId: Int,
        private val controller: CameraController,
        private val observable: AtomicReference<Any?>
) : ObservableOnSubscribe<CameraController.Result> {
    override fun subscribe(emitter: ObservableEmitter<CameraController.Result>) {
        controller.observableEmitters.put(imageId, emitter)
    }
}
