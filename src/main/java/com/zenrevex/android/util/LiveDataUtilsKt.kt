@file:JvmName("LiveDataUtilsKt")

package com.zenrevex.android.util

import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataReactiveStreams

import io.reactivex.BackpressureStrategy
import io.reactivex.a
import io.reactivex.g_2
import io.reactivex.i_2
import io.reactivex.m
import io.reactivex.t

fun <T> g_2<T>.toLiveData(): LiveData<T> {
    return LiveDataReactiveStreams.a(this)
}

fun <T> m<T>.toLiveData(backPressureStrategy: BackpressureStrategy): LiveData<T> {
    return LiveDataReactiveStreams.a(n0(backPressureStrategy))
}

fun <T> t<T>.toLiveData(): LiveData<T> {
    return LiveDataReactiveStreams.a(D())
}

fun <T> i_2<T>.toLiveData(): LiveData<T> {
    return LiveDataReactiveStreams.a(o())
}

fun <T> a.toLiveData(): LiveData<T> {
    return LiveDataReactiveStreams.a(w())
}
