/*
 * Shows a multi-select question as one toggle button per option string and keeps the chosen
 * strings in selectedOptions. setupViews seeds that list from the stored answer and builds the
 * buttons. Each toggle goes through multipleSelectOptionChanged, which adds or removes the option
 * and then calls saveMultipleSelect. saveMultipleSelect saves the whole list as a MultipleSelect
 * answer only when it differs from the stored value. A button's view id is its option index.
 */
package com.zenrevex.easyshift.survey.question

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ToggleButton
import com.zenrevex.easyshift.R
import com.zenrevex.easyshiftrx.api.models.enums.AnswerType
import com.zenrevex.easyshiftrx.api.models.local.Answer
import com.zenrevex.easyshiftrx.api.models.remote.Question
import com.zenrevex.easyshiftrx.api.network.gson.ComparableList
import com.zenrevex.easyshiftrx.api.network.gson.MutableComparableList
import com.zenrevex.easyshiftrx.survey.AnswerKey
import kotlinx.android.synthetic.main.fragment_question_multiple_select.*

class V1MultipleSelectQuestionFragment : QuestionFragment() {

    // List of selected options
    private val selectedOptions = MutableComparableList<String>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_question_multiple_select, container, false)

        return rootView
    }

    override fun setupViews(question: Question, answerKey: AnswerKey) {
        super.setupViews(question, answerKey)
        // The stored value is cast to ComparableList<String>, so a stored answer of another type
        // would throw here. Seeding the list lets later toggles build on the earlier selection
        // instead of starting empty.
        answer?.value?.let{ selectedOptions.addAll(it as ComparableList<String>) }

        val options = question.v1Options!!
        for ((index, option) in options.withIndex()) {
            val mcb = LayoutInflater.from(activity).inflate(R.layout.survey_multipleselect_togglebutton, multiple_select_options_layout, false) as ToggleButton
            // The index as the id, so we know what option we're talking about
            mcb.textOn = option
            mcb.textOff = option
            mcb.id = index
            // The checked state is set before the listener is attached on the next line, so
            // restoring a saved selection does not trigger a save.
            mcb.isChecked = selectedOptions.contains(option)
            mcb.setOnCheckedChangeListener { compoundButton, isChecked ->
                multipleSelectOptionChanged(compoundButton, isChecked, question, answerKey)
            }
            multiple_select_options_layout.addView(mcb)
        }
    }

    private fun multipleSelectOptionChanged(button: CompoundButton, isChecked: Boolean,
                                            question: Question, answerKey: AnswerKey) {
        // We access the selected option through the index
        val selectedOption = question.v1Options!![button.id]
        if (isChecked) {
            selectedOptions.add(selectedOption)
        } else {
            // remove drops only the first matching string.
            selectedOptions.remove(selectedOption)
        }
        saveMultipleSelect(selectedOptions, answerKey)
    }

    // A save happens when there is no stored answer, the stored value is null, or compareTo gives
    // a nonzero result. For example, with stored ["A"], turning C on makes the list ["A", "C"],
    // which compares unequal to ["A"], so it is saved. The saved value is a new ComparableList
    // built from options, not selectedOptions itself.
    private fun saveMultipleSelect(options: ComparableList<String>, answerKey: AnswerKey) {
        // Ignore if nothing has changed
        if (answer == null ||
                answer!!.value == null ||
                options.compareTo(answer!!.value as ComparableList<String>) != 0) {
            saveAnswer(Answer.Builder()
                    .setLocationParams()
                    .type(AnswerType.MultipleSelect)
                    .answerKey(answerKey)
                    .value(ComparableList(options))
                    .build())
        }
    }

}
