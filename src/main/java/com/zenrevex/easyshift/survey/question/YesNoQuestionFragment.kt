/*
 * Shows a yes/no question as a two-button radio group and checks the button for the stored
 * boolean. It saves a boolean answer when the selection changes. If the stream fails, it deletes
 * the answer and logs the error.
 */
package com.zenrevex.easyshift.survey.question

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jakewharton.rxbinding2.widget.checkedChanges
import com.zenrevex.easyshift.R
import com.zenrevex.easyshiftrx.api.models.local.Answer
import com.zenrevex.easyshiftrx.api.models.remote.Question
import com.zenrevex.easyshiftrx.survey.AnswerKey
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.fragment_question_yesno.*
import timber.log.Timber

class YesNoQuestionFragment : QuestionFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_question_yesno, container, false)
    }

    override fun setupViews(question: Question, answerKey: AnswerKey) {
        super.setupViews(question, answerKey)

        // Only a value of true checks Yes; any other non-null value checks No.
        answer?.value?.let {
            yesno_radiogroup.check(
                    if (it == true) R.id.radiobutton_yes else R.id.radiobutton_no
            )
        }

        // The stream emits the current checked id on subscribe. The id > 0 filter drops -1 when
        // nothing is checked. The inequality filter drops the pre-checked stored answer.
        yesno_radiogroup.checkedChanges()
                .doOnEach { Timber.d("RadioGroupChangedEvent->$it") }
                .filter { it > 0 }
                .map { it == R.id.radiobutton_yes }
                .filter { answer == null || it != answer!!.value}
                .map {
                    // The answer type here comes from the question itself, not from a fixed
                    // AnswerType.
                    Answer.Builder()
                            .type(question.type)
                            .setLocationParams()
                            .answerKey(answerKey)
                            .value(it)
                            .build()
                }
                .subscribeBy({
                    // An error ends the Rx stream, so after the answer is deleted, later taps are
                    // no longer saved.
                    deleteAnswer()
                    Timber.e(it)
                },
                        onNext = { answer -> saveAnswer(answer)})
                .also { it.addTo(compositeDisposable) }
    }
}
