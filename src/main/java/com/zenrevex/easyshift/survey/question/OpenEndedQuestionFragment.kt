/*
 * Saves what the user types as the open-ended answer. setupViews first puts any stored answer
 * value into the text field. It then subscribes to the field's text changes. A pause in typing
 * either clears the answer when the text is blank or saves a new OpenEnded Answer. The
 * subscription is added to compositeDisposable.
 */
package com.zenrevex.easyshift.survey.question

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jakewharton.rxbinding2.widget.RxTextView
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.util.extensions.alert.showAlertDialog
import com.zenrevex.easyshiftrx.api.models.enums.AnswerType
import com.zenrevex.easyshiftrx.api.models.local.Answer
import com.zenrevex.easyshiftrx.api.models.remote.Question
import com.zenrevex.easyshiftrx.survey.AnswerKey
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.fragment_question_open_ended.*
import java.util.concurrent.TimeUnit

class OpenEndedQuestionFragment : QuestionFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_question_open_ended, container, false)
    }

    override fun setupViews(question: Question, answerKey: AnswerKey) {
        super.setupViews(question, answerKey)

        answer?.value?.let {
            answer_text.setText(answer!!.value.toString())
        }

        // Debounce waits until typing pauses for one second, so typing "abc" quickly produces a
        // single emission of "abc" rather than three.
        RxTextView.textChanges(answer_text)
                .debounce(1, TimeUnit.SECONDS)
                .map {
                    it.trim()
                }
                .doOnNext {
                    // Whitespace-only input such as "   " trims to empty, so the answer is deleted
                    // here and the next filter stops it from being saved.
                    if (it.isEmpty()) {
                        deleteAnswer()
                    }
                }
                .filter {
                    it.isNotEmpty()
                }
                .filter {
                    // Drops the text when it equals the stored answer value, so an unchanged value
                    // is not saved again.
                    it != answer?.value
                }
                .map {
                    // The answerKey captured from setupViews ties each saved Answer to this
                    // question.
                    Answer.Builder()
                            .type(AnswerType.OpenEnded)
                            .setLocationParams()
                            .answerKey(answerKey)
                            .value(it.toString())
                            .build()
                }
                .subscribeBy(
                        onError = { showAlertDialog(it) },
                        onNext = { saveAnswer(it) }
                )
                .addTo(compositeDisposable)
    }
}
