package com.zenrevex.easyshift.survey.submit

import com.zenrevex.easyshiftrx.api.models.local.SurveyExceptionType

import io.reactivex.z.i_2

internal object ReasonIdToExceptionType : i_2<Int, SurveyExceptionType> {

    override fun apply(reasonId: Int): SurveyExceptionType {
        return SurveyExceptionType.fromReasonId(reasonId)
    }
}
