/*
 * Shows a sign-up form for a handle, email and password, plus an optional avatar and a
 * terms-of-service checkbox. Handle and email are checked against the server as the user types,
 * and the submit button is enabled only when every check passes. The button also stays disabled
 * while a submit is running or the avatar spinner is visible. Submitting creates the account, then
 * logs in with the same credentials and saves the profile with the avatar's remote name. All
 * subscriptions go into the inherited compositeDisposable.
 */
package com.zenrevex.easyshift.auth

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.joanzapata.iconify.widget.IconButton
import com.joanzapata.iconify.widget.IconTextView
import com.zenrevex.android.util.remoteName
import com.zenrevex.easyshift.EasyShiftApplication
import com.zenrevex.easyshift.EasyShiftWebActivity
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.preferences.EventLoggerPreferences
import com.zenrevex.easyshift.util.AvatarUtil
import com.zenrevex.easyshift.util.extensions.alert.showAlertDialog
import com.zenrevex.easyshiftrx.api.dao.UserProfileManager
import com.zenrevex.easyshiftrx.api.network.ApiProvider
import com.zenrevex.easyshiftrx.api.network.errors.ApiError
import com.zenrevex.easyshiftrx.api.requests.AuthTokenRequest
import com.rengwuxian.materialedittext.MaterialEditText
import com.jakewharton.rxbinding2.widget.RxCompoundButton
import com.jakewharton.rxbinding2.widget.RxTextView
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.Observable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.Single
import timber.log.Timber
import java.util.concurrent.TimeUnit

class AccountCreationFragment : BaseAuthFragment() {

    /**
     * Starts false so the combined button-state stream has a value at once. It becomes true when a
     * submit chain is subscribed and false again only on a submit error.
     */
    private var isSubmitting: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    /**
     * Mirrors whether the avatar spinner is visible, which the layout listener in onViewCreated
     * sets on every layout pass.
     */
    private var waitingForProfilePhoto: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    private val avatarUtil: AvatarUtil by lazy { AvatarUtil(this) }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Gives image-picker results to AvatarUtil along with the avatar view, camera placeholder
        // and spinner it needs. The returned disposable, when non-null, is tied to the fragment's
        // lifetime.
        avatarUtil.onActivityResultUploadAvatar(requestCode, resultCode, data, requireView().findViewById<CircleImageView>(R.id.avatar_image), R.drawable.auth_ic_camera, requireView().findViewById<ProgressBar>(R.id.spinner), false)?.addTo(compositeDisposable)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_auth_account_creation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<IconButton>(R.id.ob_action_button).setOnClickListener { onSubmit() }
        requireView().findViewById<FrameLayout>(R.id.profile_pic_container).setOnClickListener { avatarUtil.onAvatarClicked() }
        requireView().findViewById<IconTextView>(R.id.ob_help_button).setOnClickListener { authActivity?.handleContactSupport() }

        var spannable = SpannableString(getString(R.string.register_message_iHaveAcceptedTermsOfService))
        var cSpan = object : ClickableSpan() {
            override fun onClick(p0: View) {
                val intentDetail = Intent(EasyShiftApplication.application, EasyShiftWebActivity::class.java)
                intentDetail.putExtra("_activity_title", getString(R.string.profileMenu_field_termsOfService))
                intentDetail.putExtra("_webview_url", "http://www.vendor.example/policies/terms/")
                startActivity(intentDetail)
            }

        }
        // Makes the fixed character range 18 to 34 of the localized string clickable, whatever
        // text falls there in the current language.
        spannable.setSpan(cSpan, 18, 34, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        requireView().findViewById<TextView>(R.id.textview_tos).setText(spannable)
        // Without LinkMovementMethod the ClickableSpan would receive no touch events.
        requireView().findViewById<TextView>(R.id.textview_tos).setMovementMethod(LinkMovementMethod.getInstance())


        // Emits a single Unit on the main thread after subscription, so the text fields are read
        // once even if they were already filled before any change event.
        val isFirstRun = Observable.just(Unit).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())

