package com.zenrevex.easyshift.util

import android.os.Build

object DeviceUtil {
    /** The device's maker and model, e.g. "Google Pixel 4". */
    @JvmStatic
    fun getDeviceType(): String {
        val manufacturer = Build.MANUFACTURER ?: ""
        val model = Build.MODEL ?: ""
        return if (model.startsWith(manufacturer, ignoreCase = true)) model else "$manufacturer $model".trim()
    }
}
