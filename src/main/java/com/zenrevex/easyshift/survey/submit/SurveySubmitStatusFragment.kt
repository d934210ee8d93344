/*
 * Shows survey submission progress and then the final outcome. onViewCreated builds a
 * SubmitSurveyViewModel from any saved state and renders that state at once. It then re-renders on
 * each state emission, and an error in the stream shows the failure panel. updateUi switches on
 * the progress event type to drive the percent text, progress bar and description. On Success or
 * on a stream error, the fragment sets an activity result and fades in the "submitted" panel,
 * whose button finishes the activity. The host activity must be a SubmitSurveyActivity.
 */
package com.zenrevex.easyshift.survey.submit

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zenrevex.easyshift.EasyShiftApplication
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.fragment.EasyShiftBaseFragment
import com.zenrevex.easyshift.survey.submit.background.SubmitStatusEvent
import com.zenrevex.easyshift.util.HtmlCompat
import com.zenrevex.easyshiftrx.api.models.remote.Shift
import com.zenrevex.easyshiftrx.api.models.remote.isAuditorShift
import com.zenrevex.easyshiftrx.api.network.errors.NetworkError
import com.zenrevex.easyshiftrx.database.shared.IDatabaseManager

import timber.log.Timber

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

import kotlinx.android.synthetic.main.fragment_submit_survey.view.*

class SurveySubmitStatusFragment : EasyShiftBaseFragment() {
    companion object {
        private const val SAVED_STATE_KEY = "SubmitSurveyViewModelState"
    }

    // Assigned in onViewCreated; onSaveInstanceState reads it and throws if it runs before then.
    private lateinit var submitSurveyViewModel: SubmitSurveyViewModel

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_submit_survey, container, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Read back in onViewCreated under the same key.
        outState.putParcelable(SAVED_STATE_KEY, submitSurveyViewModel.state)

        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Reset first; updateUi below overwrites it if the restored state already carries
        // progress.
        requireView().progress_percent_text.text = "0 %"

        // Unchecked cast: a host of another type, or a detached fragment, throws here.
        val activity = activity as SubmitSurveyActivity

        // A null bundle or a missing key both give null, so newInstance gets no prior state.
        val viewModelState = savedInstanceState?.getParcelable<SubmitSurveyState>(SAVED_STATE_KEY)

        submitSurveyViewModel = SubmitSurveyViewModel.newInstance(activity, viewModelState)

        // Renders the current state synchronously, so a restored screen shows its progress before
        // any emission.
        updateUi(submitSurveyViewModel.state)

