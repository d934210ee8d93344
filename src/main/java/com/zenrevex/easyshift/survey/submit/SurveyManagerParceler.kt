/*
 * Declares a singleton ConstantParceler for a nullable SurveyManager, constructed with null.
 */
package com.zenrevex.easyshift.survey.submit

import com.zenrevex.easyshiftrx.survey.SurveyManager

internal object SurveyManagerParceler : ConstantParceler<SurveyManager?>(null)
