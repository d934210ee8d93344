@file:JvmName("FragmentQuestionMultipleSelectKt")

package kotlinx.android.synthetic.main.fragment_question_multiple_select

import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.zenrevex.easyshift.R

// Fragment accessors of layout fragment_question_multiple_select, as the Kotlin Android Extensions plugin generated them.
val Fragment.multiple_select_options_layout: LinearLayout get() = requireView().findViewById(R.id.multiple_select_options_layout)
