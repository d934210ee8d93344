package com.zenrevex.easyshiftrx.api.network.gson

import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.h_2
import com.google.gson.i_2
import com.google.gson.l
import com.google.gson.m
import com.google.gson.n

import java.lang.reflect.Type

/** Gson type adapter that reads and writes `Date` as a day string  */
class DateTypeAdapter : n<Date?>, i_2<Date?> {
    override fun serialize(src: Date, typeOfSrc: Type, context: m): JsonElement {
        return l(src.format())
    }

    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement, typeOfT: Type, context: h_2): Date? {
        val day: String = json.f()

        return Date.fromDay(day)
    }
}
