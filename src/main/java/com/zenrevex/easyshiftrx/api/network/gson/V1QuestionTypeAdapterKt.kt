/*
 * Lets callers treat a missing key and an explicit JSON null the same way, since both return null.
 */
package com.zenrevex.easyshiftrx.api.network.gson

import com.google.gson.JsonElement
import com.google.gson.JsonObject

fun JsonObject.getNullable(key: String): JsonElement? {
    return get(key)?.takeIf { !it.isJsonNull() }
}
