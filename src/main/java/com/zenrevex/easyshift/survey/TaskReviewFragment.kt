/*
 * Fragment that shows a read-only review of every question in a task with its answer, and lets the
 * user jump back to a question by tapping its row. The view model is fetched in onViewCreated from
 * the activity's scope, using ids read from the arguments. The fragment listens to the view model
 * only while resumed, and the first updateUi callback builds the list exactly once. Rows come from
 * the view model's question manager, each turned into a RowData and drawn by the inner binder. A
 * header shows the task name, and a footer button finishes the activity.
 */
package com.zenrevex.easyshift.survey

import android.app.Activity
import android.os.Bundle
import android.text.SpannableString
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import com.zenrevex.android.adapter.DynamicAdapter
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.fragment.EasyShiftBaseFragment
import com.zenrevex.easyshiftrx.api.models.enums.AnswerType
import com.zenrevex.easyshiftrx.api.models.local.Answer
import com.zenrevex.easyshiftrx.api.models.remote.Question
import com.zenrevex.easyshiftrx.survey.AnswerKey

class TaskReviewFragment: EasyShiftBaseFragment(), SurveyViewModelListener {
    /**
     * Assigned in setupViews, in the same step that attaches the item click listener which reads
     * it.
     */
    lateinit private var mAdapter: DynamicAdapter<RowData>