        // An error ends the stream, so after onSubmitSurveyError no more progress updates arrive.
        submitSurveyViewModel.observableState
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onError = { error ->
                            onSubmitSurveyError(error)
                        },
                        onNext = { viewState ->
                            updateUi(viewState)
                        }
                )
                .addTo(compositeDisposable)
    }

    private fun updateUi(submitSurveyState: SubmitSurveyState) {
        Timber.d("Submit Progress: $submitSurveyState")

        // A null progressState or type leaves the UI unchanged.
        submitSurveyState.progressState?.type?.let { statusType ->
            when (statusType) {
                SubmitStatusEvent.Type.Begin -> {
                    requireView().submitting_survey_layout.visibility = View.VISIBLE
                    requireView().submitted_survey_layout.visibility = View.GONE
                    requireView().progress_percent_text.text = "0 %"
                }
                SubmitStatusEvent.Type.Submitting -> {
                    requireView().tv_upload_description.text = getString(R.string.surveySubmission_label_submitting)
                }
                SubmitStatusEvent.Type.PhotoUpload -> {
                    val progress = submitSurveyState.progressState.percentageComplete
                    // %d needs an Int; e.g. 42 renders "42 %".
                    requireView().progress_percent_text.text = String.format("%d %%", progress)

                    // The animated overload exists only on API 24 (N) and newer; older versions
                    // set it without animation.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        requireView().progress_bar.setProgress(progress, true)
                    } else {
                        requireView().progress_bar.setProgress(progress)
                    }
                    // The format string receives uploadCount then totalCount, e.g. 3 and 10 for
                    // the third of ten photos.
                    val questionLabel = String.format(getString(R.string.surveySubmission_label_photoProgress),
                            submitSurveyState.progressState.uploadCount,
                            submitSurveyState.progressState.totalCount)
                    requireView().tv_upload_description.text = questionLabel
                }
                SubmitStatusEvent.Type.Finalize -> {
                    requireView().progress_percent_text.text = "100 %"
                    // The text says 100 %, but the bar switches to indeterminate because this
                    // stage reports no measurable progress.
                    requireView().progress_bar.isIndeterminate = true
                    requireView().tv_upload_description.text = getString(R.string.surveySubmission_label_finalizingSubmission)
                }
                SubmitStatusEvent.Type.Success -> {
                    // Because updateUi also runs for restored state, a restored Success state
                    // builds the completion panel again.
                    onSubmitSurveySuccess(submitSurveyState.progressState.finishedShift)
                }
                is SubmitStatusEvent.Type.Error -> {
                    // no UI change for error events
                }
            }
        }
    }

    private fun onSubmitSurveySuccess(finishedShift: Shift?) {
        val databaseManager: IDatabaseManager = EasyShiftApplication.application.databaseManager
        // If the event has no shift, the shift is looked up by the view model's shiftId; the
        // result can still be null.
        val shiftToUpdate = finishedShift ?: databaseManager.getShift(submitSurveyViewModel.shiftId)
        activity?.let { activity ->
            val submitWasCompleteEnough = submitSurveyViewModel.state.surveyManager?.meetsRequirementsForFullSubmission() == true
            // result code for a successful submission
            activity.setResult(20484)

            requireView().submitting_survey_layout.animate().alpha(0f)
            // Only the incomplete branch below replaces this title.
            var topMessage = resources.getString(R.string.notifications_submitComplete_title)
            // Checked in order: incomplete, then auditor shift, then a known shift with its reward
            // text, otherwise the unknown-shift body; e.g. a complete submission whose shift is
            // null shows the unknown-shift body.
            val bottomMessage: String =
                    if (!submitWasCompleteEnough) {
                        topMessage = getString(R.string.notifications_incompleteShiftSubmitComplete_title)
                        getString(R.string.notifications_incompleteShiftSubmitComplete_body)
                    }
                    else if (shiftToUpdate?.isAuditorShift() == true) {
                        getString(R.string.notifications_auditorShiftSubmitComplete_body)
                    }
                    else shiftToUpdate?.let { shift ->
                        getString(R.string.notifications_submitComplete_body, shift.rewardOrPointsHtmlFormatted())
                    } ?: getString(R.string.notifications_unknownShiftSubmitComplete_body)

            requireView().submitted_top_message.text = topMessage
            // Parsed as HTML because the bottom message can contain markup, such as the formatted
            // reward text.
            requireView().submitted_bottom_message.text = HtmlCompat.fromHtml(bottomMessage)
            requireView().button_submitted_action.text = resources.getString(R.string.surveySubmission_button_gotIt)
            requireView().button_submitted_action.setOnClickListener {
                activity.finish()
            }

            // Starts transparent before becoming visible so it fades in over 400 ms while the
            // submitting panel fades out.
            requireView().submitted_survey_layout.alpha = 0f
            requireView().submitted_survey_layout.visibility = View.VISIBLE
            requireView().submitted_survey_layout.animate().alpha(1f).setDuration(400)
        }
    }

    private fun onSubmitSurveyError(throwable: Throwable) {
        // Does nothing if the fragment is no longer attached.
        activity?.let { activity ->
            // result code for a failed submission
            activity.setResult(20486)
            requireView().submitted_top_message.text = resources.getString(R.string.notifications_submitIncomplete_body)
            requireView().submitted_bottom_message.text = errorMessage(throwable)
            requireView().button_submitted_action.text = resources.getString(R.string.surveySubmission_button_gotIt)
            requireView().button_submitted_action.setOnClickListener {
                activity.finish()
            }


            requireView().submitted_survey_layout.alpha = 0f
            requireView().submitted_survey_layout.visibility = View.VISIBLE

            // Crossfade: the outgoing panel fades over 250 ms, and the incoming one waits 250 ms
            // before fading, so the two don't overlap.
            requireView().submitting_survey_layout.animate().alpha(0f).setDuration(250)
            requireView().submitted_survey_layout.animate().alpha(1f).setDuration(250).startDelay = 250
        }
    }

    // A NetworkError gets a fixed bad-connection text; other errors show their own message, or the
    // unknown-error string when that message is null.
    private fun errorMessage(throwable: Throwable): String {
        return when (throwable) {
            is NetworkError -> getString(R.string.surveySubmission_alert_errorBadConnection)
            else -> throwable.message ?: getString(R.string.surveySubmission_alert_unknownError)
        }
    }
}
