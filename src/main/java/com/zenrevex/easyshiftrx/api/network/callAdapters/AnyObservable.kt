package com.zenrevex.easyshiftrx.api.network.callAdapters

import io.reactivex.a
import io.reactivex.g_2
import io.reactivex.i_2
import io.reactivex.m
import io.reactivex.s
import io.reactivex.t

/**
 * This is a class that can be used to abstract the `observeOn` method of the various Reactive
 * types.
 */
class AnyObservable(private val wrapped: Any) {

    fun observeOn(scheduler: s): Any {
        return when(wrapped) {
            is a -> wrapped.p(scheduler)
            is g_2<*> -> wrapped.h(scheduler)
            is i_2<*> -> wrapped.i(scheduler)
            is m<*> -> wrapped.X(scheduler)
            is t<*> -> wrapped.s(scheduler)
            else -> throw UnsupportedObservableType()
        }
    }

    companion object {

        private val observableTypes = listOf(
            a::class.java,
            g_2::class.java,
            i_2::class.java,
            m::class.java,
            t::class.java
        )

        /**
         * Check that the Retrofit call is on a supported RxJava type
         */
        fun isObservableType(type: Class<out Any>): Boolean {
            return observableTypes.contains(type)
        }
    }
}
