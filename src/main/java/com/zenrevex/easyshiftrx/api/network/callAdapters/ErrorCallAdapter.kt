/*
 * Wraps another Retrofit CallAdapter so that the RxJava stream it builds reports its errors
 * through a mapping function. Retrofit gets the response type and the adapted call from the
 * delegate. Only the error path of the returned Completable, Flowable, Maybe, Observable or Single
 * is replaced, and emitted values pass through untouched.
 */
package com.zenrevex.easyshiftrx.api.network.callAdapters

import io.reactivex.CompletableSource
import io.reactivex.Flowable
import io.reactivex.MaybeSource
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import org.reactivestreams.Publisher
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter

/**
 * Wrapper CallAdapter that maps the errors emitted by the delegate's reactive type
 * with [mapError].
 */
class ErrorCallAdapter<OT>(
    private val delegate: CallAdapter<OT, OT>,
    private val mapError: (t: Throwable) -> Throwable
) : CallAdapter<OT, OT> {

    /**
     * Reports the delegate's body type, so Retrofit converts the response exactly as it would
     * without this wrapper.
     */
    override fun responseType(): Type {
        return delegate.responseType()
    }

    /**
     * The final cast to OT is unchecked. It holds because each branch returns the same reactive
     * type that the delegate produced.
     */
    @Suppress("UNCHECKED_CAST")
    override fun adapt(call: Call<OT>): OT {
        // The runtime type of the delegate's result picks the branch. Each branch swaps an
        // upstream error for an error stream that carries mapError's result, so subscribers only
        // ever see the mapped throwable. A result of any other type throws
        // UnsupportedObservableType.
        return when(val result = delegate.adapt(call)) {
            is io.reactivex.Completable -> result.onErrorResumeNext(object: Function<Throwable, CompletableSource> {
                override fun apply(t: Throwable): CompletableSource {
                    // If mapError returns its argument unchanged, subscribers receive the original
                    // error as before.
                    return io.reactivex.Completable.error(mapError(t))
                }
            })
            is Flowable<*> -> (result as Flowable<Any>).onErrorResumeNext(object: Function<Throwable, Publisher<Any>> {
                // The cast to Flowable<Any> above gives onErrorResumeNext a concrete element type.
                // The items themselves are not changed.
                override fun apply(t: Throwable): Publisher<Any> {
                    return Flowable.error(mapError(t))
                }
            })
            is io.reactivex.Maybe<*> -> (result as io.reactivex.Maybe<Any>).onErrorResumeNext(object: Function<Throwable, MaybeSource<Any>> {
                override fun apply(t: Throwable): MaybeSource<Any> {
                    return io.reactivex.Maybe.error(mapError(t))
                }
            })
            is Observable<*> -> (result as Observable<Any>).onErrorResumeNext(object: Function<Throwable, ObservableSource<Any>> {
                override fun apply(t: Throwable): ObservableSource<Any> {
                    return Observable.error(mapError(t))
                }
            })
            is Single<*> -> (result as Single<Any>).onErrorResumeNext(object: Function<Throwable, SingleSource<Any>> {
                override fun apply(e: Throwable): SingleSource<Any> {
                    return Single.error(mapError(e))
                }
            })
            else -> throw UnsupportedObservableType()
        } as OT
    }
}
