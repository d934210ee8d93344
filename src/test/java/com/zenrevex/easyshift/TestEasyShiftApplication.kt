package com.zenrevex.easyshift

import com.segment.analytics.Analytics
import com.zenrevex.android.util.Foreground

/**
 * The app as a new process starts it. Robolectric creates an Application for every test in one
 * JVM, so the process-wide singletons that a real start finds empty are emptied first.
 */
class TestEasyShiftApplication : EasyShiftApplication() {
    override fun onCreate() {
        Foreground::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        Analytics::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        (Analytics::class.java.getDeclaredField("INSTANCES").apply { isAccessible = true }.get(null) as MutableList<*>).clear()
        super.onCreate()
    }
}
