package com.zenrevex.easyshift.survey.submit

import android.os.Parcelable
import com.zenrevex.easyshift.survey.submit.background.SubmitStatusEvent
import com.zenrevex.easyshift.survey.submit.background.SurveySubmitServiceOld
import com.zenrevex.easyshiftrx.survey.SurveyManager
import kotlinx.android.parcel.Parcelize
import kotlinx.parcelize.WriteWith

/** What the survey submission screen shows; the service and survey manager are not kept across a restore. */
@Parcelize
data class SubmitSurveyState(
    val submissionStage: SubmissionStage,
    val isLoading: @WriteWith<IsLoadingParceler> Boolean,
    val progressState: SubmitStatusEvent?,
    val surveySubmitService: @WriteWith<SurveySubmitServiceParceler> SurveySubmitServiceOld?,
    val surveyManager: @WriteWith<SurveyManagerParceler> SurveyManager?
) : Parcelable
