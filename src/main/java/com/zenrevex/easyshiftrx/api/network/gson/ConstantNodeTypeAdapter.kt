package com.zenrevex.easyshiftrx.api.network.gson

import com.google.gson.JsonElement
import com.google.gson.h_2
import com.google.gson.i_2
import com.google.gson.k
import com.google.gson.l
import com.google.gson.m
import com.google.gson.n
import com.zenrevex.easyshiftrx.api.models.remote.dependencies.ConstantNode

import java.lang.reflect.Type
import java.text.ParseException
import java.text.SimpleDateFormat

class ConstantNodeTypeAdapter : n<ConstantNode>, i_2<ConstantNode> {

    private fun deserializeArray(json: JsonElement): Comparable<Any?>? = json
            .b()
            .let { jsonElements ->

                val firstElement: JsonElement? = jsonElements.firstOrNull()
                if (firstElement != null && firstElement.k()) {
                    return jsonElements
                            .map { deserializeValue(it) }
                            .toComparableList()
                }
                return null
            }

    private fun deserializeValue(json: JsonElement): Comparable<Any?>? = when {
        json.g() -> deserializeArray(json)
        json.k() -> primitiveValue(json)
        else -> null
    }

    private fun primitiveAsDate(primitive: l): Comparable<Any?> = try {
        // Create a date from the custom format
        val date = simpleDateFormat.parse(primitive.f())
        val converted = Date.fromJavaDate(date)

        converted as Comparable<Any?>
    } catch (error: ParseException) {
        // In the event the date couldn't be parsed as a date, return it as a string.
        // That way we're not losing any data.
        primitive.f() as Comparable<Any?>
    }

    private fun primitiveValue(json: JsonElement): Comparable<Any?>? {
        val primitive: l = json.d()

        return when {
        // Convert to bool if applicable
            primitive.q() -> primitive.m() as Comparable<Any?>
        // Try to convert the primitive to a number
            primitive.s() -> primitive.o() as Comparable<Any?>
        // Try to convert to a date
            primitive.u() -> primitiveAsDate(primitive)
            else -> null
        }
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: h_2?): ConstantNode? {
        val value: JsonElement = json!!
                .c()
                .o("value")

        val comparable = deserializeValue(value)
        return ConstantNode(comparable)
    }

    override fun serialize(src: ConstantNode, typeOfSrc: Type, context: m): JsonElement? {
        val result = k()
        result.m("type", context.serialize(src.type))
        val data: l = when (src.value) {
            is Boolean -> l(src.value as Boolean)
            is String -> l(src.value as String)
            is Number -> l(src.value as Number)
            else -> return null
        }
        result.m("value", data)

        return result
    }

    private var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")

}
