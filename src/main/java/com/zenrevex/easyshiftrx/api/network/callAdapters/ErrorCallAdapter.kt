package com.zenrevex.easyshiftrx.api.network.callAdapters

import io.reactivex.e_2
import io.reactivex.g_2
import io.reactivex.k
import io.reactivex.m
import io.reactivex.p
import io.reactivex.t
import io.reactivex.x
import io.reactivex.z.i_2
import g.b.a
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.b_2

/**
 * Wrapper CallAdapter that maps the errors emitted by the delegate's reactive type
 * with [mapError].
 */
class ErrorCallAdapter<OT>(
    private val delegate: b_2<OT, OT>,
    private val mapError: (t: Throwable) -> Throwable
) : b_2<OT, OT> {

    override fun responseType(): Type {
        return delegate.responseType()
    }

    @Suppress("UNCHECKED_CAST")
    override fun adapt(call: Call<OT>): OT {
        return when(val result = delegate.adapt(call)) {
            is io.reactivex.a -> result.q(object: i_2<Throwable, e_2> {
                override fun apply(t: Throwable): e_2 {
                    return io.reactivex.a.o(mapError(t))
                }
            })
            is g_2<*> -> result.n(object: i_2<Throwable, a<Any>> {
                override fun apply(t: Throwable): a<Any> {
                    return g_2.d(mapError(t))
                }
            })
            is io.reactivex.i_2<*> -> result.j(object: i_2<Throwable, k<*>> {
                override fun apply(t: Throwable): k<*> {
                    return io.reactivex.i_2.e(mapError(t))
                }
            })
            is m<*> -> result.b0(object: i_2<Throwable, p<Any>> {
                override fun apply(t: Throwable): p<Any> {
                    return m.G(mapError(t))
                }
            })
            is t<*> -> result.u(object: i_2<Throwable, x<Any>> {
                override fun apply(e: Throwable): x<Any> {
                    return t.k(mapError(e))
                }
            })
            else -> throw UnsupportedObservableType()
        } as OT
    }
}
