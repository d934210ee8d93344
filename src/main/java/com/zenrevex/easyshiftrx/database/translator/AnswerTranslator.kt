/*
 * Converts survey answers between the API answer model and the database Answer and Photo entities.
 * fromLegacy splits one API answer into an answer entity and zero or more photo entities inside a
 * DataSet. The toLegacy methods rebuild an API answer from that data. The answer type, reduced
 * through the AnswerType extensions, decides which typed column holds the value. For
 * MultipleSelect and MultipleChoice that choice also depends on ApiProvider.usingDeprecatedApi.
 */
package com.zenrevex.easyshiftrx.database.translator

import com.zenrevex.easyshiftrx.api.models.enums.AnswerType
import com.zenrevex.easyshiftrx.api.models.local.PhotoList
import com.zenrevex.easyshiftrx.api.network.ApiProvider
import com.zenrevex.easyshiftrx.api.network.gson.ComparableList
import com.zenrevex.easyshiftrx.database.entity.Answer
import com.zenrevex.easyshiftrx.database.entity.Photo
import com.zenrevex.easyshiftrx.survey.AnswerKey

internal object AnswerTranslator {
    private fun newAnswer(answer: com.zenrevex.easyshiftrx.api.models.local.Answer, shiftId: Long, surveyId: Long?): Answer {
        // Throws if the API answer has no type, since the reduced type is needed to pick a column.
        val type = answer.type!!
        return Answer(
            id = answer.answerKey,
            shiftId = shiftId,
            surveyId = surveyId,
            questionId = if (answer.questionId == 0L) null else answer.questionId,
            answeredAt = answer.answeredAt,
            type = answer.type,
            booleanContent = if (type.isBoolean) answer.value as Boolean else null,
            stringContent = if (type.isString) (answer.value as? com.zenrevex.easyshiftrx.api.network.gson.Date)?.format() ?: answer.value as String else null,
            intListContent = if (type.isIntList) answer.value as ComparableList<Int> else null,
            v1StringListContent = if (type.isStringList) answer.value as ComparableList<String> else null,
            numericContent = if (type.isNumeric) answer.value as Double else null,
            accuracy = answer.accuracy,
            latitude = answer.lat,
            longitude = answer.lng,
            loopIndex = answer.loopIndex,
            parentLoopIndex = answer.parentLoopIndex
        )
    }

    /**
     * Returns null unless the value is a PhotoList. Each photo carries the answer key, shift and
     * survey so it can be matched back later.
     */
    private fun newPhotos(answer: com.zenrevex.easyshiftrx.api.models.local.Answer, shiftId: Long, surveyId: Long?): List<Photo>? {
        return (answer.value as? PhotoList)?.map {
            PhotoTranslator.fromLegacy(
                photo = it,
                answerKey = answer.answerKey,
                shiftId = shiftId,
                surveyId = surveyId
            )
        }
    }

    /**
     * Builds a DataSet with one answer and its photos. A null photo list picks the List<Photo>?
     * plus overload and leaves photos empty.
     */
    fun fromLegacy(legacy: com.zenrevex.easyshiftrx.api.models.local.Answer, shiftId: Long, surveyId: Long? = null): DataSet {
        return DataSet()
            .plus(newAnswer(legacy, shiftId, surveyId))
            .plus(newPhotos(legacy, shiftId, surveyId))
    }

    fun toLegacy(answerKey: AnswerKey, dataSet: DataSet): com.zenrevex.easyshiftrx.api.models.local.Answer? {
        // first throws if no answer has this key. The nullable return type never yields null here.
        return dataSet.answers.first { it.id == answerKey }
            .let { answer ->
                val photoList = PhotoList(
                    initialContents = dataSet.photos
                        .filter { it.answerId == answer.id && it.shiftId == answer.shiftId }
                        .map { PhotoTranslator.toLegacy(it) }
                )
                toLegacy(answer, photoList)
            }
    }

    /**
     * Mirrors newAnswer: each type reads back the column its reduced type wrote. For example, with
     * the deprecated API a MultipleChoice answer was saved in stringContent and is read from
     * there.
     */
    fun toLegacy(answer: Answer, photoList: PhotoList? = null): com.zenrevex.easyshiftrx.api.models.local.Answer {
        val value = when (answer.type) {
            AnswerType.YesNo -> answer.booleanContent
            AnswerType.Date -> answer.stringContent?.let { com.zenrevex.easyshiftrx.api.network.gson.Date.fromDay(it) }
            AnswerType.Looped -> answer.booleanContent
            AnswerType.OpenEnded -> answer.stringContent
            // Photo answers take their value only from photoList. Without one, the value is null.
            AnswerType.Photo -> photoList
            AnswerType.Numeric -> answer.numericContent
            AnswerType.MultipleSelect ->
                if (ApiProvider.usingDeprecatedApi) {
                    answer.v1StringListContent?.let { ComparableList(it) }
                } else {
                    answer.intListContent?.let { ComparableList(it) }
                }
            AnswerType.MultipleChoice ->
                if (ApiProvider.usingDeprecatedApi) {
                    answer.stringContent
                } else {
                    answer.numericContent
                }
            AnswerType.Scalar -> answer.numericContent
        }

        return com.zenrevex.easyshiftrx.api.models.local.Answer(
            questionId = answer.questionId ?: 0L,
            answeredAt = answer.answeredAt,
            type = answer.type,
            value = value,
            accuracy = answer.accuracy,
            lat = answer.latitude,
            lng = answer.longitude,
            loopIndex = answer.loopIndex,
            parentLoopIndex = answer.parentLoopIndex
        )
    }
}
