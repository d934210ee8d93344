package com.zenrevex.easyshiftrx.api.network.callAdapters

import com.zenrevex.easyshift.EasyShiftApplication
import com.zenrevex.easyshift.R
import com.zenrevex.easyshiftrx.api.network.errors.NetworkError
import io.reactivex.a
import io.reactivex.g_2
import io.reactivex.i_2
import io.reactivex.m
import io.reactivex.t
import java.lang.reflect.Type
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import retrofit2.Retrofit
import retrofit2.b_2

class NetworkErrorCallAdapterFactory : b_2.a() {

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): b_2<*, *>? {
        val delegate = retrofit.g(this, returnType, annotations)
                as b_2<Any, Any>

        return when (getRawType(returnType)) {
            a::class.java,
            g_2::class.java,
            i_2::class.java,
            m::class.java,
            t::class.java -> callAdapter(delegate)
            else -> null
        }
    }

    private fun <OT> callAdapter(delegate: b_2<OT, OT>): ErrorCallAdapter<OT> {
        return ErrorCallAdapter(delegate) { t ->
            when (t) {
                is SocketException,
                is SocketTimeoutException,
                is UnknownHostException -> {
                    val res = EasyShiftApplication.application.resources
                    NetworkError(
                        res.getString(R.string.connection_message_badSignal)
                    )
                }
                else -> t
            }
        }
    }
}
