/*
 * Measures how fast battery charge changes while a keyed task runs, driven by local broadcasts.
 * The companion's start, finish and quit send intents through LocalBroadcastManager. The receiver
 * registered in init routes each intent by its action to beginTracking, endTracking or
 * quitTracking. Each key maps to one Item that holds the starting percent and minute, and
 * endTracking compares that Item with a fresh reading. A watcher must exist before broadcasts are
 * sent, because only receivers that are already registered get them.
 */
package com.zenrevex.android.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zenrevex.android.application.QApplication
import timber.log.Timber
import java.util.Date

// MARK: Private Properties

private val BatteryWatcher.batteryPercent: Double
    get() {
        // Registering a null receiver for this sticky broadcast only returns its last intent, so
        // nothing stays registered.
        val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        val batteryStatus = QApplication.getApplication().registerReceiver(null, filter)

        batteryStatus?.let {
            val level: Int
            val scale: Int

            level = it.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
            scale = it.getIntExtra(BatteryManager.EXTRA_SCALE, -1)

            // Level over scale as a percentage: level 45 with scale 50 gives 90.0.
            return level / scale.toDouble() * 100
        } ?: return 100.0
    }

class BatteryWatcher(
    context: Context
) {
    companion object {
        const val start = "battery-watcher-start"
        const val stop = "battery-watcher-stop"
        const val quit = "battery-watcher-quit"

        const val key = "battery-watcher-key"
        const val identifier = "battery-watcher-identifier"

        // MARK: API

        fun start(context: Context, key: Long, identifier: String) {
            // The key goes in as a Long extra, so the receiver reads it back as a boxed Long.
            val intent = Intent(BatteryWatcher.start)
            intent.putExtra(BatteryWatcher.key, key)
            intent.putExtra(BatteryWatcher.identifier, identifier)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }

        /**
         * Carries no identifier, because endTracking takes it from the stored Item.
         */
        fun finish(context: Context, key: Long) {
            val intent = Intent(BatteryWatcher.stop)
            intent.putExtra(BatteryWatcher.key, key)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }

        /**
         * Drops the tracked entry without logging anything.
         */
        fun quit(context: Context, key: Long) {
            val intent = Intent(BatteryWatcher.quit)
            intent.putExtra(BatteryWatcher.key, key)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }
    }

    // MARK: Private Methods

    private fun beginTracking(key: Any, identifier: String) {
        // Overwrites any entry already held for the key, which restarts its baseline; minutes
        // counts whole minutes since the epoch.
        items[key] = Item(
            identifier = identifier,
            percent = batteryPercent,
            minutes = (Date().time / 60000)
        )
    }

    private fun endTracking(key: Any) {
        // Unknown keys, including ones already ended or quit, are ignored.
        val item = items[key] ?: return

        val identifier = item.identifier
        val startPercent = item.percent
        val startMinutes = item.minutes

        val endPercent = batteryPercent
        val endMinutes = Date().time / 60000

        // Positive while charging, negative while draining.
        val usage = endPercent - startPercent
        val minutes = endMinutes - startMinutes
        // Intervals under one minute return early and keep the entry, so a later stop still
        // measures from the original start.
        if (minutes < 1) {
            return
        }

        // Going from 80.0 to 74.0 over 12 minutes gives -0.5 percent per minute.
        val impact = usage / minutes
        Timber.i("Battery impact: $impact for $identifier")
        EventLogger.logBatteryImpact(identifier, impact)
        // The entry is removed only after logging, so each start yields at most one record.
        items.remove(key)
    }

    private fun quitTracking(key: Any) {
        items.remove(key)
    }

    private data class Item(val identifier: String, val percent: Double, val minutes: Long)

    private val items: MutableMap<Any, Item>

    // MARK: Initializers

    init {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Intents without a key extra are dropped.
                val key = intent.getSerializableExtra(BatteryWatcher.key) ?: return

                // Start intents must carry an identifier, because the start branch asserts it is
                // non-null.
                val identifier = intent.getStringExtra(BatteryWatcher.identifier)

                when (intent.action) {
                    BatteryWatcher.start -> beginTracking(key, identifier!!)
                    BatteryWatcher.stop -> endTracking(key)
                    BatteryWatcher.quit -> quitTracking(key)
                }
            }
        }

        /**
         * The same receiver is registered under three filters, one for each action.
         */
        val manager = LocalBroadcastManager.getInstance(context)

        manager.registerReceiver(receiver, IntentFilter(BatteryWatcher.start))
        manager.registerReceiver(receiver, IntentFilter(BatteryWatcher.stop))
        manager.registerReceiver(receiver, IntentFilter(BatteryWatcher.quit))

        items = mutableMapOf()
    }
}
