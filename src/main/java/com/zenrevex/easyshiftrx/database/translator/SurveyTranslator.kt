/*
 * Converts a shift's survey between the local API model and database rows held in a DataSet.
 * fromLegacy flattens one survey into a survey row, answer rows and exception photo rows, all
 * keyed by the shift id. toLegacy rebuilds the survey by finding the survey row whose id equals
 * the shift id. It then uses isSurveyNote and isExceptionPhoto to sort the rows back into answers,
 * the note and the exception photos.
 */
package com.zenrevex.easyshiftrx.database.translator

import com.zenrevex.easyshiftrx.api.models.local.Answer
import com.zenrevex.easyshiftrx.api.models.local.PhotoList
import com.zenrevex.easyshiftrx.api.models.local.Survey
import com.zenrevex.easyshiftrx.api.models.local.SurveyException

object SurveyTranslator {
    /**
     * The shift id doubles as the survey row's id, which is what lets toLegacy look the survey up
     * by shift id. Only the exception's type is kept on this row.
     */
    private fun newSurvey(
        legacy: Survey,
        shiftId: Long
    ) = com.zenrevex.easyshiftrx.database.entity.Survey(
        id = shiftId,
        deviceType = legacy.deviceType,
        submissionAttempts = legacy.submissionAttempts,
        exceptionType = legacy.exception?.type
    )

    /**
     * Each answer becomes its own DataSet and they are merged with +; an empty list yields an
     * empty DataSet.
     */
    private fun newAnswers(legacy: List<Answer>, shiftId: Long, surveyId: Long) =
        legacy
            .map { AnswerTranslator.fromLegacy(it, shiftId, surveyId) }
            .fold(DataSet()) { acc, next -> acc + next }

    /**
     * Returns null when there is no exception or the exception has no photos.
     */
    private fun newExceptionPhotos(
        legacy: Survey,
        shiftId: Long,
        surveyId: Long
    ) = legacy.exception?.photos
        ?.map { PhotoTranslator.fromLegacy(it, null, shiftId, surveyId) }

    fun fromLegacy(survey: Survey, shiftId: Long): DataSet {
        // The note is appended so it is stored as an answer row; a null note is dropped by
        // filterNotNull below, so two answers and no note give two rows.
        val answers = survey.answers + survey.note
        val surveyEntity = newSurvey(survey, shiftId)
        return DataSet() + surveyEntity + newAnswers(answers.filterNotNull(), shiftId, surveyEntity.id) + newExceptionPhotos(survey, shiftId, surveyId = surveyEntity.id)
    }

    fun toLegacy(shiftId: Long, dataSet: DataSet): Survey {
        // first throws NoSuchElementException if no survey row has this shift id.
        val survey = dataSet.surveys.first { it.id == shiftId }
        // Photos of this shift without a survey id are answer photos, shared by every answer
        // translation as one PhotoList.
        val photos = dataSet.photos.filter{ (!it.isExceptionPhoto and (it.shiftId == shiftId)) }.map { PhotoTranslator.toLegacy(it) }
        val photoList = PhotoList(photos)
        // Answers are taken from the whole data set without a shift filter; rows with a question
        // id become answers.
        val answers = dataSet.answers.filter { !it.isSurveyNote }.map {
            AnswerTranslator.toLegacy(it, photoList)
        }
        // A row without a question id is the note; of several only the first is kept, and none
        // gives null.
        val note = dataSet.answers.filter { it.isSurveyNote }.map {
            AnswerTranslator.toLegacy(it)
        }.firstOrNull()
        val exceptionPhotos = dataSet.photos.filter{ (it.isExceptionPhoto and (it.shiftId == shiftId)) }.map { PhotoTranslator.toLegacy(it) }
        // The exception photo list is always passed, even when empty, but it is only used if the
        // survey row has an exception type.
        return toLegacy(survey, answers, PhotoList(exceptionPhotos), note )
    }

    fun toLegacy(survey: com.zenrevex.easyshiftrx.database.entity.Survey, answers: List<Answer>, exceptionPhotos: PhotoList?, note: Answer?) = Survey(
        deviceType = survey.deviceType,
        answers = answers,
        submissionAttempts = survey.submissionAttempts,
        exception = survey.exceptionType?.let {
            SurveyException(type = it, photos = exceptionPhotos)
        },
        note = note
    )
}
