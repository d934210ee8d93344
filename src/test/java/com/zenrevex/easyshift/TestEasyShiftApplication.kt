package com.zenrevex.easyshift

import com.segment.analytics.Analytics
import com.zenrevex.android.util.Foreground
import com.zenrevex.easyshift.settings.SettingsManager
import com.zenrevex.easyshiftrx.api.dao.CachedManager
import com.zenrevex.easyshiftrx.api.dao.UserProfileManager

/**
 * The app as a new process starts it. Robolectric creates an Application for every test in one
 * JVM, so the process-wide singletons that a real start finds empty are emptied first, and the
 * cached managers are pointed at this Application's database.
 */
class TestEasyShiftApplication : EasyShiftApplication() {
    override fun onCreate() {
        // Cleared before super.onCreate(), which would otherwise find the previous test's
        // instances.
        Foreground::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        // INSTANCES is emptied too, or creating Analytics again for this process is refused as a
        // duplicate.
        Analytics::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        (Analytics::class.java.getDeclaredField("INSTANCES").apply { isAccessible = true }.get(null) as MutableList<*>).clear()
        super.onCreate()
        // Runs after super.onCreate(), so databaseManager belongs to this Application.
        val db = databaseManager
        // Settings have nothing to clear, so the clear step is empty.
        reset(SettingsManager, { db.getSettingsPack() }, { db.storeSettingsPack(it) }, {})
        reset(UserProfileManager, { db.getUserProfile() }, { db.storeUserProfile(it) }, { db.removeUserProfile() })
    }

    private fun <T : Any> reset(owner: Any, get: () -> T?, store: (T) -> Unit, clear: () -> Any?) {
        val manager = owner.javaClass.getDeclaredField("cachedManager").apply { isAccessible = true }.get(owner) as CachedManager<*>
        // The cached value is dropped and the check time is set to 0, so the first read goes to
        // this database.
        fun set(name: String, value: Any?) = CachedManager::class.java.getDeclaredField(name).apply { isAccessible = true }.set(manager, value)
        set("cache", null)
        set("clientCheckMillis", 0L)
        set("dbGet", get)
        set("dbStore", store)
        set("dbClear", clear)
    }
}
