/*
 * Fetches the system camera service and throws if the lookup returns null.
 */
package com.zenrevex.easyshift.util.extensions.camera

import android.content.Context
import android.hardware.camera2.CameraManager

fun Context.getCameraManager(): CameraManager = getSystemService(Context.CAMERA_SERVICE) as CameraManager
