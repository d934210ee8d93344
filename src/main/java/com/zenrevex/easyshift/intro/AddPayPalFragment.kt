/*
 * Intro screen that collects a PayPal email. When the view is created, the field is prefilled from
 * the cached profile. The next button validates the text, starts an asynchronous profile update
 * and moves to the next screen without waiting for that update to finish.
 */
package com.zenrevex.easyshift.intro

import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import com.zenrevex.android.util.EventLogger
import com.zenrevex.easyshift.R
import com.zenrevex.easyshiftrx.api.dao.UserProfileManager
import com.rengwuxian.materialedittext.MaterialEditText
import timber.log.Timber
import io.reactivex.rxkotlin.subscribeBy

class AddPayPalFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_intro_add_paypal, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cached profile's email fills the field once it arrives; a failed read is only
        // logged, and the field keeps whatever is in it.
        UserProfileManager.getPreferCache().subscribeBy(onSuccess = {
            requireView().findViewById<MaterialEditText>(R.id.payPal_email).apply {
                setText(it.email)
            }
        }, onError = {
            Timber.e(it, it.message)
        })

        requireView().findViewById<Button>(R.id.button_next).apply {
            setOnClickListener {
                // This is logged on every tap, including taps whose input is then rejected.
                EventLogger.logIntroPayPalScreenSubmitEmail()
                val payPal =
                    requireView().findViewById<MaterialEditText>(R.id.payPal_email).text.toString()
                if (!Patterns.EMAIL_ADDRESS.matcher(payPal).matches()) {
                    requireView().findViewById<MaterialEditText>(R.id.payPal_email)
                        .setError(getString(R.string.intro_payPal_email_error))
                    return@setOnClickListener
                }
                // Nothing waits on this call, so the next screen opens at once and never learns
                // whether the update succeeded.
                setPayPalAddress(payPal)
                androidx.navigation.fragment.NavHostFragment.findNavController(this@AddPayPalFragment).navigate(R.id.action_next)
            }
        }
    }

    private fun setPayPalAddress(payPalEmail: String) {
        // retry(3) resubscribes up to three times after a failure, so there are at most four
        // attempts before the error is logged.
        UserProfileManager.updatePayPalEmailAddress(payPalEmail)
            .retry(3)
            .subscribeBy(onError = {
                Timber.e(it, "Error updating the PayPal email address.")
            }, onSuccess = {
                Timber.d("PayPal email address updated successfully.")
            })
    }
}
