package com.zenrevex.easyshift

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import backend.EasyShiftBackend
import com.zenrevex.easyshift.preferences.EnvironmentPreferences
import com.zenrevex.easyshiftrx.api.environments.Environment
import com.zenrevex.easyshiftrx.api.environments.EnvironmentProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/** Runs the app as Android would: the backend stand-in on loopback, the app pointed at it. */
object AppHarness {
    /** Starts the backend stand-in and switches the app to it through its own environment setting. */
    fun startBackend(): EasyShiftBackend {
        // Frames run as the clock advances in idle(), so endless animations (spinners) stay bounded
        ShadowChoreographer.setPaused(true)
        // Install-time permissions, which Android grants when the app is installed
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_NETWORK_STATE)
        val backend = EasyShiftBackend(EasyShiftBackend.defaultSeed())
        backend.start()
        EnvironmentPreferences().customBaseUrl = backend.baseUrl()
        EnvironmentProvider.switchEnvironment(Environment.Custom)
        return backend
    }

    /** Launches the launcher intent (MasterActivity) and follows the activity it starts. */
    fun launch(): Activity {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClass(RuntimeEnvironment.getApplication(), MasterActivity::class.java)
        Robolectric.buildActivity(MasterActivity::class.java, launcher).setup()
        return follow()!!
    }

    /** Drives the lifecycle of the activity that follow() last started. */
    var lastController: ActivityController<out Activity>? = null

    /** Starts the activity the app last asked for, if any, and returns it resumed. */
    fun follow(): Activity? {
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return null
        val type = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
        val controller: ActivityController<out Activity> = Robolectric.buildActivity(type, next).setup()
        lastController = controller
        idle()
        return controller.get()
    }

    /** Waits for [single], which delivers on the main thread, while the main looper runs. */
    fun <T : Any> await(single: io.reactivex.Single<T>): Result<T> {
        var result: Result<T>? = null
        val disposable = single.subscribe({ result = Result.success(it) }, { result = Result.failure(it) })
        val deadline = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < deadline) idle(1)
        disposable.dispose()
        return result ?: Result.failure(AssertionError("no answer in time"))
    }

    /** Lets the main looper, a frame at a time, and the network threads finish their work. */
    fun idle(rounds: Int = 20) {
        repeat(rounds) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            Thread.sleep(25)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
