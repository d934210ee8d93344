/*
 * Serializes any enum implementing HasValue as a JSON string holding its value property rather
 * than the constant's name.
 */
package com.zenrevex.easyshiftrx.api.network.gson

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class EnumTypeAdapter<T> : JsonSerializer<T> where T : Enum<T>, T : HasValue {
    override fun serialize(src: T, type: Type, context: JsonSerializationContext): JsonElement {
        // Only serialization is handled, so Gson's default behaviour still applies when reading
        // these enums.
        return JsonPrimitive(src.value)
    }
}
