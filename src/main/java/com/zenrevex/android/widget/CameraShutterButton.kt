package com.zenrevex.android.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import com.zenrevex.android.camera.CameraState

/** The camera's shutter: pressable only while the camera is ready to take a picture. */
open class CameraShutterButton(context: Context, attrs: AttributeSet?) : AppCompatImageButton(context, attrs) {
    fun setCameraState(cameraState: CameraState) {
        isEnabled = cameraState == CameraState.ENABLED || cameraState == CameraState.RESET
    }
}