        // The initial read and later edits are merged so that prefilled and typed handles both get
        // validated. Empty text is dropped, so a blank field leaves this stream without a value.
        // Keystrokes 200 ms apart keep resetting the 600 ms debounce, and only the text present
        // after 600 ms of quiet reaches the server check.
        val validUsername = Observable.merge(isFirstRun.map { requireView().findViewById<MaterialEditText>(R.id.et_username).text }, RxTextView.textChanges(requireView().findViewById<MaterialEditText>(R.id.et_username)))
                .filter { it.isNotEmpty() }
                .debounce(600, TimeUnit.MILLISECONDS)
                .flatMap(::validateUsername)
                .share()
        // Only requires a non-empty password; no server check is made.
        val validPassword = RxTextView.textChanges(requireView().findViewById<MaterialEditText>(R.id.et_password)).map { it.isNotEmpty() }
        // Works the same way as the username stream, but for the email field and validateEmail.
        val validEmail = Observable.merge(isFirstRun.map { requireView().findViewById<MaterialEditText>(R.id.et_email).text }, RxTextView.textChanges(requireView().findViewById<MaterialEditText>(R.id.et_email)))
                .filter { it.isNotEmpty() }
                .debounce(600, TimeUnit.MILLISECONDS)
                .flatMap(::validateEmail)
                .share()
        val tosAccepted = RxCompoundButton.checkedChanges(requireView().findViewById<CheckBox>(R.id.checkbox_tos))

