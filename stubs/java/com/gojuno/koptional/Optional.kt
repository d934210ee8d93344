// Stand-in for Gojuno's koptional (not served by the registry): a value that is there (Some) or not (None).
package com.gojuno.koptional

sealed class Optional<out T : Any> {
    abstract fun toNullable(): T?
}

data class Some<out T : Any>(val value: T) : Optional<T>() {
    override fun toNullable(): T = value
}

object None : Optional<Nothing>() {
    override fun toNullable(): Nothing? = null
}

fun <T : Any> T?.toOptional(): Optional<T> = if (this == null) None else Some(this)
