package com.zenrevex.easyshiftrx.api.network.gson

import com.google.gson.JsonElement
import com.google.gson.k

fun k.getNullable(key: String): JsonElement? {
    return o(key)?.takeIf { !it.h() }
}
