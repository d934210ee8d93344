/*
 * Returns the first option whose key matches, throwing NoSuchElementException when none does.
 */
@file:JvmName("QuestionKt")

package com.zenrevex.easyshiftrx.api.models.remote

fun List<QuestionOption>.optionForKey(key: Int) : QuestionOption {
    return first { it.key == key }
}
