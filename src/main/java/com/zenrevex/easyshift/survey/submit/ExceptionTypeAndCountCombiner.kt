package com.zenrevex.easyshift.survey.submit

import android.util.Pair

import com.zenrevex.easyshiftrx.api.models.local.SurveyExceptionType

import io.reactivex.z.b_2

internal object ExceptionTypeAndCountCombiner : b_2<SurveyExceptionType, Int, Pair<SurveyExceptionType, Int>> {

    override fun apply(exceptionType: SurveyExceptionType, count: Int): Pair<SurveyExceptionType, Int> {
        return Pair.create(exceptionType, count)
    }
}
