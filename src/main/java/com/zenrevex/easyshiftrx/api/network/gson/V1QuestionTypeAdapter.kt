/*
 * Builds a Question by hand from the deprecated API's snake_case JSON object. Nested enum and
 * dependency fields are delegated to the Gson context, and option lists are filled only for
 * choice-type questions.
 */
package com.zenrevex.easyshiftrx.api.network.gson

import com.google.gson.JsonElement
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.zenrevex.easyshiftrx.api.models.enums.AnswerType
import com.zenrevex.easyshiftrx.api.models.enums.NumericUnits
import com.zenrevex.easyshiftrx.api.models.remote.Question
import com.zenrevex.easyshiftrx.api.models.remote.dependencies.Dependency
import com.zenrevex.easyshiftrx.api.network.ApiProvider
import java.lang.reflect.Type

class V1QuestionTypeAdapter : JsonDeserializer<Question> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Question {
        // check throws IllegalStateException when the deprecated API is not in use. The two
        // require calls throw IllegalArgumentException on null input and smart-cast json and
        // context to non-null for the code below.
        check(ApiProvider.usingDeprecatedApi)
        require(context != null)
        require(json != null)
        json.getAsJsonObject().run {
            // Required keys are read with get, so a missing id, prompt_html, short_prompt or
            // position ends in an exception. Optional keys go through getNullable, so a missing
            // key and a JSON null are treated alike. For example, "min_value": null gives minValue
            // 0, and a missing min_label gives null.
            val question = Question(
                    id = get("id").getAsLong(),
                    type = context.deserialize(get("type"), AnswerType::class.java),
                    dependency = context.deserialize(get("dependency"), Dependency::class.java),
                    promptHtml = get("prompt_html").getAsString(),
                    shortPrompt = get("short_prompt").getAsString(),
                    position = get("position").getAsInt(),
                    minValue = getNullable("min_value")?.getAsInt() ?: 0,
                    maxValue = getNullable("max_value")?.getAsInt() ?: 0,
                    minLabel = getNullable("min_label")?.getAsString(),
                    maxLabel = getNullable("max_label")?.getAsString(),
                    numericUnits = context.deserialize(get("numeric_units"), NumericUnits::class.java),
                    v1Options = null, options = null, parentQuestionId = getNullable("parent_looped_question_id")?.getAsLong()
            )
            // Options are read only for MultipleChoice and MultipleSelect, and copy keeps every
            // other field. The raw List type makes Gson return generic elements, such as maps for
            // JSON objects, rather than typed option objects. The options field stays null in
            // every case.
            return when (question.type) {
                AnswerType.MultipleChoice, AnswerType.MultipleSelect -> question.copy(
                        v1Options = context.deserialize(get("options"), List::class.java))
                else -> question
            }
        }
    }

}
