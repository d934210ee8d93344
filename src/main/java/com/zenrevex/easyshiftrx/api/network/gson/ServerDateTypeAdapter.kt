/*
 * Converts java.util.Date to and from text that uses Joda-Time's year-month-day hour:minute:second
 * pattern followed by a zone name. Both directions share one formatter.
 */
package com.zenrevex.easyshiftrx.api.network.gson

import com.google.gson.JsonElement
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.util.Date
import java.util.Locale
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

class ServerDateTypeAdapter : JsonSerializer<Date>, JsonDeserializer<Date> {

    /**
     * Locale.US fixes the text used for zone names, and withZoneUTC makes printed times come out
     * in UTC.
     */
    private val formatter: DateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss z").withLocale(Locale.US).withZoneUTC()

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Date {
        // Text that does not match the pattern makes parseDateTime throw IllegalArgumentException,
        // which propagates to Gson. getMillis yields the epoch instant for the new Date.
        return Date(formatter.parseDateTime(json.getAsString()).getMillis())
    }

    override fun serialize(src: Date, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        // print(long) formats the epoch milliseconds in the formatter's UTC zone.
        return JsonPrimitive(formatter.print(src.time))
    }

}
