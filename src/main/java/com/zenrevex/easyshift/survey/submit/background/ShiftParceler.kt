/*
 * Parceler for SubmitStatusEvent.finishedShift, built on ConstantParceler with null.
 */
package com.zenrevex.easyshift.survey.submit.background

import com.zenrevex.easyshift.survey.submit.ConstantParceler
import com.zenrevex.easyshiftrx.api.models.remote.Shift

object ShiftParceler : ConstantParceler<Shift?>(null)
