package com.zenrevex.easyshiftrx.api.network.callAdapters

import com.zenrevex.easyshiftrx.api.network.errors.EasyShiftError
import io.reactivex.a
import io.reactivex.g_2
import io.reactivex.i_2
import io.reactivex.m
import io.reactivex.t
import java.io.Reader
import java.lang.reflect.Type
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.b_2

class HttpErrorCallAdapterFactory<E : EasyShiftError>(
    private val errorFactory: (Reader, Int) -> E
) : b_2.a() {

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): b_2<*, *>? {
        val callAdapter = retrofit.g(this, returnType, annotations)

        return when(getRawType(returnType)) {
            a::class.java -> {
                @Suppress("unchecked_cast")
                val observableCallAdapter = callAdapter as b_2<Any, Any>
                callAdapter(observableCallAdapter, errorFactory)
            }
            g_2::class.java->  {
                @Suppress("unchecked_cast")
                val observableCallAdapter = callAdapter as b_2<Any, Any>
                callAdapter(observableCallAdapter, errorFactory)
            }
            i_2::class.java -> {
                @Suppress("unchecked_cast")
                val observableCallAdapter = callAdapter as b_2<Any, Any>
                callAdapter(observableCallAdapter, errorFactory)
            }
            m::class.java-> {
                @Suppress("unchecked_cast")
                val observableCallAdapter = callAdapter as b_2<Any, Any>
                callAdapter(observableCallAdapter, errorFactory)
            }
            t::class.java -> {
                @Suppress("unchecked_cast")
                val observableCallAdapter = callAdapter as b_2<Any, Any>
                callAdapter(observableCallAdapter, errorFactory)
            }
            else -> null
        }
    }

    private fun <OT, E : EasyShiftError> callAdapter(
        delegate: b_2<OT, OT>,
        errorFactory: (Reader, Int) -> E
    ): ErrorCallAdapter<OT> {
        return ErrorCallAdapter(delegate) { e ->
            if (e is HttpException) {
                e.c()?.d()?.let {
                    errorFactory.invoke(it.charStream(), e.a()) as Throwable
                } ?: e
            } else {
                e
            }
        }
    }
}
