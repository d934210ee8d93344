/*
 * Shows one multiple-choice question as a group of radio buttons and saves the chosen option as an
 * Answer. setupViews adds one button per option and checks the one matching any stored answer.
 * Only then does it subscribe to the group's checked changes, where each checked id is mapped back
 * to an option and, if it differs from the stored choice, saved.
 */
package com.zenrevex.easyshift.survey.question

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup

import com.jakewharton.rxbinding2.widget.checkedChanges
import com.zenrevex.easyshift.R
import com.zenrevex.easyshiftrx.api.models.enums.AnswerType
import com.zenrevex.easyshiftrx.api.models.local.Answer
import com.zenrevex.easyshiftrx.api.models.local.getSelectedOption
import com.zenrevex.easyshiftrx.api.models.remote.Question
import com.zenrevex.easyshiftrx.api.models.remote.QuestionOption
import com.zenrevex.easyshiftrx.api.models.remote.optionForKey
import com.zenrevex.easyshiftrx.survey.AnswerKey

import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

import timber.log.Timber

class MultipleChoiceQuestionFragment : QuestionFragment() {
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.fragment_question_multiple_choice, container, false)
	}

	override fun setupViews(question: Question, answerKey: AnswerKey) {
		super.setupViews(question, answerKey)
		val options = question.options!!
		val selectedOption =
			answer?.let { answer -> answer.getSelectedOption(options) }
		setupRadioButtons(options, selectedOption)
		saveAnswerOnSelectionChange(options, answerKey)
	}

	private fun setupRadioButtons(options: List<QuestionOption>,
								  selectedOption: QuestionOption?) {
		for ((index, option) in options.withIndex()) {
			val radioButton = (LayoutInflater.from(activity)
				.inflate(R.layout.survey_multiplechoice_radiobutton,
						 requireView().findViewById<RadioGroup>(R.id.multiple_choices_radiogroup),
						 false)) as RadioButton
			radioButton.text = option.prompt
			// Each button's id is its option's list index, starting at 0. The checked-change
			// stream relies on this, and the index never equals -1, the group's "nothing checked"
			// id.
			radioButton.id = index
			requireView().findViewById<RadioGroup>(R.id.multiple_choices_radiogroup)
				.addView(radioButton)
			if (selectedOption?.key == option.key) {
				requireView().findViewById<RadioGroup>(R.id.multiple_choices_radiogroup)
					.check(index)
			}
		}
	}

	private fun saveAnswerOnSelectionChange(options: List<QuestionOption>, answerKey: AnswerKey) {
		requireView().findViewById<RadioGroup>(R.id.multiple_choices_radiogroup)
			.checkedChanges()
			.filter { selectedId -> selectedId != -1 }
			.map { selectedId -> options.optionForKey(selectedId) }
			.filter { option -> optionHasChanged(option) }
			.map { option -> buildAnswer(answerKey, option) }
			.subscribeBy(
				onError = { error -> Timber.d(error) },
				onNext = { answer -> saveAnswer(answer) }
			).addTo(compositeDisposable)
	}

	private fun buildAnswer(answerKey: AnswerKey, option: QuestionOption) =
		Answer.Builder().setLocationParams().type(AnswerType.MultipleChoice)
			.answerKey(answerKey)
			.selectedOption(option)
			.build()

	/**
	 * No stored answer counts as a change. Otherwise the stored option is compared by inequality,
	 * so re-emitting the restored choice saves nothing.
	 */
	private fun optionHasChanged(option: QuestionOption) =
		answer?.let { answer ->
			answer.getSelectedOption(question?.options!!) != option
		} ?: true
}
