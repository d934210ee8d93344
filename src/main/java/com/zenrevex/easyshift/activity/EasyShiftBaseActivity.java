package com.zenrevex.easyshift.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.zenrevex.android.activity.QBaseActivity;
import com.zenrevex.android.fragment.QBaseFragment;
import com.zenrevex.android.util.EventLogger;
import com.zenrevex.android.util.Foreground;
import com.zenrevex.easyshift.BuildConfig;
import com.zenrevex.easyshift.MasterActivity;
import com.zenrevex.easyshift.R;
import com.zenrevex.easyshift.auth.SessionManager;
import com.zenrevex.easyshift.fragment.EasyShiftBaseListFragment;
import com.zenrevex.easyshift.location.LocationManager;
import com.zenrevex.easyshift.location.LocationSettingsValidation;
import com.zenrevex.easyshift.preferences.ApplicationPreferences;
import com.zenrevex.easyshift.settings.SettingsManager;
import com.zenrevex.easyshift.settings.SettingsPack;
import com.zenrevex.easyshift.util.PermissionUtilKt;
import com.zenrevex.easyshift.util.extensions.alert.ActivityAlertExtensionsKt;

import io.reactivex.disposables.Disposable;

/**
 * Shared base for the app's activities
 */
@SuppressWarnings({"deprecation"})
public abstract class EasyShiftBaseActivity extends QBaseActivity
	implements
	IESActivitySwitchFragment,
	GoogleApiClient.ConnectionCallbacks,
	GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Static Variables
	 */
	private static final int REQUEST_CHECK_SETTINGS = 4353;

	/**
	 * Locals
	 */
	private GoogleApiClient mGoogleApiClient;

	/**
	 * Checks to ensure that the location services are enabled
	 */
	private void checkLocationEnabled() {
		// Check to make sure locations are enabled
		if (mGoogleApiClient != null && !mGoogleApiClient.isConnected() && PermissionUtilKt.hasLocationPermission(this)) {
			// onConnected runs after this succeeds and starts the location settings check.
			mGoogleApiClient.connect();
		}
	}

	/**
	 * Check to see client version
	 */
	private void initializeClientRefreshSettings() {
		// Get the client check settings
        ActivityAlertExtensionsKt.showLoadingDialog(this, R.string.auth_label_initializing);
		// The loading dialog is hidden only in the success callback; the subscription is held in
		// compositeDisposable.
		Disposable disp = (
				SettingsManager.getPreferNetwork().subscribe(settings -> {
                    handleClientCheckResponse(settings);
                    ActivityAlertExtensionsKt.hideLoadingDialog(this);
                })
		);
		compositeDisposable.add(disp);
	}

	/**
	 * Initialize the google API client
	 */
	private void initializeGoogleApiClient() {
		// This activity receives both the connection callbacks and the failure callbacks.
		mGoogleApiClient = new GoogleApiClient.Builder(this)
			.addApi(LocationServices.API)
			.addConnectionCallbacks(this)
			.addOnConnectionFailedListener(this)
			.build();
	}

	/**
	 * Check to see if the google play services version is compatible, and if not, present the popup
	 * @return whether the services are installed correctly, i.e. no interrupt was posted
	 */
	private boolean isGooglePlayServicesInstalled() {
		// Check for Google Play Services using the library. If the library is not available,
		// provide a dialog to allow the user to install the library.
		int state = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		// Only these three states post the error dialog; any other result returns true and lets
		// onResume go on to connect.
		switch (state) {
			case ConnectionResult.SERVICE_MISSING:
			case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
			case ConnectionResult.SERVICE_DISABLED:
				GooglePlayServicesUtil.getErrorDialog(state, this, 0).show();
				return false;
		}
		// No interruption!
		return true;
	}

	/**
	 * Universal call to return bool value
	 */
	private boolean isLoggedIn() {
		SessionManager sMgr = SessionManager.Companion.getInstance();
		// Reads the singleton directly, unlike logoutUser, which goes through the overridable
		// getSessionManager.
		return sMgr.isLoggedIn();
	}

	/**
	 * Logout the user
	 */
	private void logoutUser(EventLogger.LogoutReason reason) {
		SessionManager sessionManager = getSessionManager();
		if(sessionManager != null) {
			sessionManager.logoutUser(reason);
		}
	}

	/**
	 * Just a shortcut so we dont forget to check flags & clear stack
	 */
	private void startMasterActivity() {
		// NEW_TASK with CLEAR_TASK empties the back stack, so Back cannot return to screens that
		// needed a login.
		Intent intent = new Intent(this, MasterActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Quick shortcut to access the session manager
	 */
	protected SessionManager getSessionManager() {
		SessionManager sMgr = SessionManager.Companion.getInstance();
		return sMgr;
	}

	/**
	 * Process the client settings and prompt for an update, if necessary.
	 */
	public void handleClientCheckResponse(final SettingsPack settings) {
		// Add check for foreground
		if(Foreground.getInstance().isBackground()) {
			// This return is outside the try, so a background check never calls
			// onClientCheckFinished.
			return;
		}
		try {
			long currentVersion = BuildConfig.VERSION_CODE;
			// Example: VERSION_CODE 667 with warning 670 and cutoff 660 gives a warning only, with
			// a Later button; cutoff 670 drops the Later button.
			boolean showWarning = currentVersion < settings.getMinBuildNumberWarning();
			boolean showCutoff = currentVersion < settings.getMinBuildNumberCutoff();
			if (showWarning || showCutoff) {
				int msgId = R.string.app_alert_message_updateEasyshiftWarning;
				if(showCutoff) {
					msgId = R.string.app_alert_message_updateEasyshiftCutoff;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setIcon(R.drawable.ic_launcher)
					.setTitle(R.string.app_alert_title_updateEasyshift)
					.setMessage(msgId);
				// If we should show the warning, then allow user the ability to update when convenient
				if(!showCutoff) {
					builder.setNegativeButton(R.string.app_alert_label_updateEasyshiftLater, null);
				}
				// Add default button
				builder.setPositiveButton(R.string.app_alert_label_updateEasyshiftNow, (dialog, which) -> {
					launchPlayStoreActivity();
					// Runs the check again, so the prompt comes back unless the app is already
					// backgrounded, and onClientCheckFinished fires a second time.
					handleClientCheckResponse(settings);
				});
				builder.show();
			}
		}
		finally {
			// Trigger fragment to refresh
			onClientCheckFinished();
		}
	}

	/**
	 * To be overridden !
	 */
	protected void onClientCheckFinished() { }

	/**
	 * Launch the play store on the easyshift activity page, so that the user can update to a new build.
	 */
	public void launchPlayStoreActivity() {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zenrevex.easyshift")));
		} catch (ActivityNotFoundException anfe) {
			// Used when no app handles the market scheme.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.zenrevex.easyshift")));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUEST_CHECK_SETTINGS:
				// Declining the location settings dialog closes the activity; only RESULT_CANCELED
				// is handled.
				if (resultCode == RESULT_CANCELED) {
					Toast.makeText(this, R.string.location_message_locationServicesRequired, Toast.LENGTH_LONG).show();
					finish();
				}
		}
	}

	/**
	 * If connected, check if the device's location settings are adequate for the app's needs
	 */
	@Override
	public void onConnected(Bundle bundle) {
		LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
			.addLocationRequest(LocationManager.getInstance().getLocationRequest())
			.setNeedBle(false);
		PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
		result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
			@Override
			public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
				Status status = locationSettingsResult.getStatus();
				switch (status.getStatusCode()) {
					case LocationSettingsStatusCodes.SUCCESS:
						// All good, request location updates
						LocationManager.getInstance().resetLocationUpdates();
						break;
					case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
						// Location settings are not satisfied, but this can be fixed by showing dialog
						try {
							// Show the dialog
							status.startResolutionForResult(EasyShiftBaseActivity.this, REQUEST_CHECK_SETTINGS);
						} catch (IntentSender.SendIntentException e) {
							// Ignore the error.
						}
						break;
					case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
						// Location settings are inadequate, so we're going to quit
						Toast.makeText(EasyShiftBaseActivity.this, R.string.location_message_locationServicesRequired, Toast.LENGTH_LONG).show();
						finish();
						break;
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Stop here if the database is not initialized
		if(!new ApplicationPreferences().isDbInitialized()) {
			return;
		}
		// Start back at start if not logged in
		if (isRequiresAuth() && !isLoggedIn()) {
			startMasterActivity();
			return;
		}
		// Task description with the theme's primary dark color and the launcher icon
		TypedValue typedValue = new TypedValue();
		getTheme().resolveAttribute(R.attr.colorPrimaryDark, typedValue, true);
		// typedValue.data holds the resolved colorPrimaryDark color, used for the recent-apps
		// entry.
		int color = typedValue.data;
		Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		setTaskDescription(new ActivityManager.TaskDescription(null, icon, color));
		icon.recycle();
		// Initialize google api client
		initializeGoogleApiClient();
		// Check to see client version, for possible warnings
		initializeClientRefreshSettings();
		// Fragment event logging
		EventLogger.initializeFragmentEventLogging(this);
	}

	/**
	 * When we pause the activity, make sure we disconnect from the google play manager
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the connect in checkLocationEnabled, which runs again on resume.
		if (mGoogleApiClient != null) {
			if (mGoogleApiClient.isConnected()) {
				mGoogleApiClient.disconnect();
		    }
		}
	}

	/**
	 * Re-establish the connection & validate user status
	 */
	@Override
	protected void onResume() {
		super.onResume();
		compositeDisposable.add(LocationSettingsValidation.validate(this));
		// Validation
		if (isRequiresAuth()) {
			if (!isLoggedIn()) {
				// The session is logged out before the task is restarted at MasterActivity.
				logoutUser(EventLogger.LogoutReason.ACCOUNT_MISSING);
				startMasterActivity();
			} else if (isGooglePlayServicesInstalled()) {
				checkLocationEnabled();
			}
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) { }

	@Override
	public void onConnectionSuspended(int cause) { }

	@Override
	public void switchToFragment(QBaseFragment fragment, boolean allowSameFragment) {
		// Both overloads pass true as the third argument to switchFragment.
		switchFragment(fragment, allowSameFragment, true);
	}

	@Override
	public void switchToFragment(EasyShiftBaseListFragment fragment, boolean allowSameFragment) {
		switchFragment(fragment, allowSameFragment, true);
	}

	/**
	 * Always an override for this method
	 */
	@Override
	protected boolean onUpNavigationClick() {
		// Subclasses override this; false reports the click as not handled here.
		return false;
	}


}
