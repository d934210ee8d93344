@file:JvmName("FragmentQuestionYesnoKt")

package kotlinx.android.synthetic.main.fragment_question_yesno

import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import com.zenrevex.easyshift.R

// Fragment accessors of layout fragment_question_yesno, as the Kotlin Android Extensions plugin generated them.
val Fragment.yesno_radiogroup: RadioGroup get() = requireView().findViewById(R.id.yesno_radiogroup)
