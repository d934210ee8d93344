package com.zenrevex.android.widget

import android.content.Context
import android.util.AttributeSet

/** The shutter button of the full-screen camera screens. */
class GravityCameraShutterButton(context: Context, attrs: AttributeSet?) : CameraShutterButton(context, attrs)
