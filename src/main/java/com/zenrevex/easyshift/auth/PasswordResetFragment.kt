/*
 * Lets the user request a password reset email. The email field's text changes and the
 * isSubmitting subject are combined to enable the action button, and isSubmitting also swaps the
 * button label for a spinner. Each click reads the email, sets isSubmitting to true and calls
 * resetPassword, which turns the request's outcome into a Result. The result then opens a success
 * dialog or sets a field error, and isSubmitting is reset. All subscriptions are added to
 * compositeDisposable.
 */
package com.zenrevex.easyshift.auth

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.joanzapata.iconify.widget.IconButton
import com.joanzapata.iconify.widget.IconTextView
import com.zenrevex.easyshift.R
import com.zenrevex.easyshiftrx.api.dao.UserProfileManager
import com.zenrevex.easyshiftrx.api.requests.ResetPasswordRequest
import com.rengwuxian.materialedittext.MaterialEditText
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber

class PasswordResetFragment : BaseAuthFragment() {

    /** Util */
    sealed class Result {
        data class Success(val email: String) : Result()
        /**
         * Carries a failed request as a value, so an error reaches the subscriber as data and does
         * not end the click stream, and later clicks still work.
         */
        data class Failure(val error: Throwable) : Result()
    }

    /** Members */
    private var initialEmail: String? = null
    /**
     * Starts at false so that combineLatest and the label subscription receive a value as soon as
     * they subscribe.
     */
    private var isSubmitting = BehaviorSubject.createDefault(false)

    /** Lifecycle */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_auth_password_reset, container, false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Contact support button
        requireView().findViewById<IconTextView>(R.id.ob_help_button).setOnClickListener {
            authActivity?.handleContactSupport()
        }

        // Set email if already filled in
        if (!TextUtils.isEmpty(initialEmail))
            // Pre-fills the email field and runs before the textChanges subscription below, so
            // that subscription starts from the pre-filled text.
            requireView().findViewById<MaterialEditText>(R.id.et_email).setText(initialEmail)

        // RxBinding emits the current text on subscribe, so hasEmail has a value at once. Every
        // edit clears any shown error.
        val hasEmail = RxTextView.textChanges(requireView().findViewById<MaterialEditText>(R.id.et_email))
                .map(CharSequence::toString)
                .map(String::isNotEmpty)
                .doOnNext { clearErrors() }

        // Enable action button
        Observables
                .combineLatest(hasEmail, isSubmitting) { _email, _submitting -> (!_submitting) && _email }
                .subscribeBy(onError = { Timber.e(it) }, onNext = { enabled ->
                    requireView().findViewById<IconButton>(R.id.ob_action_button).isEnabled = enabled
                })
                .addTo(compositeDisposable)

        // Enable/disable spinner
        isSubmitting
                .doOnNext { submitting -> if (submitting) clearErrors() }
                .subscribeBy(onError = { Timber.e(it) }, onNext = { submitting ->
                    requireView().findViewById<IconButton>(R.id.ob_action_button).text =
                            if (submitting) "{fa-spinner spin}"
                            else getString(R.string.login_alert_title_forgotPassword)
                }).addTo(compositeDisposable)

        // Send email
        RxView.clicks(requireView().findViewById<IconButton>(R.id.ob_action_button))
                .map { requireView().findViewById<MaterialEditText>(R.id.et_email).text.toString() }
                .doOnNext { isSubmitting.onNext(true) }
                .flatMap { email -> resetPassword(email) }
                .subscribe { result ->
                    Timber.d("onNext")
                    // A Success opens the dialog. A Failure puts the error message on the email
                    // field.
                    when (result) {
                        is Result.Success -> showSuccess()
                        is Result.Failure -> showError(result.error)
                    }
                    // Runs after either outcome. With a non-empty email, combineLatest then sees
                    // (true, false) and re-enables the button, and the label returns from the
                    // spinner to the title string.
                    isSubmitting.onNext(false)
                }.addTo(compositeDisposable)
    }

    /** Data functions */
    fun setPrefilledEmail(email: String) {
        // Only stored here. It is read in onViewCreated, so a call made after the view exists does
        // not change the field.
        initialEmail = email
    }

    /** Helpers */
    private fun resetPassword(emailAddress: String): Observable<Result> =
            UserProfileManager.resetPassword(ResetPasswordRequest.with(emailAddress))
                    .andThen(Observable.just<Result>(Result.Success(emailAddress)))
                    .onErrorResumeNext { e: Throwable -> Observable.just(Result.Failure(e)) }

    /** Helpers */
    private fun showSuccess() {
        // No dialog is shown when the activity is gone or already finishing.
        val activity = authActivity ?: return
        if (activity.isFinishing) return
        // Any dismissal, including a tap on the positive button with its empty handler, leads to
        // loadWelcomeScreen.
        AlertDialog.Builder(activity)
                .setTitle(getString(R.string.login_alert_title_forgotPassword))
                .setMessage(getString(R.string.login_alert_message_passwordResetDone))
                .setOnDismissListener { activity.loadWelcomeScreen() }
                .setPositiveButton(getString(R.string.login_alert_forgotPasswordOkay)) { _, _ -> }
                .show()
    }

    /**
     * Called on every edit and whenever a submission starts.
     */
    private fun clearErrors() {
        requireView().findViewById<MaterialEditText>(R.id.et_email).error = null
    }

    private fun showError(error: Throwable) {
        // A null message sets the error to null, which leaves no error shown.
        requireView().findViewById<MaterialEditText>(R.id.et_email).error = error.message
    }

}
