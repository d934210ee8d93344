package com.zenrevex.easyshiftrx.api.network.callAdapters

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single

/**
 * This is a class that can be used to abstract the `observeOn` method of the various Reactive
 * types.
 */
class AnyObservable(private val wrapped: Any) {

    /**
     * Each RxJava type has its own observeOn with no shared interface, so dispatch is by runtime
     * type.
     */
    fun observeOn(scheduler: Scheduler): Any {
        return when(wrapped) {
            is Completable -> wrapped.observeOn(scheduler)
            is Flowable<*> -> wrapped.observeOn(scheduler)
            is Maybe<*> -> wrapped.observeOn(scheduler)
            is Observable<*> -> wrapped.observeOn(scheduler)
            is Single<*> -> wrapped.observeOn(scheduler)
            else -> throw UnsupportedObservableType()
        }
    }

    companion object {

        private val observableTypes = listOf(
            Completable::class.java,
            Flowable::class.java,
            Maybe::class.java,
            Observable::class.java,
            Single::class.java
        )

        /**
         * Check that the Retrofit call is on a supported RxJava type
         */
        fun isObservableType(type: Class<out Any>): Boolean {
            // This is an exact class match, so subclasses are rejected. Keep this list in step
            // with the when above.
            return observableTypes.contains(type)
        }
    }
}
