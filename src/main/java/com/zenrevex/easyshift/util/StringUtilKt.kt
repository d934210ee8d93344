@file:JvmName("StringUtilKt")

package com.zenrevex.easyshift.util

import android.util.Base64

import java.nio.charset.StandardCharsets

/**
 * Converts this string from Base64.
 *
 * @return The result string.
 */
fun String.fromBase64(): String
{
    val data = Base64.decode(this, Base64.DEFAULT)
    // Bytes that are not valid UTF-8 become replacement characters.
    return String(data, StandardCharsets.UTF_8)
}

/**
 * Converts this string to Base64.
 *
 * @return The result string.
 */
fun String.toBase64(): String
{
    val byteArray = this.toByteArray(StandardCharsets.UTF_8)
    // DEFAULT wraps long output and ends with a newline: "hi" becomes "aGk=\n".
    return Base64.encodeToString(byteArray, Base64.DEFAULT)
}
