/*
 * Classify stored rows: photos with a survey id are exception photos, and answers without a
 * question id are survey notes.
 */
package com.zenrevex.easyshiftrx.database.translator

import com.zenrevex.easyshiftrx.database.entity.Answer
import com.zenrevex.easyshiftrx.database.entity.Photo

internal inline val Photo.isExceptionPhoto
    get() = surveyId != null

internal inline val Answer.isSurveyNote
    get() = questionId == null
