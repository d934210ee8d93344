/*
 * Shows one shift's details and routes the description component's Reserve, Start, Submit and
 * Abandon actions to server calls or to follow-up screens. After the client check finishes, the
 * shift is loaded by id through GeneralShiftManager. processShift then stores it, builds a
 * SurveyManager for it, and passes both to the detail components and the toolbar title. Later
 * reloads and onResume reuse the cached shift, whose id takes precedence over the launch
 * arguments. Starting a shift first requires the distance check to complete, and result codes from
 * the launched screens decide whether this screen closes or reloads.
 */
package com.zenrevex.easyshift.shift.details

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.zenrevex.android.util.EventLogger
import com.zenrevex.easyshift.EasyShiftApplication
import com.zenrevex.easyshift.R
import com.zenrevex.easyshift.activity.EasyShiftBaseActivity
import com.zenrevex.easyshift.location.LocationManager
import com.zenrevex.easyshift.preferences.EventLoggerPreferences
import com.zenrevex.easyshift.shift.details.ShiftDetailsDescriptionComponent.ShiftDetailDescriptionAction
import com.zenrevex.easyshift.survey.TaskListActivity
import com.zenrevex.easyshift.survey.submit.SubmitSurveyActivity
import com.zenrevex.easyshift.util.Constants
import com.zenrevex.easyshift.util.extensions.alert.hideLoadingDialog
import com.zenrevex.easyshift.util.extensions.alert.showAlertDialog
import com.zenrevex.easyshift.util.extensions.alert.showLoadingDialog
import com.zenrevex.easyshift.util.requestLocationPermission
import com.zenrevex.easyshiftrx.api.dao.GeneralShiftManager
import com.zenrevex.easyshiftrx.api.models.remote.Job
import com.zenrevex.easyshiftrx.api.models.remote.Shift
import com.zenrevex.easyshiftrx.api.models.remote.Store
import com.zenrevex.easyshiftrx.survey.SurveyManager
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.activity_shift_details.*
import timber.log.Timber

