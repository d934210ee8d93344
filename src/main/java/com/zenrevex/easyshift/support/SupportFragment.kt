/*
 * Loads support data, shows its categories as radio buttons, then the chosen category's questions,
 * then the chosen question's answer, and finally lets the user open a Zendesk contact screen. Two
 * BehaviorSubjects hold the current category and question as Optional values. Every visibility and
 * text change in the layout is derived from them through subscriptions set up in onViewCreated.
 * onStart fetches the model, and processData builds the category buttons and resets the category
 * to None. Clearing a category also clears the question, so the answer card and help button hide
 * with it.
 */
package com.zenrevex.easyshift.support

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton

import com.zenrevex.android.fragment.QBaseFragment
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.support.model.Category
import com.zenrevex.easyshift.support.model.Question
import com.zenrevex.easyshift.support.model.SupportModel
import com.zenrevex.easyshift.util.extensions.alert.hideLoadingDialog
import com.zenrevex.easyshift.util.extensions.alert.showAlertDialog
import com.zenrevex.easyshift.util.extensions.alert.showLoadingDialog
import com.zenrevex.easyshiftrx.api.network.ApiProvider
import com.zendesk.sdk.feedback.ui.ContactZendeskActivity

import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some
import com.gojuno.koptional.toOptional
import com.gojuno.koptional.rxjava2.filterNone
import com.gojuno.koptional.rxjava2.filterSome

import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxRadioGroup

import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.BehaviorSubject

import kotlinx.android.synthetic.main.fragment_contact_support.*

class SupportFragment : QBaseFragment() {
    // Stays null until processData runs; the radio-group streams filter on it so clicks before
    // loading are dropped.
    internal var data: SupportModel? = null
    // A BehaviorSubject replays its latest value to late subscribers and exposes it through value,
    // which onNeedHelp reads; it holds nothing until processData emits None.
    private var categorySubject = BehaviorSubject.create<Optional<Category>>()
    // Set to None whenever the category becomes None (see the filterNone subscription), so a
    // question never outlives its category.
    private var questionSubject = BehaviorSubject.create<Optional<Question>>()

