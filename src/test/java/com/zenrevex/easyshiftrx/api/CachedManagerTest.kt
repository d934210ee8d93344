/*
 * Checks CachedManager's two read paths against a disk slot held in a field and a network lambda
 * that can be swapped and counts its calls. A manager keeps a copy in memory that it reuses while
 * it is fresh; a negative refresh interval is used for a manager that is stale at once. Android's
 * main-thread scheduler is replaced with a trampoline, so blockingGet runs everything on the test
 * thread.
 */
package com.zenrevex.easyshiftrx.api

import com.zenrevex.easyshiftrx.api.dao.CachedManager
import io.reactivex.Single
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test

/** The cache rules behind the profile and the client settings. */
class CachedManagerTest {
    private var disk: String? = null
    private var network: () -> Single<String> = { Single.just("network") }
    private var networkCalls = 0

    /**
     * The arguments in order: read the disk slot, write it, clear it, fetch from the network
     * (counted), and the freshness interval.
     */
    private fun manager(refreshInterval: Long) = CachedManager<String>(
        "test", { disk }, { disk = it }, { disk = null },
        { networkCalls++; network() }, refreshInterval)

    @Before
    fun mainThread() = RxAndroidPlugins.setInitMainThreadSchedulerHandler { Schedulers.trampoline() }

    @Test
    fun preferNetworkRefreshesWhenStaleAndFallsBackToWhatIsKept() {
        val manager = manager(refreshInterval = 60_000)
        assertEquals("network", manager.preferNetwork.blockingGet())
        assertEquals("network", disk)

        // Fresh: answered from memory without asking the network
        network = { Single.just("newer") }
        assertEquals("network", manager.preferNetwork.blockingGet())
        assertEquals(1, networkCalls)

        // The network failing falls back to memory, then to disk
        val stale = manager(refreshInterval = -1)
        network = { Single.error(RuntimeException("offline")) }
        // This new manager starts with empty memory and the network fails, so "network" can only
        // come from the disk slot that the first manager wrote.
        assertEquals("network", stale.preferNetwork.blockingGet())
    }

    @Test
    fun preferCacheUsesMemoryThenDiskThenNetwork() {
        disk = "disk"
        val manager = manager(refreshInterval = 60_000)
        assertEquals("disk", manager.preferCache.blockingGet())
        // Clearing empties the disk slot, so the next preferCache falls through to the network and
        // keeps the result in local.
        manager.clearCache()
        assertEquals(null, disk)
        assertEquals("network", manager.preferCache.blockingGet())
        assertEquals("network", manager.local)
    }
}
