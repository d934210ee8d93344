/*
 * Reads the support-request screen's views from a Fragment's own root view: category and question
 * radio groups, the text and clear controls that show each choice, the question and answer cards,
 * a prompt and a help button. Each property calls requireView(), which throws
 * IllegalStateException before the fragment's view is created or after it is destroyed. It then
 * finds the view by ID anew, with no caching.
 */
@file:JvmName("FragmentContactSupportKt")

package kotlinx.android.synthetic.main.fragment_contact_support

import android.view.View
import android.widget.Button
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zenrevex.easyshift.R

// Fragment accessors of layout fragment_contact_support, as the Kotlin Android Extensions plugin generated them.
val Fragment.support_category_radio_group: RadioGroup get() = requireView().findViewById(R.id.support_category_radio_group)
/**
 * Several of these are typed as plain View, so without a cast callers can use only View members
 * such as visibility and click listeners.
 */
val Fragment.support_category_selected: View get() = requireView().findViewById(R.id.support_category_selected)
val Fragment.selected_category_text: TextView get() = requireView().findViewById(R.id.selected_category_text)
val Fragment.selected_category_clear: View get() = requireView().findViewById(R.id.selected_category_clear)
val Fragment.select_support_question_card: View get() = requireView().findViewById(R.id.select_support_question_card)
val Fragment.support_question_radio_group: RadioGroup get() = requireView().findViewById(R.id.support_question_radio_group)
val Fragment.support_question_selected: View get() = requireView().findViewById(R.id.support_question_selected)
val Fragment.selected_question_text: TextView get() = requireView().findViewById(R.id.selected_question_text)
val Fragment.selected_question_clear: View get() = requireView().findViewById(R.id.selected_question_clear)
val Fragment.select_support_answer_card: View get() = requireView().findViewById(R.id.select_support_answer_card)
val Fragment.answer_prompt: TextView get() = requireView().findViewById(R.id.answer_prompt)
val Fragment.button_need_help: Button get() = requireView().findViewById(R.id.button_need_help)
