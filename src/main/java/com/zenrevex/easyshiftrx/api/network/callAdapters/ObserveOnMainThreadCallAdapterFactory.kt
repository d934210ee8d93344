/*
 * Makes each supported reactive Retrofit call deliver its events on the Android main thread. It
 * wraps the next adapter in the chain and applies observeOn with the main-thread scheduler through
 * AnyObservable, which picks the matching overload for the runtime type.
 */
package com.zenrevex.easyshiftrx.api.network.callAdapters

import io.reactivex.Scheduler
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.CallAdapter

class ObserveOnMainThreadCallAdapterFactory : CallAdapter.Factory() {

    /**
     * Each factory instance creates one scheduler, and every adapter it builds shares it.
     */
    private val scheduler: Scheduler = io.reactivex.android.schedulers.AndroidSchedulers.mainThread()

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        val type = getRawType(returnType)

        // Only exact raw classes in AnyObservable's list pass. For any other type this returns
        // null and skips the delegate lookup.
        if(AnyObservable.isObservableType(type)) {
            return observableCallAdapter(retrofit, returnType, annotations)
        }

        return null
    }

    @Suppress("unchecked_cast")
    private fun observableCallAdapter(
        retrofit: Retrofit,
        returnType: Type,
        annotations: Array<Annotation>
    ): CallAdapter<Any, Any> {
        val delegate = retrofit.nextCallAdapter(
            this,
            returnType,
            annotations
        ) as CallAdapter<Any, Any>

        return object : CallAdapter<Any, Any> {
            override fun responseType(): Type {
                return delegate.responseType()
            }

            override fun adapt(call: Call<Any>): Any {
                // observeOn only changes the thread on which downstream receives results.
                // Subscription to the call happens wherever the delegate's adapter places it.
                return AnyObservable(delegate.adapt(call)).observeOn(scheduler)
            }
        }
    }
}
