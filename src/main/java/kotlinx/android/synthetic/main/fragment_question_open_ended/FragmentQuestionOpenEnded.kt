@file:JvmName("FragmentQuestionOpenEndedKt")

package kotlinx.android.synthetic.main.fragment_question_open_ended

import android.widget.EditText
import androidx.fragment.app.Fragment
import com.zenrevex.easyshift.R

// Fragment accessors of layout fragment_question_open_ended, as the Kotlin Android Extensions plugin generated them.
val Fragment.answer_text: EditText get() = requireView().findViewById(R.id.answer_text)
