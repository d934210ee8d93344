/*
 * Pairs an exception type with a count in an Android Pair, as the combining function for RxJava
 * zip or combine operators; both values pass through unchanged.
 */
package com.zenrevex.easyshift.survey.submit

import android.util.Pair

import com.zenrevex.easyshiftrx.api.models.local.SurveyExceptionType

import io.reactivex.functions.BiFunction

internal object ExceptionTypeAndCountCombiner : BiFunction<SurveyExceptionType, Int, Pair<SurveyExceptionType, Int>> {

    override fun apply(exceptionType: SurveyExceptionType, count: Int): Pair<SurveyExceptionType, Int> {
        return Pair.create(exceptionType, count)
    }
}
