/*
 * Sets up the application's process-wide services when the process starts. These include the API
 * and environment, location, logging, the database, a notification channel, analytics, the support
 * SDK and icon fonts. It keeps the instance, the analytics object and the database manager in
 * lateinit properties, which throw if they are read before onCreate has set them.
 */
package com.zenrevex.easyshift

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import com.google.firebase.analytics.FirebaseAnalytics
import com.joanzapata.iconify.Iconify
import com.joanzapata.iconify.fonts.FontAwesomeModule
import com.zendesk.sdk.network.impl.ZendeskConfig
import com.zenrevex.android.application.QApplication
import com.zenrevex.android.util.Foreground
import com.zenrevex.easyshift.location.LocationManager
import com.zenrevex.easyshift.logging.CrashlyticsTree
import com.zenrevex.easyshift.preferences.ApplicationPreferences
import com.zenrevex.easyshiftrx.api.environments.EnvironmentProvider
import com.zenrevex.easyshiftrx.api.network.ApiProvider
import com.zenrevex.easyshiftrx.database.DatabaseManager
import com.zenrevex.easyshiftrx.database.shared.DatabaseManagerConfiguration
import com.zenrevex.easyshiftrx.database.shared.IDatabaseManager
import timber.log.Timber

open class EasyShiftApplication : QApplication() {

    lateinit var databaseManager: IDatabaseManager
        private set

    private val appState = AppState()

    fun appState() = appState

    override fun onCreate() {
        super.onCreate()
        // Set first so that the services started below can already reach the application through
        // the companion.
        application = this

        Foreground.createInstance(this)
        ApiProvider.setup()
        EnvironmentProvider.loadEnvironment()
        LocationManager.initialize(this)
        // The tree is planted before openDatabase, so a failed open is logged through it.
        Timber.plant(CrashlyticsTree())

        openDatabase()
        createNotificationChannel()

        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        ZendeskConfig.INSTANCE.init(this, getString(R.string.zendesk_url), getString(R.string.zendesk_app_id), getString(R.string.zendesk_client_id))
        Iconify.with(FontAwesomeModule())
    }

    private fun openDatabase() {
        databaseManager = DatabaseManager(applicationContext, DatabaseManagerConfiguration(DATABASE_NAME))
        // Whether the open succeeded is stored in preferences. Any exception stores false, and
        // databaseManager is still assigned, so reading it does not throw.
        ApplicationPreferences().isDbInitialized = try {
            databaseManager.open()
            true
        } catch (e: Exception) {
            Timber.e(e, "Could not open the database")
            false
        }
    }

    private fun createNotificationChannel() {
        // Notification channels exist only from Android O (API 26). Older versions need none.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        // One string serves as both the channel id and its visible name.
        val channel = NotificationChannel(getString(R.string.channel_name), getString(R.string.channel_name), NotificationManager.IMPORTANCE_DEFAULT)
        getSystemService(NotificationManager::class.java)!!.createNotificationChannel(channel)
    }

    companion object {
        private const val DATABASE_NAME = "easyshift.db"

        lateinit var application: EasyShiftApplication
            private set

        lateinit var firebaseAnalytics: FirebaseAnalytics
            private set
    }
}
