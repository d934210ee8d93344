@file:JvmName("FragmentQuestionPhotoKt")

package kotlinx.android.synthetic.main.fragment_question_photo

import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.zenrevex.easyshift.R

// Fragment accessors of layout fragment_question_photo, as the Kotlin Android Extensions plugin generated them.
val Fragment.photos_grid_view: RecyclerView get() = requireView().findViewById(R.id.photos_grid_view)
val Fragment.button_take_photo: Button get() = requireView().findViewById(R.id.button_take_photo)
