package com.zenrevex.android.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import com.zenrevex.android.camera.CameraState

/** The camera's shutter: pressable only while the camera is ready to take a picture. */
open class CameraShutterButton(context: Context, attrs: AttributeSet?) : AppCompatImageButton(context, attrs) {
    private var state = CameraState.NOT_READY

    fun setCameraState(cameraState: CameraState) {
        state = cameraState
        isEnabled = cameraState == CameraState.ENABLED || cameraState == CameraState.RESET
    }
}
