package com.zenrevex.easyshift.survey.submit

import android.view.View

import com.zenrevex.easyshiftrx.api.models.local.SurveyExceptionType

import io.reactivex.z.i_2

internal object NotAbandonOrUnknownVisibilityMapper : i_2<SurveyExceptionType, Int> {

    override fun apply(reason: SurveyExceptionType): Int {
        return if (reason == SurveyExceptionType.Abandon || reason == SurveyExceptionType.Unknown) View.GONE else View.VISIBLE
    }
}
