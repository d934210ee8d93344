/*
 * Base fragment for one survey question. It builds an activity-scoped SurveyViewModel from the
 * arguments bundle and listens to it while resumed. On the first updateUi callback it sets up its
 * views once through setupViews. Sections parsed from the question's prompt are shown in
 * instructions_layout, as HTML text views and as images loaded with Picasso. Once loaded, an image
 * opens ImageViewerActivity with a shared-element transition when tapped. Subclasses read and save
 * the current answer through the view model, and newInstance picks the subclass for an AnswerType
 * and writes the arguments that onViewCreated reads.
 */
package com.zenrevex.easyshift.survey.question

import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders

import com.zenrevex.android.fragment.dismissKeyboard
import com.zenrevex.easyshift.ImageViewerActivity
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.fragment.EasyShiftBaseFragment
import com.zenrevex.easyshift.survey.SurveyViewModel
import com.zenrevex.easyshift.survey.SurveyViewModelFactory
import com.zenrevex.easyshift.survey.SurveyViewModelListener
import com.zenrevex.easyshift.util.HtmlCompat
import com.zenrevex.easyshiftrx.api.models.enums.AnswerType
import com.zenrevex.easyshiftrx.api.models.local.Answer
import com.zenrevex.easyshiftrx.api.models.remote.Question
import com.zenrevex.easyshiftrx.api.network.ApiProvider
import com.zenrevex.easyshiftrx.survey.AnswerKey
import com.squareup.picasso.Picasso
import com.squareup.picasso.Callback

import timber.log.Timber

abstract class QuestionFragment : EasyShiftBaseFragment(), View.OnClickListener, SurveyViewModelListener {

    /**
     * Both properties read through to the view model on every access, so they follow whichever
     * question and answer it currently points at. Both need viewModel to be assigned first.
     */
    protected val answer: Answer?
        get() = viewModel.currentAnswer()

    protected val question: Question?
        get() = viewModel.currentQuestion()

    /**
     * Assigned only in onViewCreated, and only when arguments and an activity both exist. Any use
     * before that, or without them, throws because the property is lateinit.
     */
    lateinit var viewModel: SurveyViewModel

    /**
     * Guards updateUi so that setupViews runs once per fragment instance, even when the view model
     * calls updateUi again. setupViews adds instruction views, and running it again would add them
     * twice.
     */
    private var setupComplete: Boolean = false

    protected fun deleteAnswer() {
        viewModel.removeCurrentAnswer()
    }

    override fun displayError(throwable: Throwable) {
        super.displayError(throwable)
    }

    override fun onClick(v: View) {
        val activity = activity ?: return
        // The tag holds the URL only after ImageCallback reports a successful load, so taps on
        // images that are still loading or that failed do nothing.
        if (v is ImageView && v.tag is String) {
            val url = v.tag as String
            if (!TextUtils.isEmpty(url)) {
                val intent = Intent(activity, ImageViewerActivity::class.java)
                intent.putExtra("_image_url", url)

                // This shared-element name matches the transitionName set on each instruction
                // image in imageView.
                val opts = ActivityOptions.makeSceneTransitionAnimation(activity, v,
                    "_detail_image").toBundle()
                startActivity(intent, opts)
            }
        }
    }

    override fun onDestroy() {
        compositeDisposable.dispose()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Paired with addListener in onResume, so view-model callbacks such as updateUi reach this
        // fragment only while it is resumed.
        viewModel.removeListener(this)
        dismissKeyboard()
    }

    override fun onResume() {
        super.onResume()
        viewModel.addListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val args = arguments
        if (args != null) {
            activity?.let { activity ->
                activity.title = getString(R.string.survey_title)
                // These argument keys match the ones written by newInstance.
                val vmFactory = SurveyViewModelFactory(
                    args.getLong("shift_id"),
                    args.getLong("task_id"),
                    args.getParcelable("answer_key"),
                    args.getBoolean("showing_task_review")
                )
                // Scoped to the activity, so question fragments in the same activity share one
                // SurveyViewModel. The factory's arguments only take effect when that model is
                // first created.
                viewModel = ViewModelProviders.of(activity, vmFactory).get(SurveyViewModel::class.java)
            }
        }
    }

    protected fun saveAnswer(answer: Answer) {
        viewModel.saveAnswer(answer)
        // The string form is built only for the debug log line; the answer has already been saved
        // above.
        val answerString = answer.valueAsString(resources, question?.options)
        Timber.d("Saved Answer ->$answerString")
    }

    /**
     * Subclasses override this to bind their own widgets. They must call super, or the
     * instructions are never built.
     */
    protected open fun setupViews(question: Question, answerKey: AnswerKey) {
        buildInstructions(question)
    }