    /**
     * Set after the first updateUi, so later callbacks return early and do not add the header,
     * footer and rows a second time.
     */
    private var setupComplete: Boolean = false
    private lateinit var viewModel: SurveyViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_task_review, container, false)
    }

    override fun onPause() {
        super.onPause()
        viewModel.removeListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Needs viewModel, which is assigned in onViewCreated earlier in the lifecycle; the
        // registration lasts until onPause removes it.
        viewModel.addListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let { args ->
            (activity)?.let { activity ->
                activity.setTitle(getString(R.string.taskReview_title))

                val shiftId: Long = args.getLong("shift_id")
                val taskId: Long = args.getLong("task_id")
                val answerKey: AnswerKey? = args.getParcelable("answer_key")
                val showingTaskReview = args.getBoolean("showing_task_review")
                // Scoped to the activity, so the factory's values apply only when the view model
                // is first created in that activity; later calls return the instance that already
                // exists.
                viewModel = ViewModelProviders.of(activity, SurveyViewModelFactory(shiftId, taskId, answerKey, showingTaskReview)).get(SurveyViewModel::class.java)
            }
        }
    }

    /**
     * Both parameters are ignored; the list is built from the question manager's full state, not
     * from the single question passed in.
     */
    override fun updateUi(question: Question, answerKey: AnswerKey) {
        if(setupComplete)
            return

        setupViews()
        setupComplete = true
    }


    private fun setupViews() {
        mAdapter = addRowData()
        setupListView(mAdapter)
        setupHeaderView()
        setupFooterView()
    }

    private fun setupListView(adapter: DynamicAdapter<RowData>) {
        this.requireView().findViewById<ListView>(R.id.lv_questions).apply {
            this.adapter = adapter
            this.setOnItemClickListener { _, _, position, _ ->
                val lv = requireView().findViewById<ListView>(R.id.lv_questions)
                // List positions include header views, so with one header, tapping position 1
                // gives index 0, the first row.
                val index = position - lv.headerViewsCount
                val rowData = mAdapter.getItem(index)
                // The jump only happens when the host is a SurveyActivity; otherwise the tap is
                // ignored.
                if(rowData != null && this@TaskReviewFragment.activity is SurveyActivity) {
                    (this@TaskReviewFragment.activity as SurveyActivity).jumpTo(rowData.answerKey)
                }
            }
        }
    }

    private fun setupHeaderView() {
       // Add header view...
        val activity = requireActivity()
        val row = activity.layoutInflater.inflate(R.layout.review_task_list_header, null)

        row.findViewById<TextView>(R.id.tv_task_description).apply {
            this.text = viewModel.taskName
        }
        // Passing false for isSelectable keeps the header row from being selected or clicked as a
        // list item.
        this.requireView().findViewById<ListView>(R.id.lv_questions).addHeaderView(row, null, false)
    }

    private fun setupFooterView() {
        // Add footer view...
        val activity = requireActivity()
        val row = activity.layoutInflater.inflate(R.layout.review_task_list_footer, null)

        row.findViewById<LinearLayout>(R.id.button_confirm_responses).apply {
            this.setOnClickListener {
                (getActivity() as? Activity)?.finish()
            }
        }

        this.requireView().findViewById<ListView>(R.id.lv_questions).addFooterView(row, null,false)
    }

    /**
     * Snapshot of one question taken in addRowData; isDependencyMet and isAnswered are computed
     * there once and are not refreshed afterwards.
     */
    data class RowData(
        val question: Question? = null,
        val answer: Answer? = null,
        val answerKey: AnswerKey = AnswerKey(),
        var isDependencyMet: Boolean = false,
        var isAnswered: Boolean = false
    )

    private inner class QuestionAnswerRowViewBinder: DynamicAdapter.DynamicAdapterViewBinder<RowData> {
        /**
         * Returns true once the row is drawn; if any lookup, cast or formatting throws, the stack
         * trace is printed and false is returned.
         */
        override fun onBind(rowData: RowData, view: View, position: Int): Boolean {
            val activity = this@TaskReviewFragment.requireActivity()
            val context = this@TaskReviewFragment.requireContext()
            try {
                // A row without a question is drawn as a blank grey cell with no alert icon.
                if(rowData.question == null) {
                    view.findViewById<ImageView>(R.id.iv_question_alert)!!.visibility = View.GONE
                    view.findViewById<TextView>(R.id.tv_question_prompt)!!.text = ""
                    view.findViewById<TextView>(R.id.tv_question_prompt)!!.setBackgroundColor(ContextCompat.getColor(activity, R.color.grey_very_light))
                    return true

                }

                val answerText = when {
                    rowData.answer == null -> getString(R.string.taskReview_cell_label_answer_noAnswer)
                    // Numeric answers are formatted with the question's units; numericUnits must
                    // be non-null and the value must be a Double, or onBind falls into the catch.
                    rowData.answer.type == AnswerType.Numeric -> {
                    val units = rowData.question.numericUnits!!
                    units.formatValue(rowData.answer.value as Double)
                }
                    else -> rowData.answer.valueAsString(resources, rowData.question.options)
                }
                val detailsText = rowData.question.shortPrompt + "\n\n" + answerText
                val detailsFormat = TextAppearanceSpan(activity, R.style.Theme_EasyShift_Task_Question_Answer_Item_BottomDetail)
                val span = SpannableString(detailsText).apply {
                    // The answer style covers only the text after the prompt and the blank line:
                    // for the prompt "Tips", the span starts at index 6 and runs to the end.
                    setSpan(detailsFormat, "${rowData.question.shortPrompt}\n\n".length, detailsText.length, 0)
                }


                // An unanswered row whose dependency is met gets a light red background and the
                // alert icon, and an answered one gets a white background. A row whose dependency
                // is unmet shows greyed "not required" text instead of the answer.
                if (rowData.isDependencyMet) {
                    view.findViewById<TextView>(R.id.tv_question_prompt)!!.setTextColor(ContextCompat.getColor(context, R.color.black))
                    view.findViewById<TextView>(R.id.tv_question_prompt)!!.text = span
                    if(!rowData.isAnswered) {
                        view.findViewById<RelativeLayout>(R.id.layout_row)!!.setBackgroundColor(ContextCompat.getColor(context, R.color.red_very_light))
                        view.findViewById<ImageView>(R.id.iv_question_alert)!!.visibility = View.VISIBLE
                    }
                    else {
                        view.findViewById<RelativeLayout>(R.id.layout_row)!!.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                        view.findViewById<ImageView>(R.id.iv_question_alert)!!.visibility = View.GONE
                    }
                }
                else { // Dependency not met.. so display a simple message
                    view.findViewById<RelativeLayout>(R.id.layout_row)!!.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_very_light))
                    view.findViewById<TextView>(R.id.tv_question_prompt)!!.setTextColor(ContextCompat.getColor(context, R.color.grey_dark))
                    view.findViewById<TextView>(R.id.tv_question_prompt)!!.text =
                        "${rowData.question.shortPrompt}\n\n${getString(R.string.tasks_label_notRequired)}"
                    view.findViewById<ImageView>(R.id.iv_question_alert)!!.visibility = View.GONE
                }

                return true
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
        }
    }

    /**
     * Builds a new adapter, and for each entry from the question manager it runs the dependency
     * check and adds one row, in the manager's order.
     */
    private fun addRowData(): DynamicAdapter<RowData> {
        var adapter = DynamicAdapter(activity, R.layout.review_task_list_row, QuestionAnswerRowViewBinder())

        // Throws if the view model has no question manager at this point.
        val questionManager = viewModel.questionManager()!!
        questionManager.forEach { (question, answerKey, answer) ->
            val isDependencyMet = questionManager.dependencyMet(question, answerKey)
            // isAnswered is true whenever an answer object exists, whatever its value.
            val rowData = RowData(question, answer, answerKey, isDependencyMet, answer != null)
            adapter.add(rowData)
        }

        adapter.notifyDataSetChanged()
        return adapter
    }

    companion object {
        /**
         * Writes the same keys that onViewCreated reads, and always sets showing_task_review to
         * true.
         */
        fun newInstance(shiftId: Long, taskId: Long, answerKey: AnswerKey) =
            TaskReviewFragment().apply {
                this.arguments = Bundle().apply {
                    this.putLong("shift_id", shiftId)
                    this.putLong("task_id", taskId)
                    this.putParcelable("answer_key", answerKey)
                    this.putBoolean("showing_task_review", true)
                }
            }
        }
}