        requireView().findViewById<CheckBox>(R.id.checkbox_tos).viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Any layout change, such as the spinner appearing during an avatar upload, pushes
                // the spinner's current visibility into waitingForProfilePhoto.
                waitingForProfilePhoto.onNext(requireView().findViewById<ProgressBar>(R.id.spinner)?.visibility == View.VISIBLE)
            }
        })

        // combineLatest emits only after all six sources have produced a value. The button
        // therefore stays disabled until handle and email are non-empty and have been checked
        // once. Each later change from any source recomputes the flag from the latest values.
        Observable.combineLatest(validUsername, validPassword, validEmail, tosAccepted, isSubmitting, waitingForProfilePhoto) { usernameOk: Boolean, passwordOk: Boolean, emailOk: Boolean, accepted: Boolean, submitting: Boolean, waitingForPhoto: Boolean ->
            usernameOk && passwordOk && emailOk && accepted && !submitting && !waitingForPhoto
        }.subscribeBy(
                onNext = { shouldBeEnabled -> requireView().findViewById<Button>(R.id.ob_action_button).isEnabled = shouldBeEnabled },
                onError = { Timber.e(it) }
        ).addTo(compositeDisposable)

        // The Iconify markup draws a spinning icon on the IconButton while a submit runs. The
        // normal label returns when the flag goes back to false.
        isSubmitting.subscribeBy(
                onNext = { _isSubmitting -> requireView().findViewById<Button>(R.id.ob_action_button).text = if (_isSubmitting) "{fa-spinner spin}" else getString(R.string.register_button_createAccount) },
                onError = { Timber.e(it) }
        ).addTo(compositeDisposable)

    }

    /**
     * Maps server field errors for "handle" and "email" onto their input fields. Any other kind of
     * throwable is shown as an alert, but only when the auth activity is present.
     */
    private fun handleSubmitErrors(throwable: Throwable) {
        if (throwable is ApiError) {
            if (throwable.fieldHasError("handle")) {
                requireView().findViewById<MaterialEditText>(R.id.et_username).error = throwable.errorForField("handle")!!.message
            }
            if (throwable.fieldHasError("email")) {
                requireView().findViewById<MaterialEditText>(R.id.et_email).error = throwable.errorForField("email")!!.message
            }
        } else {
            authActivity?.let { it.showAlertDialog(throwable) }
        }
    }

    /**
     * Nothing happens if the fragment has no auth activity. The three field values are read once,
     * at the moment of submission.
     */
    private fun onSubmit() {
        authActivity?.let { activity ->
            val handle: String = requireView().findViewById<MaterialEditText>(R.id.et_username).text.toString()
            val email: String = requireView().findViewById<MaterialEditText>(R.id.et_email).text.toString()
            val password: String = requireView().findViewById<MaterialEditText>(R.id.et_password).text.toString()

            UserProfileManager
                    .createUserAccount(handle, email, password)
                    .doOnSubscribe {
                        // Setting this flag on subscription disables the button through the
                        // combined stream and swaps its label. This prevents a second tap from
                        // starting a parallel submission.
                        isSubmitting.onNext(true)
                    }
                    .flatMap {
                        // Logs in with the credentials just registered, so the new account gets a
                        // token before its profile is saved.
                        ApiProvider.authApi
                                .requestAuthToken(AuthTokenRequest.createLoginRequest(email, password))
                    }
                    .doOnSuccess {
                        val eventLoggerPreferences: EventLoggerPreferences = EventLoggerPreferences()
                        eventLoggerPreferences.sessionState = EventLoggerPreferences.SessionState.FIRST_HAS_ACCOUNT
                        // Marks the session state for a first account, then passes the credentials
                        // and the token result to the activity as a CreateAccount login.
                        activity.onLoginSuccess(email, password, it, AuthActivity.Action.CreateAccount)
                    }
                    .flatMap {
                        // Saves the profile with the uploaded avatar's remote name, or an empty
                        // string when no avatar exists.
                        UserProfileManager
                                .saveUserProfileToNetwork(null, true, null, avatarUtil.getAvatar()?.remoteName() ?: "")
                    }
                    .subscribeBy(
                            onSuccess = {
                                EasyShiftApplication.application.databaseManager.putPaypalAddressUnverified()
                                activity.launchMasterActivity() },
                            onError = {
                                handleSubmitErrors(it)
                                Timber.d(it)
                                isSubmitting.onNext(false)
                            }
                    )
                    .addTo(compositeDisposable)

        }
    }

    /**
     * Any successful availability response becomes true. A failure writes an error message onto
     * the username field and is turned into false, so the validation stream keeps running instead
     * of terminating the combined button state.
     */
    private fun validateUsername(handle: CharSequence): Observable<Boolean> {
        return UserProfileManager
                .checkHandleAvailable(handle.toString())
                .map { true }
                .doOnSuccess {
                    if (it) {
                        requireView().findViewById<MaterialEditText>(R.id.et_username).error = null
                    }
                }
                .doOnError {
                    if (it is ApiError) {
                        val message = when {
                            // The server's field-specific message is preferred, and a generic
                            // "handle taken" string is used when the ApiError names no handle
                            // field.
                            it.fieldHasError("handle") -> it.errorForField("handle")!!.message
                            else -> getString(R.string.register_errorMessage_handleTaken)
                        }
                        requireView().findViewById<MaterialEditText>(R.id.et_username).error = message
                    }
                    else {
                        requireView().findViewById<MaterialEditText>(R.id.et_username).error = it.message
                    }
                }
                .onErrorResumeNext(Single.just<Boolean>(false))
                .toObservable()
    }

    /**
     * Mirrors validateUsername for the email field. Success clears the field error and yields
     * true, while a failure shows a message on the field and yields false.
     */
    private fun validateEmail(email: CharSequence): Observable<Boolean> {
        return UserProfileManager
                .checkEmailAvailable(email.toString())
                .map { true }
                .doOnSuccess {
                    if (it) {
                        requireView().findViewById<MaterialEditText>(R.id.et_email).error = null
                    }
                }
                .doOnError {
                    if (it is ApiError) {
                        val message = when {
                            // The server's message for the email field is used when present.
                            // Otherwise the generic "email taken" string is shown.
                            it.fieldHasError("email") -> it.errorForField("email")!!.message
                            else -> getString(R.string.register_errorMessage_profile_emailTaken)
                        }
                        requireView().findViewById<MaterialEditText>(R.id.et_email).error = message
                    } else {
                        requireView().findViewById<MaterialEditText>(R.id.et_email).error = it.message
                    }
                }
                .onErrorResumeNext(Single.just<Boolean>(false))
                .toObservable()
    }
}
