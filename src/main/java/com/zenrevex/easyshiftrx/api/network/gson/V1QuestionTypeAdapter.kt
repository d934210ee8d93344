package com.zenrevex.easyshiftrx.api.network.gson

import com.google.gson.JsonElement
import com.google.gson.h_2
import com.google.gson.i_2
import com.zenrevex.easyshiftrx.api.models.enums.AnswerType
import com.zenrevex.easyshiftrx.api.models.enums.NumericUnits
import com.zenrevex.easyshiftrx.api.models.remote.Question
import com.zenrevex.easyshiftrx.api.models.remote.dependencies.Dependency
import com.zenrevex.easyshiftrx.api.network.ApiProvider
import java.lang.reflect.Type

class V1QuestionTypeAdapter : i_2<Question> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: h_2?): Question {
        check(ApiProvider.usingDeprecatedApi)
        require(context != null)
        require(json != null)
        json.c().run {
            val question = Question(
                    id = o("id").e(),
                    type = context.a(o("type"), AnswerType::class.java),
                    dependency = context.a(o("dependency"), Dependency::class.java),
                    prompt = o("prompt_html").f(),
                    shortPrompt = o("short_prompt").f(),
                    position = o("position").a(),
                    minValue = o("min_value")?.a() ?: 0,
                    maxValue = o("max_value")?.a() ?: 0,
                    minValueLabel = o("min_label")?.f(),
                    maxValueLabel = o("max_label")?.f(),
                    numericUnits = context.a(o("numeric_units"), NumericUnits::class.java),
                    parentLoopedQuestionId = getNullable("parent_looped_question_id")?.e()
            )
            return when (question.type) {
                AnswerType.MultipleChoice, AnswerType.MultipleSelect -> question.copy(
                        options = context.a(o("options"), List::class.java))
                else -> question
            }
        }
    }

}
