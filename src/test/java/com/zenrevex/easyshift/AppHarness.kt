package com.zenrevex.easyshift

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import com.google.android.gms.common.GoogleApiAvailability
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import backend.EasyShiftBackend
import com.zenrevex.easyshift.auth.SessionManager
import com.zenrevex.easyshiftrx.api.network.ApiProvider
import com.zenrevex.easyshiftrx.api.requests.AuthTokenRequest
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
        installPlayServices()
        installProviders()
        goOnline()
        val backend = EasyShiftBackend(EasyShiftBackend.defaultSeed())
        backend.start()
        // The URL is stored before the switch to Custom below, so that the switch finds the
        // backend's address.
        EnvironmentPreferences().customBaseUrl = backend.baseUrl()
        EnvironmentProvider.switchEnvironment(Environment.Custom)
        // The switch signs out a session an earlier test in this process left; its sign-in screen is not this test's
        while (shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity != null) Unit
        return backend
    }

    /** The device's connection works: its default network is validated, as Android finds a network that reaches the internet. */
    fun goOnline() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager::class.java)
        val capabilities = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance()
        for (capability in listOf(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET, android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            shadowOf(capabilities).addCapability(capability)
        }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    /**
     * Android creates the content providers the manifest declares when the app's process starts (WorkManager's
     * initializer among them); Robolectric leaves that to the test. Each test is a new process: a WorkManager
     * an earlier test in this JVM started is forgotten first.
     */
    fun installProviders() {
        // Both static fields are nulled. Otherwise WorkManager's initializer finds an instance and
        // refuses to initialize again.
        for (name in listOf("sDelegatedInstance", "sDefaultInstance")) {
            org.robolectric.util.ReflectionHelpers.setStaticField(androidx.work.impl.WorkManagerImpl::class.java, name, null)
        }
        val app = RuntimeEnvironment.getApplication()
        // orEmpty(): when the manifest declares no providers, this is null and nothing is created.
        // create(provider) passes the manifest's ProviderInfo, so the authority matches the
        // declaration.
        @Suppress("DEPRECATION")
        for (provider in app.packageManager.getPackageInfo(app.packageName, android.content.pm.PackageManager.GET_PROVIDERS).providers.orEmpty()) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(android.content.ContentProvider::class.java)).create(provider)
        }
    }

    /** The device's part of Play services: its package and the Play Store's, signed with Google's key, as a phone has them. */
    fun installPlayServices() {
        // Reads a private static array of the library by reflection. If those class or field names
        // are absent, this throws.
        val knownKeys = Class.forName("com.google.android.gms.common.zzh").getDeclaredField("zzx").apply { isAccessible = true }.get(null) as Array<*>
        // The bytes of the array's first entry become the signature of both packages below.
        val googleKey = Class.forName("com.google.android.gms.common.zze").getDeclaredMethod("getBytes").apply { isAccessible = true }.invoke(knownKeys[0]) as ByteArray
        for (name in listOf(GoogleApiAvailability.GOOGLE_PLAY_SERVICES_PACKAGE, "com.android.vending")) {
            shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply {
                packageName = name
                @Suppress("DEPRECATION")
                versionCode = 204713000 // a current release, newer than every library here asks for
                @Suppress("DEPRECATION")
                signatures = arrayOf(Signature(googleKey))
                // Enabled, because a disabled Play services package counts as unavailable.
                applicationInfo = ApplicationInfo().apply { packageName = name; enabled = true }
            })
        }
        // Its services are not here to answer: binding to them fails, as with a device that can't reach them
        for (action in listOf("com.google.android.gms.ads.identifier.service.START", "com.google.android.gms.measurement.START")) {
            shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(action)
        }
    }

    /** Signs [email] in on the backend stand-in, as the sign-in screen would leave the session. */
    fun signIn(email: String, password: String) {
        // getOrThrow(): a failed sign-in fails the caller here, with the request's error or "no
        // answer in time".
        val token = await(ApiProvider.authApi.requestAuthToken(AuthTokenRequest.createLoginRequest(email, password))).getOrThrow()
        // Stored as the sign-in screen stores it, so launch() finds a session.
        SessionManager.instance.username = email
        SessionManager.instance.updateAuthTokenData(token)
    }

    /** Signs sam in, with the intro done, and starts the app on its main screen. */
    fun launchMain(): MainActivity {
        signIn("sam@example.com", "password1")
        com.zenrevex.easyshift.preferences.IntroPreferences().introCompleted = true
        // idle() lets the main screen's queued work run before the caller looks at it.
        return (launch() as MainActivity).also { idle() }
    }

    /** The main screen's navigation host. */
    fun navHost(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.activity_main_nav_host_fragment) as androidx.navigation.fragment.NavHostFragment

    /** Taps a drawer entry of the main screen. */
    fun openDrawerItem(activity: MainActivity, item: Int) {
        activity.findViewById<com.google.android.material.navigation.NavigationView>(R.id.menu_drawer).menu.performIdentifierAction(item, 0)
        // 40 rounds give 40 × 25 ms = 1 s of real time and 40 × 16 ms = 640 ms of looper time for
        // the transition.
        idle(40)
    }

    /** Launches the launcher intent (MasterActivity) and follows the activity it starts. */
    fun launch(): Activity {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClass(RuntimeEnvironment.getApplication(), MasterActivity::class.java)
        Robolectric.buildActivity(MasterActivity::class.java, launcher).setup()
        // !!: fails if MasterActivity started nothing.
        return follow()!!
    }

    /** Drives the lifecycle of the activity that follow() last started. */
    var lastController: ActivityController<out Activity>? = null

    /** Starts the activity the app last asked for, if any, and returns it resumed. */
    fun follow(): Activity? {
        // Each call consumes one queued start. Returns null when the app started nothing.
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return null
        // component!!: only explicit intents can be followed.
        val type = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
        val controller: ActivityController<out Activity> = Robolectric.buildActivity(type, next).setup()
        // Kept so that tests can pause, resume or destroy this activity later.
        lastController = controller
        idle()
        return controller.get()
    }

    /** Waits for [single], which delivers on the main thread, while the main looper runs. */
    fun <T : Any> await(single: io.reactivex.Single<T>): Result<T> {
        var result: Result<T>? = null
        // The callbacks run on the main thread, so result is only set while idle(1) below runs the
        // looper.
        val disposable = single.subscribe({ result = Result.success(it) }, { result = Result.failure(it) })
        // The 10 s deadline is wall-clock time. Each idle(1) sleeps 25 ms, so there are at most
        // about 400 rounds.
        val deadline = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < deadline) idle(1)
        // Disposed either way, so an answer that arrives after the deadline reaches nothing.
        disposable.dispose()
        // A timeout comes back as a failure, not as a thrown exception.
        return result ?: Result.failure(AssertionError("no answer in time"))
    }

    /** Lets the main looper, a frame at a time, and the network threads finish their work. */
    fun idle(rounds: Int = 20) {
        repeat(rounds) {
            // 16 ms is about one frame at 60 Hz. Paused frames advance only with this clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            // The real sleep gives the network threads time. idleFor only moves the looper's
            // clock.
            Thread.sleep(25)
        }
        // Runs what the network threads posted to the main looper during the last round.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
