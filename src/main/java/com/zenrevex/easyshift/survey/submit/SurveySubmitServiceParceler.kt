/*
 * Declares a singleton ConstantParceler for a nullable SurveySubmitServiceOld, constructed with
 * null.
 */
package com.zenrevex.easyshift.survey.submit

import com.zenrevex.easyshift.survey.submit.background.SurveySubmitServiceOld

internal object SurveySubmitServiceParceler : ConstantParceler<SurveySubmitServiceOld?>(null)
