/*
 * Scalar slider question. The seek bar's zero-based progress maps to a 1-based answer value, which
 * is shown in value_display and saved as a Scalar Answer on each user change. setupViews restores
 * any saved value into the bar and then wires the Rx stream, whose subscription lives in
 * compositeDisposable until onDestroy.
 */
package com.zenrevex.easyshift.survey.question

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.util.extensions.alert.showAlertDialog
import com.zenrevex.easyshiftrx.api.models.enums.AnswerType
import com.zenrevex.easyshiftrx.api.models.local.Answer
import com.zenrevex.easyshiftrx.api.models.remote.Question
import com.zenrevex.easyshiftrx.survey.AnswerKey

import com.jakewharton.rxbinding2.widget.RxSeekBar

import io.reactivex.Observable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.fragment_question_scalar.*

class ScalarQuestionFragment : QuestionFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_question_scalar, container, false)

    override fun setupViews(question: Question, answerKey: AnswerKey) {
        super.setupViews(question, answerKey)
        min_hint_text.text = question.minLabel
        max_hint_text.text = question.maxLabel
        val answer = answer
        answer?.let {
            // A stored value of 5.0 sets progress 4 and shows "5". With no saved answer, the bar
            // keeps its default position and the label is blank.
            val value = (it.value as Double).toInt()
            seek_bar.progress = value - 1
            value_display.text = value.toString()
        } ?: run {
            value_display.text = ""
        }

        // skipInitialValue ignores the emission made on subscribing. The filter drops any progress
        // whose 1-based value equals the saved answer, for example progress 4 when 5 is already
        // stored, so nothing is saved twice.
        val rxSeekBar: Observable<Answer> = RxSeekBar.changes(seek_bar).skipInitialValue().map { progress -> progress + 1 }.filter { progress ->
            this.answer?.value?.toString()?.toDouble()?.toInt() != progress
        }.doOnNext(Consumer<Int> {
            value_display.text = it.toString()
        }).map { progress ->
            Answer.Builder()
                .type(AnswerType.Scalar)
                .setLocationParams()
                .answerKey(answerKey)
                .value(progress.toDouble())
                .build()
        }
        // An error shows an alert and ends the stream, so later slider moves are no longer saved.
        rxSeekBar.subscribeBy(onError = { throwable ->
            showAlertDialog(throwable)
        }, onNext = { answer ->
            saveAnswer(answer)
        }).addTo(compositeDisposable)
    }
}
