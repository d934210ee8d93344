/*
 * Wraps SurveyExceptionType.fromReasonId as an Rx Function, turning a numeric reason id into its
 * exception type.
 */
package com.zenrevex.easyshift.survey.submit

import com.zenrevex.easyshiftrx.api.models.local.SurveyExceptionType

import io.reactivex.functions.Function

internal object ReasonIdToExceptionType : Function<Int, SurveyExceptionType> {

    override fun apply(reasonId: Int): SurveyExceptionType {
        return SurveyExceptionType.fromReasonId(reasonId)
    }
}