    override fun updateUi(question: Question, answerKey: AnswerKey) {
        if (!setupComplete) {
            setupViews(question, answerKey)
            setupComplete = true
        }
    }

    /**
     * Build out the instructions from the question's promptHtml.
     * There will either be text or image tags (or both) to parse through.
     */
    private fun buildInstructions(question: Question) {
        // A layout without instructions_layout skips instructions entirely.
        val instructionsLayout: LinearLayout? = requireView().findViewById(R.id.instructions_layout)
        if (instructionsLayout != null) {
            val instructionsList = question.extractInstructionsSections()
            // Each map holds either a text entry or an image entry, so each section adds one view,
            // in prompt order.
            for (sections in instructionsList) {
                if (sections.containsKey("text")) {
                    instructionsLayout.addView(htmlTextView(sections["text"]!!))
                }
                if (sections.containsKey("image")) {
                    instructionsLayout.addView(imageView(sections["image"]!!))
                }
            }
        }
    }

    private fun htmlTextView(html: String): TextView {
        return TextView(requireView().findViewById<LinearLayout>(R.id.instructions_layout).context).apply {
            text = HtmlCompat.fromHtml(html)
            // LinkMovementMethod makes links in the HTML respond to taps.
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    private fun imageView(imageURL: String): ImageView {
        return ImageView(requireView().findViewById<LinearLayout>(R.id.instructions_layout).context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            scaleType = ImageView.ScaleType.FIT_CENTER
            // Clicks go to onClick, which does nothing until ImageCallback has set the tag.
            setOnClickListener(this@QuestionFragment)
            transitionName = "_detail_image"
            // The loading placeholder shows until Picasso finishes. fit() scales the image to the
            // view's measured size.
            Picasso.with(context).load(imageURL).fit()
                .placeholder(R.drawable.anim_loading).into(this, ImageCallback(this, imageURL))
        }
    }

    override fun showQuestion(questionType: AnswerType, shiftId: Long, taskId: Long, answerKey: AnswerKey) {
        super.showQuestion(questionType, shiftId, taskId, answerKey)
    }

    override fun showRequirementAlert() {
        super.showRequirementAlert()
    }

    override fun showTaskReview(shiftId: Long, taskId: Long, answerKey: AnswerKey) {
        super.showTaskReview(shiftId, taskId, answerKey)
    }

    /**
     * Receives Picasso's result for one instruction image. On error the tag stays unset, so that
     * image never opens the viewer.
     */
    private inner class ImageCallback(private val mmImageView: ImageView, private val mmImageUrl: String) : Callback {

        override fun onSuccess() {
            // stash url in tag until clicked to be displayed large
            mmImageView.tag = mmImageUrl
        }

        override fun onError() {
        }
    }

    companion object {

        /**
         * Creates a matching type of QuestionFragment for the provided question type
         * @param questionType The type of the question
         * @return A QuestionFragment subclass instance
         */
        fun newInstance(
            questionType: AnswerType,
            shiftId: Long,
            taskId: Long,
            answerKey: AnswerKey
        ): QuestionFragment {
            // Looped questions reuse the yes/no fragment. The two choice types switch to their V1
            // fragments when ApiProvider.usingDeprecatedApi is set at the moment of creation.
            val fragment: QuestionFragment = when (questionType) {
                AnswerType.YesNo -> YesNoQuestionFragment()
                AnswerType.OpenEnded -> OpenEndedQuestionFragment()
                AnswerType.Photo -> PhotoQuestionFragment()
                AnswerType.MultipleChoice -> if (ApiProvider.usingDeprecatedApi) V1MultipleChoiceQuestionFragment() else MultipleChoiceQuestionFragment()
                AnswerType.MultipleSelect -> if (ApiProvider.usingDeprecatedApi) V1MultipleSelectQuestionFragment() else MultipleSelectQuestionFragment()
                AnswerType.Date -> DateQuestionFragment()
                AnswerType.Numeric -> NumericQuestionFragment()
                AnswerType.Scalar -> ScalarQuestionFragment()
                AnswerType.Looped -> YesNoQuestionFragment()
            }

            // Bundle the models the QuestionFragment may need in order to render
            val bundle = Bundle()
            bundle.putLong("shift_id", shiftId)
            bundle.putLong("task_id", taskId)
            bundle.putParcelable("answer_key", answerKey)
            // Fragments created here always start outside task review.
            bundle.putBoolean("showing_task_review", false)
            fragment.arguments = bundle

            return fragment
        }
    }
}
