/*
 * Writes an Answer as a flat JSON object for upload. Question position fields appear only when a
 * question id is set. Location and timestamp are always written. The value depends on the answer
 * type and on whether the deprecated API is in use.
 */
package com.zenrevex.easyshiftrx.api.network.gson

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.zenrevex.easyshiftrx.api.models.enums.AnswerType
import com.zenrevex.easyshiftrx.api.models.local.Answer
import com.zenrevex.easyshiftrx.api.network.ApiProvider

import java.lang.reflect.Type

class AnswerTypeAdapter: JsonSerializer<Answer> {
    override fun serialize(src: Answer, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val result = JsonObject()
        // A question id of 0 leaves out question_id, loop_index and parent_loop_index entirely.
        if (src.questionId != 0L) {
            result.add("question_id", context.serialize(src.questionId))
            result.add("loop_index", context.serialize(src.loopIndex))
            result.add("parent_loop_index", context.serialize(src.parentLoopIndex))
        }
        result.add("answered_at", context.serialize(src.answeredAt))
        result.add("lat", context.serialize(src.lat))
        result.add("lng", context.serialize(src.lng))
        result.add("accuracy", context.serialize(src.accuracy))


        // A looped answer still writes a "value" key, with null serialized into it.
        val value = when (src.type) {
            // Don't send the value if we're looping
            AnswerType.Looped -> null
            else -> src.value
        }
        // On the current API a multiple-choice value is sent as an integer, so 3.0 becomes 3. The
        // cast assumes the value is a Double here and truncates any fraction.
        if (!ApiProvider.usingDeprecatedApi && src.type == AnswerType.MultipleChoice) {
            result.add("value", context.serialize((value as Double).toInt()))
        } else {
            result.add("value", context.serialize(value))
        }

        return result
    }

}
