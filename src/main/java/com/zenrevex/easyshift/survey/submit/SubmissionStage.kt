package com.zenrevex.easyshift.survey.submit

/**
 * Each stage maps to one screen in SubmitSurveyActivity.updateUi; a new stage needs a branch
 * there.
 */
enum class SubmissionStage {
    //1. load saved answer
    SUBMISSION_LOADING,

    //2. confirm submission
    SUBMISSION_CONFIRMATION,

    //3. submission progress
    SUBMISSION_PROGRESS,

    //4. handle exception
    SUBMISSION_EXCEPTION
}
