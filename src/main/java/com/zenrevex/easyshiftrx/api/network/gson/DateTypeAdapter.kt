/*
 * Gson adapter for the custom Date. Writing prints the date with its own formatter, and reading
 * turns the JSON string into a Date through Date.fromDay.
 */
package com.zenrevex.easyshiftrx.api.network.gson

import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

/** Gson type adapter that reads and writes `Date` as a day string  */
class DateTypeAdapter : JsonSerializer<Date>, JsonDeserializer<Date> {
    override fun serialize(src: Date, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        // The output pattern is the Date's current formatter. That is the full date-time pattern
        // unless one was set, while dates from fromDay print as yyyy-MM-dd.
        return JsonPrimitive(src.format())
    }

    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Date? {
        val day: String = json.getAsString()

        // Unparseable text yields null rather than an exception, because fromDay catches the
        // ParseException.
        return Date.fromDay(day)
    }
}
