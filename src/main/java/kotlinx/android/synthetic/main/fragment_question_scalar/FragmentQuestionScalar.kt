@file:JvmName("FragmentQuestionScalarKt")

package kotlinx.android.synthetic.main.fragment_question_scalar

import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zenrevex.easyshift.R

// Fragment accessors of layout fragment_question_scalar, as the Kotlin Android Extensions plugin generated them.
val Fragment.min_hint_text: TextView get() = requireView().findViewById(R.id.min_hint_text)
val Fragment.max_hint_text: TextView get() = requireView().findViewById(R.id.max_hint_text)
val Fragment.seek_bar: SeekBar get() = requireView().findViewById(R.id.seek_bar)
val Fragment.value_display: TextView get() = requireView().findViewById(R.id.value_display)
