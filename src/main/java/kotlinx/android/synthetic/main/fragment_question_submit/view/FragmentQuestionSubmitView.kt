/*
 * Looks up the notes field and submit controls of layout fragment_question_submit inside any View,
 * searching again on each read.
 */
@file:JvmName("FragmentQuestionSubmitViewKt")

package kotlinx.android.synthetic.main.fragment_question_submit.view

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.zenrevex.easyshift.R

// View accessors of layout fragment_question_submit, as the Kotlin Android Extensions plugin generated them.
val View.btn_surveySubmission_saveAndSubmit: TextView get() = findViewById(R.id.btn_surveySubmission_saveAndSubmit)
val View.layout_surveySubmission_saveAndSubmit: View get() = findViewById(R.id.layout_surveySubmission_saveAndSubmit)
/**
 * This is a second submit control, typed Button, separate from the TextView-typed save-and-submit
 * one above.
 */
val View.button_submit_survey: Button get() = findViewById(R.id.button_submit_survey)
val View.notes_text: EditText get() = findViewById(R.id.notes_text)
