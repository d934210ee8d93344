package com.zenrevex.easyshiftrx.api.network.callAdapters

import io.reactivex.s
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.b_2

class ObserveOnMainThreadCallAdapterFactory : b_2.a() {

    private val scheduler: s = io.reactivex.y.c.a.a()

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): b_2<*, *>? {
        val type = getRawType(returnType)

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
    ): b_2<Any, Any> {
        val delegate = retrofit.g(
            this,
            returnType,
            annotations
        ) as b_2<Any, Any>

        return object : b_2<Any, Any> {
            override fun responseType(): Type {
                return delegate.responseType()
            }

            override fun adapt(call: Call<Any>): Any {
                return AnyObservable(delegate.adapt(call)).observeOn(scheduler)
            }
        }
    }
}
