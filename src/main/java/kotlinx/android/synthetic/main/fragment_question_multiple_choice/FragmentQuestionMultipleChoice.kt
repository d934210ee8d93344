@file:JvmName("FragmentQuestionMultipleChoiceKt")

package kotlinx.android.synthetic.main.fragment_question_multiple_choice

import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import com.zenrevex.easyshift.R

// Fragment accessors of layout fragment_question_multiple_choice, as the Kotlin Android Extensions plugin generated them.
val Fragment.multiple_choices_radiogroup: RadioGroup get() = requireView().findViewById(R.id.multiple_choices_radiogroup)
