package com.zenrevex.easyshiftrx.api.network.gson

import com.google.gson.JsonElement
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.zenrevex.easyshiftrx.api.models.remote.dependencies.ConstantNode

import java.lang.reflect.Type
import java.text.ParseException
import java.text.SimpleDateFormat

class ConstantNodeTypeAdapter : JsonSerializer<ConstantNode>, JsonDeserializer<ConstantNode> {

    private fun deserializeArray(json: JsonElement): Comparable<Any?>? = json
            .getAsJsonArray()
            .let { jsonElements ->

                val firstElement: JsonElement? = jsonElements.firstOrNull()
                if (firstElement != null && firstElement.isJsonPrimitive()) {
                    return jsonElements
                            .map { deserializeValue(it) }
                            .toComparableList()
                }
                return null
            }

    private fun deserializeValue(json: JsonElement): Comparable<Any?>? = when {
        json.isJsonArray() -> deserializeArray(json)
        json.isJsonPrimitive() -> primitiveValue(json)
        else -> null
    }

    private fun primitiveAsDate(primitive: JsonPrimitive): Comparable<Any?> = try {
        // Create a date from the custom format
        val date = simpleDateFormat.parse(primitive.getAsString())
        // Only a whole date is one: a text that merely starts like a date stays a text
        if (simpleDateFormat.format(date) != primitive.getAsString()) throw ParseException(primitive.getAsString(), 0)
        val converted = Date.fromJavaDate(date)

        converted as Comparable<Any?>
    } catch (error: ParseException) {
        // In the event the date couldn't be parsed as a date, return it as a string.
        // That way we're not losing any data.
        primitive.getAsString() as Comparable<Any?>
    }

    private fun primitiveValue(json: JsonElement): Comparable<Any?>? {
        val primitive: JsonPrimitive = json.getAsJsonPrimitive()

        return when {
        // Convert to bool if applicable
            primitive.isBoolean() -> primitive.getAsBoolean() as Comparable<Any?>
        // Try to convert the primitive to a number
            primitive.isNumber() -> primitive.getAsNumber() as Comparable<Any?>
        // Try to convert to a date
            primitive.isString() -> primitiveAsDate(primitive)
            else -> null
        }
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ConstantNode? {
        val value: JsonElement = json!!
                .getAsJsonObject()
                .get("value")

        val comparable = deserializeValue(value)
        return ConstantNode(comparable)
    }

    override fun serialize(src: ConstantNode, typeOfSrc: Type, context: JsonSerializationContext): JsonElement? {
        val result = JsonObject()
        result.add("type", context.serialize(src.type))
        val data: JsonPrimitive = when (src.value) {
            is Date -> JsonPrimitive(simpleDateFormat.format(src.value as Date))
            is Boolean -> JsonPrimitive(src.value as Boolean)
            is String -> JsonPrimitive(src.value as String)
            is Number -> JsonPrimitive(src.value as Number)
            else -> return null
        }
        result.add("value", data)

        return result
    }

    private var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")

}
