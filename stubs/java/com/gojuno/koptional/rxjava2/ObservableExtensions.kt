// Stand-in for koptional's RxJava 2 extensions (see Optional here): keep the present values, or the absences.
package com.gojuno.koptional.rxjava2

import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some
import io.reactivex.Observable

fun <T : Any> Observable<out Optional<T>>.filterSome(): Observable<T> = ofType(Some::class.java).map { it.value as T }

fun <T : Any> Observable<out Optional<T>>.filterNone(): Observable<Unit> = ofType(None::class.java).map { Unit }
