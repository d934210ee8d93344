package com.zenrevex.easyshift

import com.zenrevex.easyshift.survey.submit.SubmitNewWorkOfferingFetch

/** State the app keeps for as long as its process lives. */
class AppState {
    private var submitNewWorkOfferingFetch: SubmitNewWorkOfferingFetch? = null

    fun setSubmitNewWorkOfferingFetch(reason: SubmitNewWorkOfferingFetch) {
        submitNewWorkOfferingFetch = reason
    }
}
