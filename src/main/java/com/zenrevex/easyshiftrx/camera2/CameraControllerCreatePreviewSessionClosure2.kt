package com.zenrevex.easyshiftrx.camera2

import i.a.a

internal object CameraControllerCreatePreviewSessionClosure2: (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        a.d(error)
    }
}
