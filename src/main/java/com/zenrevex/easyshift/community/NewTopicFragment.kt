/*
 * Screen for writing a new discussion topic in the category passed through the navigation
 * arguments. Two text watchers keep one shared character counter in step with whichever field was
 * edited last. The submit menu item runs submitTopic, which checks both fields, marks each invalid
 * one and posts the topic only if both pass. On success the fragment shows a toast and navigates
 * back; on failure it shows an error dialog.
 */
package com.zenrevex.easyshift.community

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.zenrevex.android.activity.QBaseActivity
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.fragment.EasyShiftBaseFragment
import com.zenrevex.easyshift.util.extensions.alert.hideLoadingDialog
import com.zenrevex.easyshift.util.extensions.alert.showAlertDialogError
import com.zenrevex.easyshift.util.extensions.alert.showLoadingDialog
import com.zenrevex.easyshiftrx.api.network.ApiProvider
import com.zenrevex.easyshiftrx.api.requests.CreateDiscussionRequest

import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

class NewTopicFragment : EasyShiftBaseFragment() {

    /**
     * -1 means no category; submitTopic will not post while it is still -1.
     */
    private var mCategoryId: Long = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        // Needed for onCreateOptionsMenu to be called, which adds the submit item.
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)

        // requireArguments throws if the fragment was opened without arguments.
        val args = NewTopicFragmentArgs.fromBundle(requireArguments())
        mCategoryId = args.categoryId
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_discussion_new_topic, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<EditText>(R.id.et_subject).addTextChangedListener(subjectTextWatcher)

        requireView().findViewById<EditText>(R.id.et_body).addTextChangedListener(bodyTextWatcher)

        // The subject gets focus first, and the soft keyboard is raised for it.
        requireView().findViewById<EditText>(R.id.et_subject).requestFocus()
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.discussions_menu_new_topic, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_item_submit_topic)
            submitTopic()
        // The superclass result is returned even when the submit item was handled here.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Subject counter is green with the error cleared below 40 characters and red from 40 on, e.g.
     * 39 shows a green 39/40 and 40 shows a red 40/40.
     */
    private val subjectTextWatcher: TextWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun afterTextChanged(s: Editable) {
            if (s.length < SUBJECT_MAX_CHARS) {
                requireView().findViewById<TextView>(R.id.tv_character_count).setTextColor(ContextCompat.getColor(requireContext(), R.color.green))
                requireView().findViewById<EditText>(R.id.et_subject)!!.error = null
            }
            else requireView().findViewById<TextView>(R.id.tv_character_count).setTextColor(ContextCompat.getColor(requireContext(), R.color.red))

            requireView().findViewById<TextView>(R.id.tv_character_count).text = "" + s.length + "/" + SUBJECT_MAX_CHARS
        }
    }

    /**
     * Body counter writes to the same TextView as the subject counter, so it shows whichever field
     * changed last; e.g. 1003 characters show a green 1003/1024 and 1004 turn it red.
     */
    private val bodyTextWatcher: TextWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun afterTextChanged(s: Editable) {
            // the counter turns red 20 characters before the limit
            if (s.length < BODY_MAX_CHARS - 20) {
                requireView().findViewById<TextView>(R.id.tv_character_count).setTextColor(ContextCompat.getColor(requireContext(), R.color.green))
                requireView().findViewById<EditText>(R.id.et_body)!!.error = null
            }
            else requireView().findViewById<TextView>(R.id.tv_character_count).setTextColor(ContextCompat.getColor(requireContext(), R.color.red))

            requireView().findViewById<TextView>(R.id.tv_character_count).text = "" + s.length + "/" + BODY_MAX_CHARS
        }
    }

    /**
     * Checks the subject, then the body, setting or clearing each field's error so all problems
     * show at once. The ok flag makes sure focus lands only on the first invalid field. Example: a
     * subject of "Hi" (2 characters, minimum 5) and an empty body both get errors, but focus stays
     * on the subject.
     */
    private fun submitTopic() {
        val subject:String? = requireView().findViewById<EditText>(R.id.et_subject).text?.toString()
        val body: String? = requireView().findViewById<EditText>(R.id.et_body).text?.toString()

        var ok = true
        if (TextUtils.isEmpty(subject)) {
            requireView().findViewById<EditText>(R.id.et_subject).error = getString(R.string.newTopic_alert_message_invalidSubject)
            requireView().findViewById<EditText>(R.id.et_subject).requestFocus()
            ok = false
        }
        else if (subject!!.length < SUBJECT_MIN_CHARS) {
            requireView().findViewById<EditText>(R.id.et_subject).error = getString(R.string.newTopic_alert_message_subjectTooShort)
            requireView().findViewById<EditText>(R.id.et_subject).requestFocus()
            ok = false
        } else
            requireView().findViewById<EditText>(R.id.et_subject).error = null

        // Body minimum is 10 characters; exactly 10 passes and clears the error.
        if (TextUtils.isEmpty(body)) {
            requireView().findViewById<EditText>(R.id.et_body).error = getString(R.string.discussion_alert_message_enterValidMessageBody)
            if (ok) {
                requireView().findViewById<EditText>(R.id.et_body).requestFocus()
                ok = false
            }
        } else if (body!!.length < BODY_MIN_CHARS) {
            requireView().findViewById<EditText>(R.id.et_body).error = getString(R.string.newTopic_alert_message_messageTooShort)
            if (ok) {
                requireView().findViewById<EditText>(R.id.et_body).requestFocus()
                ok = false
            }
        } else
            requireView().findViewById<EditText>(R.id.et_body).error = null

        // Nothing is sent until both fields pass.
        if (!ok) return

        // After the early return both fields are non-empty, so in practice the empty-fields alert
        // here is shown only when mCategoryId is still -1.
        if (mCategoryId != -1L && !TextUtils.isEmpty(subject) && !TextUtils.isEmpty(body)) {
            showLoadingDialog(R.string.txtLoading)
            // The loading dialog is hidden on both the error and success paths; the subscription
            // is added to compositeDisposable from the base fragment.
            ApiProvider.api.postDiscussion(CreateDiscussionRequest(mCategoryId, subject, body))
                .subscribeBy(onError = {
                    hideLoadingDialog()
                    showAlertDialogError(R.string.newTopic_hud_postFailed)
                }) {
                    // activity can be null if the fragment was detached before the response; then
                    // only the loading dialog is hidden.
                    val activity = activity as QBaseActivity?
                    hideLoadingDialog()
                    if (activity != null) {
                        Toast.makeText(activity, R.string.newTopic_alert_message_newTopicPosted, Toast.LENGTH_LONG).show()
                        // Leaves the screen once the topic is posted.
                        activity.onBackPressed()
                    }
                }
                .addTo(compositeDisposable)

        }
        else
            showAlertDialogError(R.string.newTopic_alert_message_emptyFields)
    }

    /**
     * Length limits in characters: the max values only colour the counters, while the min values
     * are checked in submitTopic.
     */
    companion object {
        private const val SUBJECT_MAX_CHARS = 40
        private const val BODY_MAX_CHARS = 1024
        private const val SUBJECT_MIN_CHARS = 5
        private const val BODY_MIN_CHARS = 10
    }
}
