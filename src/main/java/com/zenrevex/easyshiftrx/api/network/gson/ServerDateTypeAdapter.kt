package com.zenrevex.easyshiftrx.api.network.gson

import com.google.gson.JsonElement
import com.google.gson.h_2
import com.google.gson.i_2
import com.google.gson.l
import com.google.gson.m
import com.google.gson.n
import java.lang.reflect.Type
import java.util.Date
import java.util.Locale
import org.joda.time.format.a
import org.joda.time.format.b_2

class ServerDateTypeAdapter : n<Date>, i_2<Date> {

    private val formatter: b_2 = a.b("yyyy-MM-dd HH:mm:ss z").s(Locale.US).u()

    override fun deserialize(json: JsonElement, typeOfT: Type, context: h_2): Date {
        return Date(formatter.e(json.f()).c())
    }

    override fun serialize(src: Date, typeOfSrc: Type, context: m): JsonElement {
        return l(formatter.g(src.time))
    }

}
