/*
 * Shows the details of one shift in an inflated layout: the job name, reward, points, completion
 * time, HTML description, a status line and one action button. A caller supplies a survey manager
 * and then a shift, and setting the shift fills every view from it. The shift's state picks a
 * configure method. That method builds a Configuration for the status and button text, and it also
 * sets the button's enabled flag, its action tag and the abandon link's visibility. Clicks report
 * a ShiftDetailDescriptionAction through shiftDetailSheetListener.
 */
package com.zenrevex.easyshift.shift.details

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.TextAppearanceSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.util.HtmlCompat
import com.zenrevex.easyshift.util.extensions.prettyFormat
import com.zenrevex.easyshiftrx.api.models.enums.ShiftState
import com.zenrevex.easyshiftrx.api.models.remote.Shift
import com.zenrevex.easyshiftrx.survey.SurveyManager

import org.ocpsoft.prettytime.PrettyTime

class ShiftDetailsDescriptionComponent @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Actions reported to the listener; the submit button carries one of these in its tag, and the
     * abandon link always reports Abandon.
     */
    enum class ShiftDetailDescriptionAction {
        Unavailable,
        Reserve,
        Start,
        Submit,
        Abandon
    }

    /**
     * Starts as a no-op set in init, so clicks before a caller assigns a listener do nothing.
     */
    var shiftDetailSheetListener: (ShiftDetailDescriptionAction) -> Unit
    /**
     * Holds the text for one state; statusTop is always set, and statusBottom may be null or empty
     * to show a single line.
     */
    data class Configuration(
        var context: Context,
        var statusTop: String = "",
        var statusBottom: String? = "",
        var buttonText: String = "",
        var prettyTime: PrettyTime = PrettyTime()
    ) {
        /**
         * Joins the two lines with a newline only when statusBottom has text, and styles just the
         * statusTop span. For example, "Reserved" and "Expires in 2 hours" give "Reserved\nExpires
         * in 2 hours" with the style on characters 0 to 8.
         */
        fun statusText(): Spanned {
            val s = if (!TextUtils.isEmpty(statusBottom)) statusTop + "\n" + statusBottom else statusTop
            val style =  TextAppearanceSpan(context, R.style.Theme_EasyShift_Shift_Detail_Status_Top)
            return SpannableString(s).apply {
                setSpan(style, 0, statusTop.length, 0)
            }
        }
    }

    init {
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT)
        // Inflates without attaching and then adds the view explicitly, so the layout becomes this
        // FrameLayout's only child.
        LayoutInflater.from(context).inflate(R.layout.fragment_shift_details_description, this, false)
            .also { v -> addView(v) }
        findViewById<Button>(R.id.btn_shift_submit)
            .setOnClickListener { onSubmitShift() }
        findViewById<TextView>(R.id.tv_abandon)
            .setOnClickListener { onAbandonShift() }
        // Lets the links in the HTML description set by parseShift respond to taps.
        findViewById<TextView>(R.id.tv_description).apply {
            movementMethod = LinkMovementMethod.getInstance()
        }
        shiftDetailSheetListener = { _ -> }
    }

    /**
     * Read with !! when a Reserved shift is parsed, so it must be set before setShift for such
     * shifts.
     */
    private var surveyManager: SurveyManager? = null
    private var shift: Shift? = null

    fun setSurveyManager(surveyManager: SurveyManager) {
        this.surveyManager = surveyManager
    }

    /**
     * Rebinds every view right away; calling it again with another shift overwrites the text,
     * button and abandon state.
     */
    fun setShift(shift: Shift) {
        this.shift = shift
        parseShift()
    }

    // region Button Actions

    private fun onAbandonShift() {
        shiftDetailSheetListener(ShiftDetailDescriptionAction.Abandon)
    }

    private fun onSubmitShift() {
        // Reports whatever action the last configure method stored in the button's tag.
        shiftDetailSheetListener(findViewById<Button>(R.id.btn_shift_submit).tag as ShiftDetailDescriptionAction)
    }

    // endregion

    // region Shift -> View Parsing

    private fun parseShift() {
        // Does nothing until a shift has been set.
        val context = getContext() ?: return
        val shift = shift ?: return

        findViewById<TextView>(R.id.tv_job_name).text = shift.job.name

        // A blank formatted reward hides the dollar view instead of showing empty text.
        shift.rewardFormatted().also {
            if (it.isBlank()) {
                findViewById<TextView>(R.id.tv_dollars_amount).visibility = GONE
            } else {
                findViewById<TextView>(R.id.tv_dollars_amount).text = it
            }
        }

        // Zero points hides the points view; any other value is shown abbreviated.
        if (shift.points == 0L) {
            findViewById<TextView>(R.id.tv_points_amount).visibility = GONE
        } else {
            findViewById<TextView>(R.id.tv_points_amount).text = shift.pointsAbbreviated()
        }

        val rawCompletionTime = context.getString(R.string.shiftDetails_cell_info_label_text_avgCompletionTime)
        // Fills the estimated completion time into the localized template from resources.
        findViewById<TextView>(R.id.tv_completion_time).text = String.format(rawCompletionTime, shift.job.estimatedCompletionTime)
        findViewById<TextView>(R.id.tv_description).text = HtmlCompat.fromHtml(shift.job.description)

        // A null state or one with no branch here falls back to configureUnknown, which disables
        // the button.
        val configuration = shift.state?.let {
            when (it) {
                ShiftState.Unavailable -> configureUnavailable(shift, it, context)
                ShiftState.Reserved -> configureReserved(shift, it, context)
                ShiftState.Available -> configureAvailable(shift, it, context)
                ShiftState.Submitted -> configureSubmitted(shift, it, context)
                else -> configureUnknown(context)
            }
        } ?: configureUnknown(context)

        // Applied after the configure call, because the configure methods only set button flags
        // and tags directly and leave the text to be set here.
        findViewById<TextView>(R.id.tv_shift_status).text = configuration.statusText()
        findViewById<Button>(R.id.btn_shift_submit).text = configuration.buttonText
    }

    // endregion

    // region Shift Status Configurations

    private fun configureAvailable(shift: Shift, state: ShiftState, context: Context): Configuration {
        // The status header is the state's own localized text.
        return Configuration(context, state.toString(context))
            .apply {
                // When the job has an end time, shows "expires" followed by the formatted
                // reservation end; otherwise shows the never-expires label.
                statusBottom = shift.job.endsAt?.let {
                    "${getExpiresText()} ${shift.job.reservationEndsAt.prettyFormat()}"
                } ?: getNeverExpiresText()
                buttonText = context.getString(R.string.shiftDetails_button_title_reserveShift)
                findViewById<Button>(R.id.btn_shift_submit).apply {
                    isEnabled = true
                    // A click on an available shift asks to reserve it.
                    tag = ShiftDetailDescriptionAction.Reserve
                }
                findViewById<TextView>(R.id.tv_abandon).apply {
                    visibility = GONE
                }
            }
    }

    private fun configureReserved(shift: Shift, state: ShiftState, context: Context): Configuration {
        // The header from the state is replaced below, depending on survey progress.
        return Configuration(context, state.toString(context))
            .apply {
                // A survey already started shows the accepted label; otherwise the reserved label.
                statusTop = when (surveyManager!!.surveyHasBeenStarted()) {
                    true -> context.getString(R.string.reservedShifts_cell_state_accepted)
                    false -> context.getString(R.string.reservedShifts_cell_state_reserved)
                }

                statusBottom = shift.expiresAt?.let {
                    "${getExpiresText()} ${shift.expiresAt?.prettyFormat().orEmpty()}"
                } ?: getNeverExpiresText()

                // Same check as the header: resume if the survey has started, start if not.
                buttonText = when (surveyManager!!.surveyHasBeenStarted()) {
                    true -> context.getString(R.string.shiftDetails_button_title_resumeShift)
                    false -> context.getString(R.string.shiftDetails_button_title_startShift)
                }

                findViewById<Button>(R.id.btn_shift_submit).apply {
                    isEnabled = true
                }

                // A reserved shift can be abandoned, so the link is shown.
                findViewById<TextView>(R.id.tv_abandon).apply {
                    visibility = VISIBLE
                }

                findViewById<Button>(R.id.btn_shift_submit).apply {
                    // Both the start and the resume button text send Start.
                    tag = ShiftDetailDescriptionAction.Start
                }
            }
    }

    private fun configureSubmitted(shift: Shift, state: ShiftState, context: Context): Configuration {
        return Configuration(context, state.toString(context))
            .apply {
                // Submitted shifts show the completed label rather than the state text.
                statusTop = context.getString(R.string.reservedShifts_cell_state_completed)
                statusBottom = shift.expiresAt?.let {
                    "${getExpiresText()} ${shift.expiresAt?.prettyFormat().orEmpty()}"
                } ?: getNeverExpiresText()

                buttonText = context.getString(R.string.shiftDetails_button_title_finishUpload)
                findViewById<Button>(R.id.btn_shift_submit).apply {
                    isEnabled = true
                    // The button here finishes the upload and reports Submit.
                    tag = ShiftDetailDescriptionAction.Submit
                }

                findViewById<TextView>(R.id.tv_abandon).apply {
                    visibility = VISIBLE
                }
            }
    }

    private fun configureUnavailable(shift: Shift, state: ShiftState, context: Context): Configuration {
        return Configuration(context, state.toString(context))
            .apply {
                statusBottom = shift.expiresAt?.let {
                    "${getExpiresText()} ${shift.expiresAt?.prettyFormat().orEmpty()}"
                } ?: getNeverExpiresText()
                // The button label repeats the unavailable state, and the button is disabled, so
                // the Unavailable tag is not sent by a click.
                buttonText = context.getString(R.string.reservedShifts_cell_state_unavailable)
                findViewById<Button>(R.id.btn_shift_submit).apply {
                    tag = ShiftDetailDescriptionAction.Unavailable
                    isEnabled = false
                }
                findViewById<TextView>(R.id.tv_abandon).apply {
                    visibility = GONE
                }
            }
    }

    private fun configureUnknown(context: Context): Configuration {
        // A null statusBottom makes statusText show only the top line.
        return Configuration(
            context,
            statusTop = context.getString(R.string.reservedShifts_cell_label_unavailable),
            statusBottom = null,
            buttonText = context.getString(R.string.reservedShifts_cell_state_unavailable)
        )
            .apply {
                // No tag is set here, and the button is disabled, so the user cannot trigger an
                // action for an unknown state.
                findViewById<Button>(R.id.btn_shift_submit).apply {
                    isEnabled = false
                }
                findViewById<TextView>(R.id.tv_abandon).apply {
                    visibility = GONE
                }
            }
    }

    private fun getNeverExpiresText(): String {
        return context.getString(R.string.shiftDetails_label_neverExpires)
    }

    private fun getExpiresText(): String {
        return context.getString(R.string.reservedShifts_cell_state_expires)
    }

    // endregion

    // region Animations

    fun show() {
        // Resets alpha to 0 first, so the fade always starts from invisible even when the view was
        // already showing.
        alpha = 0f
        visibility = VISIBLE
        animate().alpha(1f).setDuration(200L)
    }

    fun hide() {
        // Fades out over 200 ms and only then sets GONE, so the view keeps its space until the
        // fade finishes.
        animate().alpha(0f).setDuration(200L)
            .withEndAction {
                visibility = GONE
            }
    }

    // endregion

}
