/*
 * Finds the survey upload screen's views under any View by ID, anew on each read. One group is a
 * progress bar with its percent and description texts; the other is a pair of messages with an
 * action button.
 */
@file:JvmName("FragmentSubmitSurveyViewKt")

package kotlinx.android.synthetic.main.fragment_submit_survey.view

import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import com.zenrevex.easyshift.R

// View accessors of layout fragment_submit_survey, as the Kotlin Android Extensions plugin generated them.
val View.progress_percent_text: TextView get() = findViewById(R.id.progress_percent_text)
/**
 * The submitting and submitted layouts are plain Views, so switching between them uses only View
 * visibility.
 */
val View.submitting_survey_layout: View get() = findViewById(R.id.submitting_survey_layout)
val View.submitted_survey_layout: View get() = findViewById(R.id.submitted_survey_layout)
val View.tv_upload_description: TextView get() = findViewById(R.id.tv_upload_description)
val View.progress_bar: ProgressBar get() = findViewById(R.id.progress_bar)
val View.submitted_top_message: TextView get() = findViewById(R.id.submitted_top_message)
val View.submitted_bottom_message: TextView get() = findViewById(R.id.submitted_bottom_message)
val View.button_submitted_action: Button get() = findViewById(R.id.button_submitted_action)
