/*
 * Hosts the signed-in part of the app: a NavController-driven drawer menu, a header showing the
 * user's profile, and an action bar whose title tracks destination labels. onCreate stops early
 * when the database is not initialized. Otherwise it loads the profile from two sources: the
 * cached stream renders the header, and the network fetch identifies the user for event logging,
 * prompts for Terms of Service acceptance and sets the Zendesk identity. Rx subscriptions go into
 * compositeDisposable, which onDestroy disposes. onResume warns when the "Don't keep activities"
 * developer option is on.
 */
package com.zenrevex.easyshift

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.Navigation
import androidx.navigation.ui.NavigationUI
import com.zenrevex.android.fragment.QBaseFragment
import com.zenrevex.android.util.EventLogger
import com.zenrevex.easyshift.activity.EasyShiftBaseActivity
import com.zenrevex.easyshift.preferences.ApplicationPreferences
import com.zenrevex.easyshift.util.AvatarUtil
import com.zenrevex.easyshift.util.doNotKeepActivities
import com.zenrevex.easyshift.util.showDeveloperOptionsScreen
import com.zenrevex.easyshift.util.extensions.setHomeAsHamburgerIcon
import com.zenrevex.easyshift.util.extensions.alert.showAlertDialog
import com.zenrevex.easyshift.view.RestrictedNavigationView
import com.zenrevex.easyshiftrx.api.dao.UserProfileManager
import com.zenrevex.easyshiftrx.api.models.remote.UserProfile
import com.zendesk.sdk.model.access.AnonymousIdentity
import com.zendesk.sdk.network.impl.ZendeskConfig
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.Single

class MainActivity: EasyShiftBaseActivity() {
    /**
     * Non-null while the Terms of Service dialog is up. handleTosCheck uses it to avoid opening a
     * second dialog, and the Accept handler clears it.
     */
    private var tosDialog: AlertDialog? = null

    override fun getDefaultTitle(): String? {
        return getString(R.string.app_name)
    }

    override fun getInitialFragment(): QBaseFragment? = null

    override fun getLayoutId() = R.layout.activity_main

    override fun isRequiresAuth() = true

    override fun onUpNavigationClick() = true

    /**
     * A failed request shows an alert dialog and a success only logs. The subscription is tied to
     * compositeDisposable, so it is dropped when the activity is destroyed.
     */
    private fun acceptTos() {
        timber.log.Timber.d("Accepting terms of service via /me api")
        val networkSingle: Single<UserProfile> = UserProfileManager
            .updateTos(true)

        networkSingle.subscribeBy({ exception ->
            showAlertDialog(exception)
        }, {
            timber.log.Timber.d("Successfully updated user.acceptedTos")
        }).addTo(compositeDisposable)
    }

    private fun bindActionBarWithNavController(actionBar: ActionBar, navController: NavController) {
        actionBar.setHomeAsHamburgerIcon()
        // Each destination change copies its label into the action bar title. A destination with
        // no label keeps the previous title.
        navController.addOnDestinationChangedListener(NavController.OnDestinationChangedListener { _navController: NavController, destination: NavDestination, _: Bundle? ->
            val title: CharSequence? = destination.getLabel()
            if (!TextUtils.isEmpty(title)) {
                actionBar.setTitle(title)
            }
        })

    }

    private fun bindViewEvents() {
        val navigationView: RestrictedNavigationView = findViewById(R.id.menu_drawer)
        val navigationHeaderView: View = navigationView.getHeaderView(0)

        // Tapping the avatar in the first header view closes the drawer, then navigates to the
        // profile destination.
        navigationHeaderView
            .findViewById<CircleImageView>(R.id.img_nav_header_profile_image)
            .setOnClickListener{
                val drawerHost: DrawerLayout = findViewById(R.id.layout_drawer)
                drawerHost.closeDrawer(Gravity.START)
                navController.navigate(R.id.profileFragment)
            }

        // Menu taps navigate through the graph, and the action bar then follows each destination
        // change. The !! needs an action bar to exist; onCreate calls showActionBar before this
        // method.
        NavigationUI.setupWithNavController(navigationView, navController)
        bindActionBarWithNavController(supportActionBar!!, navController)
    }

    /**
     * Looked up fresh on each access rather than cached, so the nav host fragment must already be
     * in the inflated layout.
     */
    private val navController: NavController
        get() = Navigation.findNavController(this, R.id.activity_main_nav_host_fragment)

