/*
 * Keeps one app-wide stream of device locations from the fused location provider in Google Play
 * Services, and requests updates only while the app is in the foreground. initialize builds the
 * request and starts connecting the client. Once connected, onConnected turns off mock mode and
 * starts updates if the app is already in the foreground. Foreground callbacks then start and stop
 * updates, and each fix passes through onLocationChanged into a cached field and a replaying
 * subject. Callers read that subject through asObservable or asSingle, or read the last fix
 * synchronously through currentLocation.
 */
package com.zenrevex.easyshift.location

import android.app.Application
import android.location.Location
import android.os.Bundle

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.zenrevex.android.util.Foreground

import timber.log.Timber
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import io.reactivex.Single

object LocationManager : Foreground.ForegroundListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * With the multiplier below this gives 10 * 1000 = 10000 ms, the shortest gap between
     * delivered fixes.
     */
    private const val FASTEST_INTERVAL_IN_SECONDS = 10

    private const val MILLISECONDS_PER_SECOND = 1000

    /**
     * With the multiplier this gives 30 * 1000 = 30000 ms, the preferred gap between fixes.
     */
    private const val UPDATE_INTERVAL_IN_SECONDS = 30

    private const val FASTEST_INTERVAL = (MILLISECONDS_PER_SECOND * FASTEST_INTERVAL_IN_SECONDS).toLong()

    private const val UPDATE_INTERVAL = (MILLISECONDS_PER_SECOND * UPDATE_INTERVAL_IN_SECONDS).toLong()

    private var initialized: Boolean = false

    /**
     * Set only by onLocationChanged and never cleared, so currentLocation keeps returning the last
     * real fix even after resetLocationUpdates.
     */
    private var mCurrentLocation: Location? = null

    private var mGoogleApiClient: GoogleApiClient? = null

    /**
     * BehaviorSubject replays its latest value to each new subscriber. toSerialized lets provider
     * callbacks and resetLocationUpdates call onNext from different threads.
     */
    private val locationSubject: Subject<Location> = BehaviorSubject.create<Location>().toSerialized()

    var locationRequest: LocationRequest? = null
        private set

    init {
        // Runs on first access to the object, so foreground changes are received even before
        // initialize creates the client.
        Foreground.getInstance().addListener(this)
    }

    private fun removeLocationUpdates() {
        mGoogleApiClient?.let { googleApiClient ->

            if (googleApiClient.isConnected) {
                // Removal and the request below both require a connected client, so nothing
                // happens before onConnected or after destroy.
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this)
            }
        }

    }

    private fun requestLocationUpdates() {
        mGoogleApiClient?.let { googleApiClient ->

            if (googleApiClient.isConnected) {
                try {
                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, locationRequest, this)
                } catch (securityException: SecurityException) {
                    Timber.e(securityException, "Security Error with LocationManager -> ")
                }
            }
        }
    }

    // Emits only locations that carry a provider; reset markers are filtered out
    fun asObservable(): Observable<Location> = locationSubject.filter { it.provider != null }

    /**
     * Completes with the cached fix straight away if the subject holds a real one; otherwise it
     * waits for the next fix with a provider.
     */
    fun asSingle(): Single<Location> = asObservable().firstOrError()

    /*
    Housekeeping
     */
    fun destroy() {
        Foreground.getInstance().removeListener(this)


        // Setting the client to null afterwards makes every later request, removal and
        // getLastLocation call a no-op.
        mGoogleApiClient?.let {
            if (it.isConnected) {
                it.disconnect()
            }
            mGoogleApiClient = null
        }
    }

    fun flush() {
        resetLocationUpdates()
    }

    /**
     * This may available immediately, it's just a last-known cached value
     */
    val currentLocation: Location? get() {
        // Uses the field first and asks the provider for its last known location only while no fix
        // has arrived; returns null if the client is missing or not connected, or if permission is
        // denied.
        if (mCurrentLocation != null) {
            return mCurrentLocation
        } else {
            if (mGoogleApiClient != null) {

                if (mGoogleApiClient!!.isConnected) {

                    try {
                        return LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient)
                    } catch (e: SecurityException) {
                        Timber.e(e, "Security Error with LocationManager -> ")
                    }

                }
            }

            return null
        }
    }

    fun initialize(application: Application) {
        // A second call does nothing, so the request and client are built only once.
        if (!initialized) {
            locationRequest = LocationRequest.create()
            locationRequest!!.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            locationRequest!!.interval = UPDATE_INTERVAL
            locationRequest!!.fastestInterval = FASTEST_INTERVAL

            // Create an instance of GoogleAPIClient.
            mGoogleApiClient = GoogleApiClient.Builder(application).addApi(LocationServices.API)
                .addConnectionCallbacks(this).addOnConnectionFailedListener(this).build()

            // connect is asynchronous; updates start later, in onConnected, not here.
            mGoogleApiClient!!.connect()
            initialized = true
        }
    }

    override fun onBecameBackground() {
        removeLocationUpdates()
    }

    override fun onBecameForeground() {
        requestLocationUpdates()
    }

    /*
List of interfaces that this object implements
*/
    /**
     * Connected to Google Play Services!
     */
    override fun onConnected(bundle: Bundle?) {
        // Runs when the connection from initialize completes.
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient!!.isConnected) {

                try {
                    LocationServices.FusedLocationApi.setMockMode(mGoogleApiClient, false)
                } catch (securityException: SecurityException) {
                    // Do nothing, at this point.
                }

                try {
                    // If the app is in the background, updates start later, when
                    // onBecameForeground runs.
                    if (Foreground.getInstance().isForeground()) {
                        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
                                locationRequest, this)
                    }
                } catch (securityException: SecurityException) {
                    Timber.e(securityException)
                }

            }
        }
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {

    }

    override fun onConnectionSuspended(i: Int) {

    }

    override fun onLocationChanged(location: Location) {
        this.mCurrentLocation = location
        locationSubject.onNext(location)
    }

    fun resetLocationUpdates() {
        removeLocationUpdates()
        // A Location with a null provider replaces the subject's cached value, so new asObservable
        // or asSingle subscribers wait for a fresh fix instead of receiving the old one.
        locationSubject.onNext(Location(null as? String))
        requestLocationUpdates()
    }

    @JvmStatic
    fun getInstance(): LocationManager = this
}
