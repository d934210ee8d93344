/*
 * Builds call adapters that turn HTTP error responses into the app's own error type. For each
 * reactive return type it takes the next adapter in Retrofit's chain and wraps it in
 * ErrorCallAdapter. When a stream fails with an HttpException that has an error body, errorFactory
 * receives the body's character stream and the status code, and its result replaces the exception.
 * Other failures, and HTTP errors without a body, pass through unchanged.
 */
package com.zenrevex.easyshiftrx.api.network.callAdapters

import com.zenrevex.easyshiftrx.api.network.errors.EasyShiftError
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import java.io.Reader
import java.lang.reflect.Type
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.CallAdapter

/**
 * For example, a 401 response with an error body becomes errorFactory(reader over that body, 401).
 */
class HttpErrorCallAdapterFactory<E : EasyShiftError>(
    private val errorFactory: (Reader, Int) -> E
) : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // This runs before the type check, so a later factory must handle the return type.
        // Retrofit's nextCallAdapter throws otherwise, even for types this factory then declines
        // with null.
        val callAdapter = retrofit.nextCallAdapter(this, returnType, annotations)

        // The match is on the raw class, so Single<Foo> and Single<Bar> take the same branch. Any
        // other return type gives null, and Retrofit moves on to other factories.
        return when(getRawType(returnType)) {
            Completable::class.java -> {
                @Suppress("unchecked_cast")
                val observableCallAdapter = callAdapter as CallAdapter<Any, Any>
                callAdapter(observableCallAdapter, errorFactory)
            }
            Flowable::class.java->  {
                @Suppress("unchecked_cast")
                val observableCallAdapter = callAdapter as CallAdapter<Any, Any>
                callAdapter(observableCallAdapter, errorFactory)
            }
            Maybe::class.java -> {
                @Suppress("unchecked_cast")
                val observableCallAdapter = callAdapter as CallAdapter<Any, Any>
                callAdapter(observableCallAdapter, errorFactory)
            }
            Observable::class.java-> {
                @Suppress("unchecked_cast")
                val observableCallAdapter = callAdapter as CallAdapter<Any, Any>
                callAdapter(observableCallAdapter, errorFactory)
            }
            Single::class.java -> {
                @Suppress("unchecked_cast")
                val observableCallAdapter = callAdapter as CallAdapter<Any, Any>
                callAdapter(observableCallAdapter, errorFactory)
            }
            else -> null
        }
    }

    /**
     * This E shadows the class's type parameter. The class passes its own errorFactory, so the two
     * match in practice.
     */
    private fun <OT, E : EasyShiftError> callAdapter(
        delegate: CallAdapter<OT, OT>,
        errorFactory: (Reader, Int) -> E
    ): ErrorCallAdapter<OT> {
        return ErrorCallAdapter(delegate) { e ->
            if (e is HttpException) {
                // If the response or its error body is null, the elvis falls back to the original
                // HttpException.
                e.response()?.errorBody()?.let {
                    errorFactory.invoke(it.charStream(), e.code()) as Throwable
                } ?: e
            } else {
                e
            }
        }
    }
}