    @SuppressLint("InflateParams")
    private fun handleTosCheck(profile: UserProfile) {
        // Skips when the activity is finishing, when the profile has already accepted, or when a
        // dialog is already showing.
        if (isFinishing) return else if (!profile.acceptedTos && tosDialog == null) {
            val spannable = SpannableString("Our Terms of Service have been updated.  Please review and accept.")
            val clickableSpan = object: ClickableSpan() {
                override fun onClick(widget: View) {
                    val intent = Intent(EasyShiftApplication.application, EasyShiftWebActivity::class.java)
                    intent.putExtra("_activity_title", "Terms of Service")
                    intent.putExtra("_webview_url", "http://www.sample-vendor.example/policies/terms/")
                    startActivity( intent)
                }
            }
            // Indexes 4 to 20 cover "Terms of Service" in the message ("Our " is 4 characters and
            // the phrase is 16), so tapping those words opens the terms page in
            // EasyShiftWebActivity.
            spannable.setSpan(clickableSpan, 4, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            val view = layoutInflater.inflate(R.layout.dialog_termsofservice, null, false)
            view.findViewById<TextView>(R.id.tv_message)
                .apply {
                    // LinkMovementMethod is what lets the ClickableSpan receive taps inside the
                    // TextView.
                    movementMethod = LinkMovementMethod.getInstance()
                    text = spannable
                }

            // The dialog is not cancelable, so the user must either accept or exit the activity.
            tosDialog = AlertDialog.Builder(this)
                .setIcon(R.drawable.ic_launcher)
                .setTitle("Terms of Service")
                .setView(view)
                .setCancelable(false)
                .setNegativeButton("Exit", { _, _ ->
                    finish()
                })
                .setPositiveButton("Accept", { _, _ ->
                    acceptTos()
                    tosDialog?.dismiss()
                    tosDialog = null
                })
                .show()

            // Accept starts disabled and then follows the checkbox, so it can be pressed only
            // after the box is ticked.
            tosDialog!!
                .getButton(DialogInterface.BUTTON_POSITIVE)
                .apply {
                    isEnabled = false
                }

            view.findViewById<CheckBox>(R.id.toggle)
                .setOnCheckedChangeListener { _, checked ->
                    tosDialog!!
                        .getButton(DialogInterface.BUTTON_POSITIVE)
                        .apply { isEnabled = checked }
                }
        }
    }

    private fun loadAndObserveProfile() {
        val cachedProfileSingle = UserProfileManager.getUserProfile()
        // The cached source only feeds the header. It is handled with onNext, so each emission
        // renders the header again.
        cachedProfileSingle
            .subscribeBy(onError = { timber.log.Timber.e(it) }, onNext = { profile ->
                renderNavigationHeader(profile)
            })
            .addTo(compositeDisposable)

        // A network-preferred fetch runs three side effects in order on success: the event-logging
        // identity, the Terms of Service check, then the Zendesk identity. Errors are only logged.
        UserProfileManager
            .getPreferNetwork()
            .doOnSuccess({ profile: UserProfile ->
                EventLogger.identify(profile.id, profile.email, profile.handle)
            })
            .doOnSuccess({ profile: UserProfile ->
                handleTosCheck(profile)
            })
            .doOnSuccess({ profile: UserProfile ->
                setZendeskUser(profile)
            })
            .subscribeBy({ throwable ->
                timber.log.Timber.e(throwable)
            })
            .addTo(compositeDisposable)
    }

    private fun renderNavigationHeader(userProfile: UserProfile) {
        val navigationView = findViewById<RestrictedNavigationView>(R.id.menu_drawer)
        navigationView.getHeaderView(0)
            .apply {
                findViewById<TextView>(R.id.tv_nav_header_username).text = userProfile.handle
                findViewById<TextView>(R.id.tv_nav_header_email).text = userProfile.email
                val avatarURL: String? = userProfile.avatarUrl
                val profileImage: CircleImageView = findViewById<CircleImageView>(R.id.img_nav_header_profile_image)
                // avatarUrl may be null; AvatarUtil receives the placeholder drawable along with
                // it.
                AvatarUtil.populateImageView(avatarURL, profileImage, R.drawable.profile_image_placeholder_110)
            }
    }

    private fun setZendeskUser(user: UserProfile) {
        // An anonymous identity carrying only the email and the handle, set on the shared
        // ZendeskConfig instance.
        val identity = AnonymousIdentity.Builder()
            .withEmailIdentifier(user.email)
            .withNameIdentifier(user.handle)
            .build()

        ZendeskConfig.INSTANCE.setIdentity(identity)
    }

    override fun onBackPressed() {
        val navController = navController
        val currentDestination: NavDestination? = navController.getCurrentDestination()

        /**
         * On the shift finder main view, back button does nothing
         */
        if (null == currentDestination || currentDestination.getId() != R.id.shiftFinderContainerFragment) {
            // A null destination or any other destination goes up the graph instead of finishing
            // the activity.
            navController.navigateUp()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that views are created with AppTheme.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)

        // Returning here skips the action bar, profile loading, view binding and action bar setup
        // below.
        if (!ApplicationPreferences().isDbInitialized) {
            /* db initialization failed */
            return
        }

        showActionBar()

        // Profile loading and view wiring are skipped if the activity is already finishing.
        if (!isFinishing) {
            loadAndObserveProfile()
            bindViewEvents()
        }

        // This still runs when finishing, linking the drawer layout to the action bar's up button.
        NavigationUI.setupActionBarWithNavController(this, navController, findViewById<DrawerLayout>(R.id.layout_drawer))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing after super stops any profile or Terms of Service requests still in flight.
        compositeDisposable.dispose()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home button, shown as a hamburger, opens the drawer here instead of navigating up.
        return if (item.itemId != android.R.id.home) {
            super.onOptionsItemSelected(item)
        } else {
            findViewById<DrawerLayout>(R.id.layout_drawer).openDrawer(Gravity.START)
            true
        }
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so the warning appears again after returning from settings if
        // the option is still on.
        if (doNotKeepActivities(this)) {
            AlertDialog.Builder(this)
                .setIcon(R.drawable.ic_launcher)
                .setTitle("Warning")
                .setMessage("The \"Don't keep activities\" option in Developer Settings is enabled. This will cause problems and is not supported.")
                .setCancelable(false)
                .setNegativeButton("Exit", { _, _ ->
                    finish()
                })
                .setPositiveButton("Change in Settings", { _, _ ->
                    showDeveloperOptionsScreen(this)
                })
                .show()
        }
    }
}
