/*
 * Serves one data set from three sources: an in-memory field, a database read and store pair, and
 * a network loader. Every network success writes to memory and disk and stamps the refresh time.
 * preferCache tries memory, then disk, then network. preferNetwork goes to the network only when
 * the data is stale, then tries memory, then disk.
 */
package com.zenrevex.easyshiftrx.api.dao

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class CachedManager<T: Any>(
        private val managerFlavor: String,
        private val dbGet: () -> T?,
        private val dbStore: (t: T) -> Unit,
        private val dbClear: () -> Any? = {},
        private val networkLoad: () -> Single<T>,
        private val refreshInterval: Long = 0
) {

    private var cache: T? = null
    private var clientCheckMillis: Long = 0
    // clientCheckMillis starts at 0, so the first check is always stale. With the default
    // refreshInterval of 0, any check made a millisecond after the last network success is stale
    // too.
    private val isStale: Boolean
        get() = ((System.currentTimeMillis() - clientCheckMillis) > refreshInterval)



    // A database hit also fills the memory cache, so later memory() reads succeed.
    private fun disk() = Single.create<T> { emitter ->
        dbGet()?.run{
            Timber.d("$managerFlavor: Retrieved from DB.")
            cache = this
            emitter.onSuccess(this)
        } ?: emitter.onError(Throwable("Database entry is null"))
    }

    private fun memory() = Single.create<T> { emitter ->
        cache?.run{
            Timber.d("$managerFlavor: Retrieved from memory.")
            emitter.onSuccess(this)
        } ?: emitter.onError(Throwable("Cache is null"))
    }

    private fun network() = networkLoad()
            .doOnSuccess {
                Timber.d("$managerFlavor: Retrieved from network, saving to cache and disk")
                storeLocally(it)
                setLastRefreshedTime()
            }

    // The error only signals that preferNetwork should fall through to memory and then disk.
    private fun networkIfStale(): Single<T> {
        return if (isStale) network() else Single.error(Throwable("cache required"))
    }

    private fun setLastRefreshedTime(){
        this.clientCheckMillis = System.currentTimeMillis()
    }

    fun clearCache(){
        cache = null
        dbClear()
    }

    fun storeLocally(data: T) {
        cache = data
        dbStore.invoke(data)
    }

    // Unlike disk(), a database read here does not fill the memory cache.
    val local: T? get() = cache ?: dbGet.invoke()


    val preferCache: Single<T>
        get() = memory()
            .onErrorResumeNext(disk())
            .onErrorResumeNext(network())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    val preferNetwork: Single<T>
        get() = networkIfStale()
            .onErrorResumeNext(memory())
            .onErrorResumeNext(disk())
}