    override fun onStart() {
        super.onStart()
        showLoadingDialog(R.string.txtLoading)
        ApiProvider.supportDataApi.supportData
            .subscribeBy({
                hideLoadingDialog()
                showAlertDialog(it)
            }, {
                hideLoadingDialog()
            }, {
                // Each delivered model rebuilds the category buttons and resets any current
                // selection.
                processData(it)
            }).addTo(compositeDisposable)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_contact_support, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context?.apply {

            // checkedChanges emits -1 when nothing is checked, including after clearCheck, and
            // that value is filtered out. Button ids equal category indices (set in processData),
            // so id 2 maps to categories[2].
            RxRadioGroup.checkedChanges(support_category_radio_group)
                .filter { data != null }
                .filter { it != -1 }
                .map { data!!.categories[it] }
                .subscribe {
                    categorySubject.onNext(it.toOptional())
                }
                .addTo(compositeDisposable)


            // None shows the category list; Some hides it in favour of the selected-category row
            // below.
            categorySubject
                .map { if (it is None) View.VISIBLE else View.GONE }
                .subscribe {
                    support_category_radio_group.visibility = it

                }
                .addTo(compositeDisposable)

            categorySubject
                .map { if (it is Some) View.VISIBLE else View.GONE }
                .subscribe {
                    support_category_selected.visibility = it
                }
                .addTo(compositeDisposable)

            categorySubject.filterSome()
                .subscribe {
                    selected_category_text.text = it.name
                }
                .addTo(compositeDisposable)

            // Rebuilds the question buttons on every category pick, using the fragment's context
            // as the inflater source; each id is the question's index so the question stream can
            // map it back.
            categorySubject.filterSome()
                .subscribe {
                    support_question_radio_group.removeAllViews()
                    // Radio button ids are the question indices within the category
                    it.questions.forEachIndexed { idx, Question ->
                        (LayoutInflater.from(this).inflate(
                            R.layout.fragment_contactsupport_radiobutton,
                            support_question_radio_group,
                            false
                        ) as RadioButton).apply {
                            text = Question.question
                            id = idx
                            support_question_radio_group.addView(this)
                        }
                    }
                }
                .addTo(compositeDisposable)

            // Hides the answer card and help button indirectly by clearing the question.
            categorySubject.filterNone()
                .subscribe {
                    questionSubject.onNext(None)
                }
                .addTo(compositeDisposable)

            categorySubject.map { if (it is Some) View.VISIBLE else View.GONE }
                .subscribe {
                    select_support_question_card.visibility = it
                }.addTo(compositeDisposable)

            // clearCheck emits -1, which is filtered out; category None then emits question None
            // again through the filterNone subscription.
            RxView.clicks(selected_category_clear)
                .subscribe {
                    support_category_radio_group.clearCheck()
                    questionSubject.onNext(None)
                    categorySubject.onNext(None)
                }.addTo(compositeDisposable)


            RxRadioGroup.checkedChanges(support_question_radio_group)
                .filter { data != null }
                .filter { it != -1 }
                .map {
                    // This value holds the current category; with no category the check change
                    // maps to None and is dropped by filterSome.
                    val question = categorySubject.value?.toNullable() ?: return@map None
                    // A missing questions list or no entry at that index also yields None.
                    return@map question.questions?.get(it)?.toOptional() ?: None
                }.filterSome()
                .subscribe {
                    questionSubject.onNext(it.toOptional())
                }.addTo(compositeDisposable)


            questionSubject.map { if (it is None) View.VISIBLE else View.GONE }
                .subscribe {
                    support_question_radio_group.visibility = it
                }.addTo(compositeDisposable)

            questionSubject.map { if (it is Some) View.VISIBLE else View.GONE }
                .subscribe {
                    support_question_selected.visibility = it
                }.addTo(compositeDisposable)


            questionSubject.filterSome()
                .subscribe {
                    selected_question_text.text = it.question
                }
                .addTo(compositeDisposable)

            questionSubject.filterSome()
                .map { it.answer }
                .subscribe {
                    answer_prompt.text = it
                }
                .addTo(compositeDisposable)

            questionSubject.map { if (it is Some) View.VISIBLE else View.GONE }
                .subscribe {
                    select_support_answer_card.visibility = it
                }.addTo(compositeDisposable)

            // Unchecking emits -1, which is filtered out, so only the explicit None resets the
            // question views.
            RxView.clicks(selected_question_clear)
                .subscribe {
                    support_question_radio_group.clearCheck()
                    questionSubject.onNext(None)
                }
                .addTo(compositeDisposable)


            // The help button is shown only while a question is selected.
            questionSubject.map { if (it is Some) View.VISIBLE else View.GONE }
                .subscribe {
                    button_need_help.visibility = it
                }
                .addTo(compositeDisposable)

            button_need_help.setOnClickListener { onNeedHelp() }
        }
    }

    // Reads the latest subject values and does nothing unless both a category and a question are
    // set.
    private fun onNeedHelp() {
        val cat = categorySubject.value?.toNullable()
        val question = questionSubject.value?.toNullable()
        if (cat != null && question != null) {
            // For example, category "Pay" and question "When?" give the subject "[Pay] When?".
            val subject = String.format("[%s] %s", cat.name, question.question)
            val config = EasyshiftZendeskContactConfiguration(subject, requireContext())
            ContactZendeskActivity.startActivity(activity, config)
        }
    }

    // Replaces any earlier model, so a reload in onStart drops stale buttons before adding new
    // ones.
    private fun processData(data: SupportModel) {
        this.data = data
        support_category_radio_group.removeAllViews()
        for (i in data.categories.indices) {
            val category = data.categories[i]
            LayoutInflater.from(context)
                .inflate(
                    R.layout.fragment_contactsupport_radiobutton,
                    support_category_radio_group,
                    false
                )
                .apply {
                    this as RadioButton
                    text = category.name
                    // The id is the category's index, which the checkedChanges mapping relies on.
                    id = i
                    support_category_radio_group.addView(this)
                }
        }
        // Emitting None shows the category list, hides the question and answer cards, and clears
        // the question.
        categorySubject.onNext(None)
    }
}
