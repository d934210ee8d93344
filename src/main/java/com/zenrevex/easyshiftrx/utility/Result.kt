/*
 * Models an outcome: a Success holding a non-null value, or a Failure holding a Throwable.
 */
package com.zenrevex.easyshiftrx.utility

sealed class Result<out T> {
    data class Success<T: Any>(val value: T): Result<T>()
    data class Failure<T>(val error: Throwable): Result<T>()
}
