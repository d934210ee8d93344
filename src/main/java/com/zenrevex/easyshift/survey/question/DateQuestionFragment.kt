/*
 * Shows a date picker for one survey question and saves the picked day as a Date answer.
 * setupViews starts the picker at today, attaches a listener that calls saveDateAnswer each time
 * it fires, and then moves the picker to the stored answer's day if there is one. saveDateAnswer
 * reads the year, month and day back from the picker itself rather than from the listener's
 * arguments.
 */
package com.zenrevex.easyshift.survey.question

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zenrevex.android.widget.ScrollableDatePicker
import com.zenrevex.easyshift.R
import com.zenrevex.easyshiftrx.api.models.enums.AnswerType
import com.zenrevex.easyshiftrx.api.models.local.Answer
import com.zenrevex.easyshiftrx.api.models.remote.Question
import com.zenrevex.easyshiftrx.api.network.gson.Date
import com.zenrevex.easyshiftrx.survey.AnswerKey

import java.util.Calendar

class DateQuestionFragment : QuestionFragment() {
	override fun setupViews(question: Question, answerKey: AnswerKey) {
		super.setupViews(question, answerKey)
		val calendar = Calendar.getInstance()
		val day = calendar.get(Calendar.DAY_OF_MONTH)
		val month = calendar.get(Calendar.MONTH)
		val year = calendar.get(Calendar.YEAR)
		requireView().findViewById<ScrollableDatePicker>(R.id.date_picker).init(year,
																			   month,
																			   day) { _, _, _, _ ->
			saveDateAnswer(
				answerKey)
		}
		val answer = answer ?: return
		// The stored value must be a Date, because any other type makes this cast throw
		// ClassCastException.
		val date = answer.value as Date
		val calendarNew = Calendar.getInstance()
		calendarNew.time = date
		requireView().findViewById<ScrollableDatePicker>(R.id.date_picker)
			.updateDate(calendarNew.get(Calendar.YEAR),
						calendarNew.get(Calendar.MONTH),
						calendarNew.get(Calendar.DAY_OF_MONTH))
	}

	override fun onCreateView(inflater: LayoutInflater,
							  container: ViewGroup?,
							  savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.fragment_question_date, container, false)
	}

	private fun saveDateAnswer(answerKey: AnswerKey) {
		val year = requireView().findViewById<ScrollableDatePicker>(R.id.date_picker).year
		// Calendar months run from 0, so the picker's month 0 is written as 1 here. No zero
		// padding is added, so day 7 appears as "7", not "07".
		val month = requireView().findViewById<ScrollableDatePicker>(R.id.date_picker).month + 1
		val day = requireView().findViewById<ScrollableDatePicker>(R.id.date_picker).dayOfMonth
		val day_str = "$year-$month-$day"
		val answer =
			Answer.Builder().setLocationParams().type(AnswerType.Date).answerKey(answerKey)
				.value(Date.fromDay(day_str)).build()
		saveAnswer(answer)
	}
}
