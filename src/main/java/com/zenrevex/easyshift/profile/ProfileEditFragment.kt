/*
 * Shows the user's cached profile in three editable fields and, when the save menu item is chosen,
 * checks them and submits the PayPal address. onViewCreated reads the profile from
 * UserProfileManager.getPreferCache and fills the fields through populateFields. The menu is
 * inflated in onCreateOptionsMenu, and saveProfile runs from onOptionsItemSelected. A successful
 * update refills the fields and pops this screen off the navigation back stack. Every subscription
 * is added to compositeDisposable.
 */
package com.zenrevex.easyshift.profile

import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.navigation.fragment.findNavController

import com.zenrevex.android.activity.QBaseActivity
import com.zenrevex.android.widget.EmailAutoCompleteEditTextView
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.fragment.EasyShiftBaseFragment
import com.zenrevex.easyshift.util.extensions.alert.hideLoadingDialog
import com.zenrevex.easyshift.util.extensions.alert.showAlertDialog
import com.zenrevex.easyshift.util.extensions.alert.showLoadingDialog
import com.zenrevex.easyshiftrx.api.dao.UserProfileManager
import com.zenrevex.easyshiftrx.api.models.remote.UserProfile

import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

import timber.log.Timber

class ProfileEditFragment : EasyShiftBaseFragment() {

    /**
     * Sets the activity title to the handle only when an activity is attached and the handle is
     * non-empty, so an empty handle keeps the previous title. requireView throws if this runs
     * after the view is destroyed.
     */
    private fun populateFields(userProfile: UserProfile) {
        val activity = activity as QBaseActivity?
        if (activity != null && !TextUtils.isEmpty(userProfile.handle)) {
            activity.title = userProfile.handle
        }
        requireView().findViewById<EditText>(R.id.et_handle).setText(userProfile.handle)
        requireView().findViewById<EmailAutoCompleteEditTextView>(R.id.et_email).setText(userProfile.email)
        requireView().findViewById<EmailAutoCompleteEditTextView>(R.id.et_paypal_email).setText(userProfile.payPalEmail)
    }

    private fun saveProfile() {
        // Each failing check clears valid, and each "if (valid)" before requestFocus lets only the
        // first invalid field, in the order handle, email, PayPal, take focus. For example, with a
        // good handle, email "a@" and an empty PayPal field, the email field gets focus and both
        // email fields show the error.
        var valid = true
        // An exception inside this block is printed and swallowed. valid keeps the value it had at
        // that point, and the PayPal check below still runs.
        try {
            val etHandle = requireView().findViewById<EditText>(R.id.et_handle)
            if (etHandle.text.toString().isEmpty()) {
                requireView().findViewById<EditText>(R.id.et_handle).requestFocus()
                requireView().findViewById<EditText>(R.id.et_handle).error =
                    getString(R.string.register_errorMessage_missingUsername)
                valid = false
            }
            val etEmail = requireView().findViewById<EmailAutoCompleteEditTextView>(R.id.et_email)
            if (etEmail.text.toString().isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(
                    requireView().findViewById<EmailAutoCompleteEditTextView>(R.id.et_email).text.toString()
                )
                    .matches()
            ) {
                if (valid) requireView().findViewById<EmailAutoCompleteEditTextView>(R.id.et_email).requestFocus()
                requireView().findViewById<EmailAutoCompleteEditTextView>(R.id.et_email).error =
                    getString(R.string.register_errorMessage_invalidEmail)
                valid = false
            }

            val paypalEmailEditText = requireView().findViewById<EmailAutoCompleteEditTextView>(R.id.et_paypal_email)
            if (paypalEmailEditText.text.toString().isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(
                    paypalEmailEditText.text.toString()
                )
                    .matches()
            ) {
                if (valid) requireView().findViewById<EmailAutoCompleteEditTextView>(R.id.et_paypal_email).requestFocus()
                requireView().findViewById<EmailAutoCompleteEditTextView>(R.id.et_paypal_email).error =
                    getString(R.string.register_errorMessage_invalidEmail)
                valid = false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The PayPal field is checked again outside the try. If it was already marked invalid,
        // valid is false, so focus does not move and the same error text is set again.
        val paypalEmailEditText = requireView().findViewById<EmailAutoCompleteEditTextView>(R.id.et_paypal_email)
        val paypalEmail = paypalEmailEditText.text?.toString()
        if (paypalEmail != null && (TextUtils.isEmpty(paypalEmail)
            || Patterns.EMAIL_ADDRESS.matcher(paypalEmail).matches().not())
        ) {

            if (valid) {
                val paypalEmailEditText =
                    requireView().findViewById<EmailAutoCompleteEditTextView>(R.id.et_paypal_email)
                paypalEmailEditText.requestFocus()
            }
            val paypalEmailEditText = requireView().findViewById<EmailAutoCompleteEditTextView>(R.id.et_paypal_email)
            paypalEmailEditText.error = getString(R.string.register_errorMessage_invalidEmail)
            valid = false
        }

        // Only the PayPal address is passed to updatePayPalEmailAddress. The handle and email
        // fields decide whether the save runs, but their values are not sent.
        if (valid) {
            showLoadingDialog(R.string.editProfile_message_savingUserProfile)
            val paypalEmail = requireView().findViewById<EmailAutoCompleteEditTextView>(R.id.et_paypal_email)
                .text?.toString()
            val payPalUpdate = UserProfileManager.updatePayPalEmailAddress(paypalEmail)
            // Both branches hide the loading dialog. Success refills the fields from the returned
            // profile and leaves the screen, and failure shows the error in an alert.
            payPalUpdate.subscribeBy(
                onSuccess = { profile ->
                    hideLoadingDialog()
                    populateFields(profile)
                    findNavController().popBackStack()
                },
                onError = { error ->
                    hideLoadingDialog()
                    showAlertDialog(error)
                }
            ).addTo(compositeDisposable)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super so the host calls onCreateOptionsMenu, which adds the save item.
        setHasOptionsMenu(true)

        super.onCreate(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.profile_edit_menu, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile_edit, container, false)
    }

    /**
     * Save runs validation and may start the update. Every item, save included, then goes to
     * super, and its result is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.profile_edit_save -> saveProfile()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Errors are only logged, so the fields stay empty when the cached profile cannot be read.
        val disposable = UserProfileManager.getPreferCache()
            .subscribe(
                { profile -> populateFields(profile) },
                { e -> Timber.e(e, e.message) }
            )
        compositeDisposable.add(disposable)
    }
}
