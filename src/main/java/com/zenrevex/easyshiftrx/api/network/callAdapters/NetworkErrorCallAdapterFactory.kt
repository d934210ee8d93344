package com.zenrevex.easyshiftrx.api.network.callAdapters

import com.zenrevex.easyshift.EasyShiftApplication
import com.zenrevex.easyshift.R
import com.zenrevex.easyshiftrx.api.network.errors.NetworkError
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import java.lang.reflect.Type
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import retrofit2.Retrofit
import retrofit2.CallAdapter

/**
 * The factory holds no state, so one instance can serve every call.
 */
class NetworkErrorCallAdapterFactory : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // The delegate is looked up before the type check, so a later factory must handle every
        // return type that reaches here. The cast is unchecked.
        val delegate = retrofit.nextCallAdapter(this, returnType, annotations)
                as CallAdapter<Any, Any>

        return when (getRawType(returnType)) {
            Completable::class.java,
            Flowable::class.java,
            Maybe::class.java,
            Observable::class.java,
            Single::class.java -> callAdapter(delegate)
            else -> null
        }
    }

    private fun <OT> callAdapter(delegate: CallAdapter<OT, OT>): ErrorCallAdapter<OT> {
        // Socket failures, timeouts and unknown hosts become a NetworkError with the app's
        // bad-signal string. Any other throwable, HTTP errors included, is returned as is.
        return ErrorCallAdapter(delegate) { t ->
            when (t) {
                is SocketException,
                is SocketTimeoutException,
                is UnknownHostException -> {
                    // The string is read from application resources each time an error is mapped,
                    // not when the adapter is built.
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
