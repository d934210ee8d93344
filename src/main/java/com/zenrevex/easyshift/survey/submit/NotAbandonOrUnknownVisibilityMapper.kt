/*
 * Maps an exception type to a visibility: GONE for Abandon or Unknown, VISIBLE for every other
 * type, so Unknown differs from AbandonVisibilityMapper.
 */
package com.zenrevex.easyshift.survey.submit

import android.view.View

import com.zenrevex.easyshiftrx.api.models.local.SurveyExceptionType

import io.reactivex.functions.Function

internal object NotAbandonOrUnknownVisibilityMapper : Function<SurveyExceptionType, Int> {

    override fun apply(reason: SurveyExceptionType): Int {
        return if (reason == SurveyExceptionType.Abandon || reason == SurveyExceptionType.Unknown) View.GONE else View.VISIBLE
    }
}
