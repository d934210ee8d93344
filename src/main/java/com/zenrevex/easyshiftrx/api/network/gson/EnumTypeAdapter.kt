package com.zenrevex.easyshiftrx.api.network.gson

import com.google.gson.JsonElement
import com.google.gson.l
import com.google.gson.m
import com.google.gson.n
import java.lang.reflect.Type

class EnumTypeAdapter<T> : n<T> where T : Enum<T>, T : HasValue {
    override fun serialize(src: T, type: Type, context: m): JsonElement {
        return l(src.value)
    }
}
