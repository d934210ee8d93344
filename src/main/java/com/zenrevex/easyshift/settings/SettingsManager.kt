/*
 * Singleton serving the client settings pack through a CachedManager. The manager reads and stores
 * the pack via the application's database manager, and loads it from the client config endpoint
 * with the app's version code. It uses a refresh interval of one day (86,400,000 ms). Both Single
 * accessors turn any error into a default SettingsPack, so subscribers never receive a failure.
 * cache() returns the stored local value or null.
 */
package com.zenrevex.easyshift.settings

import com.zenrevex.easyshift.BuildConfig
import com.zenrevex.easyshift.EasyShiftApplication
import com.zenrevex.easyshiftrx.api.dao.CachedManager
import com.zenrevex.easyshiftrx.api.network.ApiProvider
import io.reactivex.Single
import java.util.concurrent.TimeUnit

object SettingsManager {
    private val cachedManager: CachedManager<SettingsPack>

    init {
        // The object's simple name, "SettingsManager", names this cache.
        val settingsPackName = SettingsManager::class.java.simpleName
        cachedManager = CachedManager<SettingsPack>(
                settingsPackName,
                EasyShiftApplication.application.databaseManager::getSettingsPack,
                EasyShiftApplication.application.databaseManager::storeSettingsPack,
                networkLoad = { ApiProvider.api.getClientConfig(BuildConfig.VERSION_CODE.toLong()) },
                refreshInterval = TimeUnit.DAYS.toMillis(1)
        )
    }

    @JvmStatic
    val preferNetwork: Single<SettingsPack>
        get() = cachedManager.preferNetwork.onErrorReturn { SettingsPack() }

    fun cache(): SettingsPack? = cachedManager.local
    val preferCache: Single<SettingsPack>
        get() = cachedManager.preferCache.onErrorReturn { SettingsPack() }
}
