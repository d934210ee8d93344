/*
 * Shows a single-choice question as one radio button per option string, checks the button that
 * matches the stored answer, and saves a new MultipleChoice answer when the user picks a different
 * option. Each button's view id is its index in the options list, so the checked id the radio
 * group reports maps straight back to an option string. The Rx subscription goes into
 * compositeDisposable.
 */
package com.zenrevex.easyshift.survey.question

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import com.jakewharton.rxbinding2.widget.checkedChanges
import com.zenrevex.easyshift.R
import com.zenrevex.easyshiftrx.api.models.enums.AnswerType
import com.zenrevex.easyshiftrx.api.models.local.Answer
import com.zenrevex.easyshiftrx.api.models.remote.Question
import com.zenrevex.easyshiftrx.survey.AnswerKey
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.fragment_question_multiple_choice.*
import timber.log.Timber

class V1MultipleChoiceQuestionFragment : QuestionFragment() {

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_question_multiple_choice, container, false)
    }

    override fun setupViews(question: Question, answerKey: AnswerKey) {
        super.setupViews(question, answerKey)
        // The double-bang throws if the question has no v1Options, so this fragment expects that
        // list to be present.
        val options = question.v1Options!!

        // This is a little confusing
        // Each multiple choice value is a radio button, with the id of the index of it in options
        for ((index, option) in options.withIndex()) {
            val radioButton = LayoutInflater.from(activity).inflate(R.layout.survey_multiplechoice_radiobutton, multiple_choices_radiogroup, false) as RadioButton
            radioButton.text = option
            // For example, with options ["Red", "Green"], the Green button gets id 1, and the
            // stream below turns a checked id of 1 back into "Green".
            radioButton.id = index
            multiple_choices_radiogroup.addView(radioButton)
        }

        // Now iterate through options again, this time setting any selected options
        for ((index, option) in options.withIndex()) {
            // Answer values are matched against the option text, not the index.
            if (answer?.value == option) {
                multiple_choices_radiogroup.check(index)
            }
        }

        // The rxbinding checkedChanges stream emits the current checked id as soon as it is
        // subscribed, so the pre-checked answer passes through here first and is dropped by the
        // equality filter. The first filter drops -1, which means no button is checked.
        multiple_choices_radiogroup.checkedChanges()
                .filter { it >= 0 }
                .map { options[it] } // Find the value corresponding to selection
                .filter { answer == null || answer!!.value != it} // Don't re-apply the same value
                .map {
                    // The chosen option string is the answer value, tagged with location params
                    // and the key for this question.
                    Answer.Builder()
                            .setLocationParams()
                            .type(AnswerType.MultipleChoice)
                            .answerKey(answerKey)
                            .value(it)
                            .build()
                }
                .subscribeBy({ Timber.e(it, "Error ->") },
                        onNext = { answer -> saveAnswer(answer) })
                .also { it.addTo(compositeDisposable) }
    }
}
