package com.zenrevex.easyshift.survey.submit

/** Why the available shifts should be fetched anew. */
enum class SubmitNewWorkOfferingFetch { SHIFT_ABANDONED }
