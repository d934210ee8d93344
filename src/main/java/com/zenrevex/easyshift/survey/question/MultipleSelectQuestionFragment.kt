/*
 * Shows one multiple-select question as toggle buttons and saves the toggled options as an Answer.
 * The selectedOptions field is seeded from any stored answer, sets each button's starting state,
 * and is then changed by every toggle. After a toggle, saveMultipleSelect compares it with the
 * stored answer and either deletes the answer or saves a new one.
 */
package com.zenrevex.easyshift.survey.question

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.ToggleButton

import com.jakewharton.rxbinding2.widget.checkedChanges
import com.zenrevex.easyshift.R
import com.zenrevex.easyshiftrx.api.models.enums.AnswerType
import com.zenrevex.easyshiftrx.api.models.local.Answer
import com.zenrevex.easyshiftrx.api.models.local.getSelectedOptions
import com.zenrevex.easyshiftrx.api.models.remote.Question
import com.zenrevex.easyshiftrx.api.models.remote.QuestionOption
import com.zenrevex.easyshiftrx.api.network.gson.ComparableList
import com.zenrevex.easyshiftrx.api.network.gson.MutableComparableList
import com.zenrevex.easyshiftrx.survey.AnswerKey

class MultipleSelectQuestionFragment : QuestionFragment() {
	private val selectedOptions = MutableComparableList<QuestionOption>()

	override fun onCreateView(inflater: LayoutInflater,
							  container: ViewGroup?,
							  savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.fragment_question_multiple_select, container, false)
	}

	override fun setupViews(question: Question, answerKey: AnswerKey) {
		super.setupViews(question, answerKey)
		// Throws IllegalArgumentException when the question has no options or an empty list.
		require(question.options != null && question.options.isNotEmpty())
		answer?.let {
			selectedOptions.addAll(it.getSelectedOptions(question.options))
		}
		setupToggleButtons(question.options, answerKey)
	}

	private fun setupToggleButtons(options: List<QuestionOption>, answerKey: AnswerKey) {
		for ((index, option) in options.withIndex()) {
			val toggleButton =
				(LayoutInflater.from(activity)
					.inflate(R.layout.survey_multipleselect_togglebutton,
							 requireView().findViewById<LinearLayout>(R.id.multiple_select_options_layout),
							 false)) as
					ToggleButton
			toggleButton.textOn = option.prompt
			toggleButton.textOff = option.prompt
			toggleButton.id = index
			// The starting state is set before the listener is attached, so restoring a stored
			// selection does not trigger a save.
			toggleButton.isChecked = selectedOptions.contains(option)
			toggleButton.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
				multipleSelectOptionChanged(buttonView, isChecked, options, answerKey)
			}
			toggleButton.checkedChanges()
			requireView().findViewById<LinearLayout>(R.id.multiple_select_options_layout)
				.addView(toggleButton)
		}
	}

	private fun multipleSelectOptionChanged(button: CompoundButton,
											isChecked: Boolean,
											options: List<QuestionOption>,
											answerKey: AnswerKey) {
		// The button id set in setupToggleButtons is the option's index, so it maps straight back
		// into the same list.
		val option = options[button.id]
		if (isChecked) {
			selectedOptions.add(option)
		} else {
			selectedOptions.remove(option)
		}
		saveMultipleSelect(selectedOptions, answerKey)
	}

	private fun answerHasChanged(answer: Answer?, newSelectedOptions: ComparableList<QuestionOption>) =
		answer?.value?.let {
			// No stored answer, or one with a null value, counts as changed. Otherwise any nonzero
			// compareTo result does.
			newSelectedOptions.compareTo(answer.getSelectedOptions(
															question?.options!!)) != 0
		} ?: true

	private fun saveMultipleSelect(newSelectedOptions: ComparableList<QuestionOption>,
								   answerKey: AnswerKey) {
		if (!answerHasChanged(answer, newSelectedOptions)) return
		// For example, with A stored and A then toggled off, the list is empty, so the stored
		// answer is deleted instead of saving an empty selection.
		if (selectedOptions.isEmpty()) {
			deleteAnswer()
		} else {
			val answer = Answer.Builder().setLocationParams().type(AnswerType.MultipleSelect)
				.answerKey(answerKey)
				.selectedOptions(selectedOptions)
				.build()
			saveAnswer(answer)
		}
	}
}