class ShiftDetailsActivity : EasyShiftBaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_shift_details
    override fun isRequiresAuth() = true
    override fun getDefaultTitle(): String = getString(R.string.shiftDetails_title)

    override fun onUpNavigationClick() = false
    override fun getInitialFragment(): Nothing? = null

    /**
     * Null until the first successful load; reserveShift, submitShift and abandonShift dereference
     * it with !!, so those actions rely on a load having completed.
     */
    internal var shift: Shift? = null
    /**
     * Rebuilt on every processShift call; startShift reads it to decide whether to log the start
     * event.
     */
    private var surveyManager: SurveyManager? = null

    // region onCreate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        collapsing_toolbar.setExpandedTitleColor(ContextCompat.getColor(this, R.color.white))
        collapsing_toolbar.setCollapsedTitleTextColor(ContextCompat.getColor(this, R.color.white))

        shift_details_component.apply {
            // Any action value other than these four falls into the empty else branch and is
            // ignored.
            shiftDetailSheetListener = { action ->
                when (action) {
                    ShiftDetailDescriptionAction.Reserve -> reserveShift()
                    ShiftDetailDescriptionAction.Start -> startShift()
                    ShiftDetailDescriptionAction.Submit -> submitShift()
                    ShiftDetailDescriptionAction.Abandon -> abandonShift()
                    else -> {
                    }
                }
            }
        }

        // A rejection only shows a toast and the screen stays usable; with no current location,
        // reservation logs a distance of 0 and startShift always shows the too-far prompt for jobs
        // that are not 'anywhere'.
        requestLocationPermission(onRejected = {
            Toast.makeText(this, R.string.location_message_locationPermissionRequired, Toast.LENGTH_SHORT)
                    .show()
        })
    }

    // endregion

    // region onResume

    override fun onResume() {
        super.onResume()

        // Re-renders the cached shift without a network call when returning to this screen; before
        // the first load there is nothing cached and nothing happens.
        shift?.let { processShift(it) }
    }

    // endregion

    // region onActivityResult

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        Timber.d("OnActivityResult -> $resultCode")

        // Dispatch looks only at resultCode, not requestCode, so any launched screen returning one
        // of these codes has the same effect; 20486 refetches the shift, and the other listed
        // codes close this screen.
        when (resultCode) {
            8194, 20484 -> finish()
            20486 -> getShiftId()?.let { reloadShift(it) }
            20481, 20482 -> finish()
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    // endregion

    // region init

    override fun onClientCheckFinished() {
        // Loading waits for the client check; a missing id makes requireNotNull throw
        // IllegalArgumentException instead of silently loading nothing.
        reloadShift(shiftId = requireNotNull(getShiftId()) { "Invalid or missing shift id!" })
    }


    /**
     * Returns the loaded shift's id first and falls back to the navigation args, so it is null
     * only when neither is present.
     */
    private fun getShiftId(): Long? =
            this.shift?.id ?: intent?.extras?.let { ShiftDetailsActivityArgs.fromBundle(it).shiftId }


    private fun reloadShift(shiftId: Long) {
        showLoadingDialog(R.string.shiftDetails_alert_loadingShift)
        // Results are observed on the main thread because both callbacks touch dialogs and views.
        GeneralShiftManager.getShift(shiftId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onError = { error ->
                    Timber.e(error, error.message)

                    if (this.shift == null) {
                        // The error dialog closes the screen only when nothing has loaded yet; a
                        // failed refresh keeps showing the previously loaded shift.
                        showAlertDialog(throwable = error, onOkListener = DialogInterface.OnClickListener { _, _ -> finish() })
                    }
                    hideLoadingDialog()
                },
                        onSuccess = {
                            processShift(shift = it)
                            hideLoadingDialog()
                        }).addTo(compositeDisposable)
    }

    // endregion

    // region processShift

    private fun processShift(shift: Shift) {
        Timber.d("ProcessShift() $shift")

        this.shift = shift

        // A new SurveyManager is created on each call, so the components always receive one built
        // from the shift currently shown.
        this.surveyManager = SurveyManager(shift, EasyShiftApplication.application.databaseManager)

        shift_details_component.apply {
            setSurveyManager(this@ShiftDetailsActivity.surveyManager!!)
            setShift(shift)
        }

        shift_location_component.setShift(shift)

        collapsing_toolbar.title = shift.job.name
    }

    // endregion

    // region reserveShift

    private fun reserveShift() {

        showLoadingDialog(R.string.shiftDetails_alert_reservingShift)
        // On success it logs a reservation event with the distance to the reserved store in miles,
        // which is 0 when the location or store is missing. The event also carries a flag that is
        // true only while the firstShiftReserved preference is still false; the code then sets
        // that preference, prefetches photos and closes. On error it only hides the loader and
        // shows the error.
        GeneralShiftManager
                .reserveShift(shift!!.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onError = {
                            hideLoadingDialog()
                            showAlertDialog(it)
                        },
                        onSuccess = {

                            val distanceFromStoreInMiles = LocationManager.currentLocation?.let { currentLocation ->
                                it.store?.getDistanceFromLocation(currentLocation)
                            }?.toMiles() ?: 0f

                            EventLogger.logShiftReserved(it.jobId, distanceFromStoreInMiles, !EventLoggerPreferences().firstShiftReserved)
                            EventLoggerPreferences().firstShiftReserved = true

                            cachePhotos(it)
                            hideLoadingDialog()
                            finish()
                        }
                ).addTo(compositeDisposable)

    }

    // Prefetches the shift's instruction images into Picasso's cache
    private fun cachePhotos(shift: Shift) {
        Timber.d("Caching Photos")

        // Starts one fetch per URL; failures are only logged and do not hold up the reserve flow,
        // which finishes right after starting the fetches.
        for (url in shift.photoUrls) {
            Picasso.with(this)
                .load(url)
                .fetch(object : Callback {
                    override fun onSuccess() {
                        Timber.d("Loaded image to cache: $url")
                    }

                    override fun onError() {
                        Timber.e("Failed loading image to cache: $url")
                    }
                })
        }
    }

    // endregion

    // region startShift

    private fun startShift() {
        // Does nothing if the shift, its store or the survey manager is not available yet.
        val shift = this.shift ?: return
        val store = shift.store?: return
        val surveyManager = this.surveyManager?: return

        // Declining the too-far dialog arrives as onError, which is ignored, so the start is
        // cancelled.
        performDistanceWarningCheck(store, shift.job).subscribeBy(
            onComplete = {
                if (!surveyManager.surveyHasBeenStarted()) // Check to determine if we should report analytics event
                    EventLogger.logShiftStarted(shift.jobId)
                val intent = Intent(this@ShiftDetailsActivity, TaskListActivity::class.java).apply {
                    // The id is passed under the "shift_id" key, and the result comes back through
                    // onActivityResult.
                    putExtra("shift_id", shift.id)
                }
                startActivityForResult(intent, 16384)
            },
            onError = {
                // ignored
            }
        )
    }

    // endregion

    // region submitShift

    private fun submitShift() {
        startActivityForResult(
                Intent(this, SubmitSurveyActivity::class.java).putExtra("shift_id", shift!!.id),
                20480)
    }

    /**
     * Opens the same screen with the same request code as submitShift; the only difference is the
     * submit_shift_exception extra set to true.
     */
    private fun abandonShift() {
        startActivityForResult(
                Intent(this, SubmitSurveyActivity::class.java)
                        .putExtra("shift_id", shift!!.id)
                        .putExtra("submit_shift_exception", true),
                20480)

    }

    // region Location Warning

    private fun performDistanceWarningCheck(store: Store, job: Job): Completable {
        // If the job is 'anywhere', no need to do further checks.
        if (job.isAnywhere) return Completable.complete()

        val location = LocationManager.currentLocation

        // A known location closer than Constants.kUserStoreDistanceThreshold meters completes at
        // once; an unknown location, or a distance at or above the threshold, falls through to the
        // prompt.
        if (location != null && store.getDistanceFromLocation(location).meters < Constants.kUserStoreDistanceThreshold) {
            return Completable.complete()
        }

        // The dialog is built when the Completable is subscribed, and because it is not cancelable
        // the user must choose: Yes completes, and No signals a plain Error, so the caller
        // proceeds only on Yes.
        return Completable.create { emitter ->
            AlertDialog.Builder(this)
                    .setIcon(R.drawable.ic_launcher)
                    .setTitle(getString(R.string.shiftDetails_alert_title_tooFar))
                    .setCancelable(false)
                    .setMessage(getString(R.string.shiftDetails_alert_message_tooFar, store.address()))
                    .setNegativeButton(getString(R.string.no)) { _, _ -> emitter.onError(Error()) }
                    .setPositiveButton(getString(R.string.yes)) { _, _ -> emitter.onComplete() }
                    .show()
        }
    }

    // endregion

    // endregion

}
