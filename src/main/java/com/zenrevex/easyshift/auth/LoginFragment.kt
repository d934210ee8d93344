/*
 * Runs the login screen. Text-change streams for the email and password fields, together with a
 * submitting flag, decide whether the action button is enabled. Each button click turns the typed
 * credentials into an auth token request. The isSubmitting subject is the shared state: a click
 * sets it true and a success or an error sets it false, which locks the button and swaps its label
 * for a spinner. On success the host activity gets the credentials and token, then opens the
 * master screen.
 */
package com.zenrevex.easyshift.auth

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.zenrevex.android.util.EventLogger
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.preferences.identifySession
import com.zenrevex.easyshiftrx.api.network.ApiProvider
import com.zenrevex.easyshiftrx.api.requests.AuthTokenRequest

import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.BehaviorSubject

import kotlinx.android.synthetic.main.fragment_auth_login.view.*

import timber.log.Timber

class LoginFragment : BaseAuthFragment() {
    private val isSubmitting = BehaviorSubject.createDefault(false)

    /**
     * Called on every keystroke and when a submit starts, so an error from a failed request
     * disappears once the user edits a field.
     */
    private fun clearErrors() {
        requireView().et_email.error = null
        requireView().et_password.error = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_auth_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().forgot_password.paintFlags = requireView().forgot_password.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        requireView().forgot_password.setOnClickListener { authActivity?.loadPasswordResetScreen(requireView().et_email.text.toString()) }
        requireView().ob_help_button.setOnClickListener { v: View -> authActivity?.handleContactSupport() }
        // Emits true while the field is non-empty, and textChanges also emits the current text on
        // subscribe, so the button's starting state follows whatever is already typed.
        val hasEmail = RxTextView.textChanges(requireView().et_email).map { it.toString() }.map { it.isNotEmpty() }.doOnNext { clearErrors() }
        val hasPassword = RxTextView.textChanges(requireView().et_password).map { it.toString() }.map { it.isNotEmpty() }.doOnNext { clearErrors() }

        // The button is enabled only when both fields hold text and no request is in flight; for
        // example, email "a" with an empty password gives false.
        val loginButtonEnabledStream = Observables.combineLatest(hasEmail, hasPassword, isSubmitting) { email, passwd, isLoggingIn -> !isLoggingIn && email && passwd }
                .subscribeBy(
                        onError = { Timber.e(it, it.message) },
                        onNext = { requireView().ob_action_button.isEnabled = it }
                )
        val spinnerVisibleStream = isSubmitting
                .doOnNext {
                    // Clears old field errors as soon as a new request begins.
                    if (it) {
                        clearErrors()
                    }
                }
                .subscribeBy(
                        onError = { Timber.e(it, it.message) },
                        onNext = { requireView().ob_action_button.text = if (it) "{fa-spinner spin}" else resources.getText(R.string.login_title) }
                )
        // Each click reads both fields at the moment of the click.
        val loginSubscription = RxView.clicks(requireView().ob_action_button)
                .map { AuthTokenRequest.createLoginRequest(requireView().et_email.text.toString(), requireView().et_password.text.toString()) }
                .doOnNext { isSubmitting.onNext(true) }
                .flatMap { authTokenRequest: AuthTokenRequest ->
                    ApiProvider.authApi.requestAuthToken(authTokenRequest).toObservable()
                            .doOnError {
                                isSubmitting.onNext(false)
                                requireView().et_password.error = it.message
                                //when an exception happens, we should re-enable all of the ui elements.
                                Timber.d(it)
                            }
                            //ensures that the stream does not completely error out, so we
                            //can receive additional actions in the future.
                            .onErrorResumeNext(Observable.empty())
                }
                .subscribeBy(
                        onError = { Timber.d(it) },
                        onNext = {
                            isSubmitting.onNext(false)
                            Timber.d("Login Success!")
                            //Identify session
                            EventLogger.identifySession(true)
                            authActivity?.onLoginSuccess(requireView().et_email.text.toString(), requireView().et_password.text.toString(), it, AuthActivity.Action.Login)
                            authActivity?.launchMasterActivity()
                        })
        // Every onNext here calls requireView(), so these subscriptions must be disposed before
        // the view is destroyed.
        compositeDisposable.addAll(loginButtonEnabledStream, spinnerVisibleStream, loginSubscription)
    }
}
