package com.zenrevex.easyshiftrx.api.network.gson

import com.google.gson.JsonElement
import com.google.gson.k
import com.google.gson.m
import com.google.gson.n
import com.zenrevex.easyshiftrx.api.models.enums.AnswerType
import com.zenrevex.easyshiftrx.api.models.local.Answer
import com.zenrevex.easyshiftrx.api.network.ApiProvider

import java.lang.reflect.Type

class AnswerTypeAdapter: n<Answer> {
    override fun serialize(src: Answer, typeOfSrc: Type, context: m): JsonElement {
        val result = k()
        if (src.questionId != 0L) {
            result.m("question_id", context.serialize(src.questionId))
            result.m("loop_index", context.serialize(src.loopIndex))
            result.m("parent_loop_index", context.serialize(src.parentLoopIndex))
        }
        result.m("answered_at", context.serialize(src.answeredAt))
        result.m("lat", context.serialize(src.lat))
        result.m("lng", context.serialize(src.lng))
        result.m("accuracy", context.serialize(src.accuracy))


        val value = when (src.type) {
            // Don't send the value if we're looping
            AnswerType.Looped -> null
            else -> src.value
        }
        if (!ApiProvider.usingDeprecatedApi && src.type == AnswerType.MultipleChoice) {
            result.m("value", context.serialize((value as Double).toInt()))
        } else {
            result.m("value", context.serialize(value))
        }

        return result
    }

}
