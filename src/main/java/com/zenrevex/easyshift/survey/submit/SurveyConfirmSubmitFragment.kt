/*
 * Runs the last screen of a survey, where the user either saves for later or submits. onCreateView
 * builds a SubmitSurveyViewModel, restoring its parcelled state when one was saved, and subscribes
 * to its state stream only to cache the latest SurveyManager. The "submit later" action sets a
 * result code and closes the activity. Submit builds a Survey from the notes field, a device
 * description and the manager's prepared answers, then passes it to the view model. The view
 * model's state is written back to the bundle in onSaveInstanceState.
 */
package com.zenrevex.easyshift.survey.submit

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zenrevex.android.util.DeviceInfo
import com.zenrevex.easyshift.BuildConfig
import com.zenrevex.easyshift.EasyShiftApplication
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.fragment.EasyShiftBaseFragment
import com.zenrevex.easyshift.util.DeviceUtil
import com.zenrevex.easyshiftrx.api.models.enums.AnswerType
import com.zenrevex.easyshiftrx.api.models.local.Answer
import com.zenrevex.easyshiftrx.api.models.local.Survey
import com.zenrevex.easyshiftrx.survey.SurveyManager

import timber.log.Timber

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo

import kotlinx.android.synthetic.main.fragment_question_submit.view.*

class SurveyConfirmSubmitFragment : EasyShiftBaseFragment() {

    companion object {
        /**
         * Bundle key for the parcelled view model state; it holds the same string as the key in
         * SurveySubmitStatusFragment.
         */
        private const val SAVED_STATE_KEY = "SubmitSurveyViewModelState"
    }

    // Set only by the state subscription, so it stays null until the first emission; submit()
    // dereferences it with !!, so submitting before a state carrying a manager throws
    // NullPointerException.
    private var surveyManager: SurveyManager? = null
    // Assigned in onCreateView; onSaveInstanceState reads it, so it must run after onCreateView or
    // it throws UninitializedPropertyAccessException.
    private lateinit var submitSurveyViewModel: SubmitSurveyViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_question_submit, container, false)

        // Passes the bundle on only when it holds the key, so a first launch (null bundle) or a
        // bundle without the key gives the view model null state.
        val viewModelState = if (savedInstanceState?.containsKey(SAVED_STATE_KEY) == true) {
            savedInstanceState
        } else null

        submitSurveyViewModel = SubmitSurveyViewModel.newInstance(requireActivity(), viewModelState?.getParcelable(SAVED_STATE_KEY))

        Timber.d("SurveyConfirmSubmitFragment - Saved State ${viewModelState?.getParcelable<SubmitSurveyState>(SurveyConfirmSubmitFragment.SAVED_STATE_KEY)}")

        // Each emission replaces the cached manager; the disposable goes to the base class's
        // compositeDisposable.
        submitSurveyViewModel.observableState
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ viewState ->
                    surveyManager = viewState.surveyManager
                }, { Timber.e(it) })
        .addTo(compositeDisposable)

        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores the current view model state so the next onCreateView can restore it under the
        // same key.
        outState.putParcelable(SAVED_STATE_KEY, submitSurveyViewModel.state)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Wraps the label in <u> so it renders underlined and appends a period after the closing
        // tag.
        view.btn_surveySubmission_saveAndSubmit.text = Html.fromHtml("<u>${getString(R.string.surveySubmission_label_saveAndSubmit)}</u>.")


        // The listener is on the surrounding layout, not the button, so the whole row is the click
        // target.
        view.layout_surveySubmission_saveAndSubmit.setOnClickListener {
            onSaveAndSubmitLater()
        }
        view.button_submit_survey.setOnClickListener {
            submit()
        }
    }

    private fun onSaveAndSubmitLater() {
        Timber.d("Save and submit later pressed!")
        // If the fragment is detached, activity is null and nothing happens.
        activity?.let { activity ->
            // result code for "saved, submit later"
            activity.setResult(20485)
            activity.finish()
        }
    }

    private fun submit() {
        // Composes one line such as "Android: <device type> <application id> - <version name> -
        // <connection state>".
        val deviceInfo = "Android: ${DeviceUtil.getDeviceType()} ${BuildConfig.APPLICATION_ID} - ${BuildConfig.VERSION_NAME} - ${DeviceInfo.getConnectionStateName(EasyShiftApplication.application)}"
        // An empty notes field gives a null note; otherwise the text becomes an OpenEnded answer
        // with location params set.
        val noteAnswer =
                if (requireView().notes_text.text.isNotEmpty()) {
                    Answer.Builder()
                            .setLocationParams()
                            .type(AnswerType.OpenEnded)
                            .value(requireView().notes_text.text.toString())
                            .build()
                }
                else { null }
        // A new survey starts with zero submission attempts.
        val survey = Survey.Builder()
                .note(noteAnswer)
                .deviceType(deviceInfo)
                .answers(surveyManager!!.prepareAnswersForSurvey())
                .submissionAttempts(0)
                .build()

        // The outcome is reported through the view model's observableState, not as a return value.
        submitSurveyViewModel.beginSubmission(survey)
    }
}
