/*
 * Edits one numeric question in a text field and keeps its Answer in step with the text.
 * setupViews shows any stored value formatted by the question's units and sends every text change
 * to updateAnswer. updateAnswer parses and scales the text, checks its bounds, and then either
 * saves it or flags the field and deletes the answer.
 */
package com.zenrevex.easyshift.survey.question

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.jakewharton.rxbinding2.widget.textChanges
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.util.extensions.alert.showAlertDialog
import com.zenrevex.easyshiftrx.api.models.enums.AnswerType
import com.zenrevex.easyshiftrx.api.models.enums.NumericUnits
import com.zenrevex.easyshiftrx.api.models.local.Answer
import com.zenrevex.easyshiftrx.api.models.remote.Question
import com.zenrevex.easyshiftrx.survey.AnswerKey

import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

class NumericQuestionFragment : QuestionFragment() {
	override fun setupViews(question: Question, answerKey: AnswerKey) {
		super.setupViews(question, answerKey)
		val answer = answer
		if (answer != null) {
			val value = answer.value as Double
			requireView().findViewById<EditText>(R.id.answer_value).setText(
				question.numericUnits!!
					.formatValue(value)
			)
		}
		requireView().findViewById<EditText>(R.id.answer_value).textChanges().subscribeBy(
			onError = { error ->
				showAlertDialog(
					error
				)
			},
			onNext = { text -> updateAnswer(question, answerKey, text.toString()) }
		).addTo(compositeDisposable)
	}

	private fun updateAnswer(question: Question, answerKey: AnswerKey, text: String) {
		val answer = answer

		try {
			text.toDouble().let { value: Double ->
				if (question.numericUnits == NumericUnits.Dollars) {
					// Dollar amounts are kept in cents, so typing 12.5 gives 1250.0. That scaled
					// value is what the bounds check and the stored answer use.
					value * 100
				} else {
					value
				}
			}.let { value ->
				if (!minMaxFilterPasses(value, question.minValue, question.maxValue)) {
					throw InvalidValueError()
				}
				if (answer == null || value.compareTo(answer.value as Double) != 0) {
					requireView().findViewById<EditText>(R.id.answer_value)
						.setBackgroundResource(R.drawable.button_white)
					requireView().findViewById<TextView>(R.id.tv_value_out_of_bounds).visibility =
						View.GONE
					saveAnswer(
						Answer.Builder().setLocationParams().type(AnswerType.Numeric).answerKey(answerKey)
							.value(value).build()
					)
				}
			}
		} catch (e: Exception) {
			requireView().findViewById<EditText>(R.id.answer_value)
				.setBackgroundResource(R.drawable.button_light_red)
			requireView().findViewById<TextView>(R.id.tv_value_out_of_bounds).visibility =
				View.VISIBLE
			deleteAnswer()
		}
	}

	override fun onCreateView(inflater: LayoutInflater,
							  container: ViewGroup?,
							  savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.fragment_question_numeric, container, false)
	}

	// Both bounds -1, or both 0, mean the value is not limited
	private fun minMaxFilterPasses(value: Double, min: Int, max: Int) =
		if (min == -1 && max == -1) {
			true
		} else if (min == 0 && max == 0) {
			true
		} else if (min != -1 && value < min) {
			false
		} else {
			// With min 5 and max -1, a value of 3 fails on the branch above and 9 passes here.
			// With min -1 and max 10, 10 passes and 11 fails, so max is inclusive.
			max == -1 || value <= max
		}

	private inner class InvalidValueError : Exception()
}
