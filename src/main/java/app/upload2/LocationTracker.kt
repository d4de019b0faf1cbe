/*
 * Obtains the device location through Google Play services, saves it locally and reports it to the
 * account service through completeRegistration. start connects a GoogleApiClient only when four
 * things hold: the permission flag is set, a resource flag does not disable location, the
 * registration has no valid location, and the last connect attempt was over a minute ago.
 * onConnected tries the last known fix first. If that fix is missing or too coarse, it asks for
 * coarse-location permission; a grant runs a settings check, and a successful check subscribes to
 * updates until an accurate one arrives. Each save then disconnects the client, and stop cancels
 * pending reports and disconnects.
 */
package app.upload2

import android.Manifest
import android.app.Activity
import android.content.Context
import android.location.Location
import android.os.Bundle
import android.util.Log
import app.account.AccountApi
import app.logging.Logger2
import app.mediapicker.PermissionRequester
import app.mediapicker.UriCallback
import app.prefs.PreferenceStore
import app.tabs.ActivityRequest
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes
import core.kernel.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.async
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.repository.app.AppRepository

@Suppress("NAME_SHADOWING")
class LocationTracker(
    private val permissionHelper: PermissionRequester,
    private val localDataStorage: PreferenceStore,
    private val accountRepository: AccountApi
) : GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener,
    LocationListener,
    UriCallback {
    /**
     * Built on the first start that passes its checks and then reused; it stays non-null after a
     * disconnect, so later starts reconnect the same client.
     */
    private var googleApiClient: GoogleApiClient? = null
    private var lastLocation: Location? = null
    private var activity: Activity? = null
    private var permissionGranted = false
    /**
     * Time of the last connect attempt, not of a fix; it is 0 until the first connect, so the
     * first start that gets this far always counts as stale.
     */
    private var lastLocationTime: Long = 0
    private val disposables = CompositeDisposable()

    /**
     * True when more than 60000 ms have passed since the last connect attempt; e.g. a connect at t
     * and a start at t+30 s gives 30000, which is not stale.
     */
    private fun isLocationStale(): Boolean {
        val currentTime = System.currentTimeMillis()
        return currentTime - lastLocationTime > 60000
    }

    /**
     * Asks the settings API whether a default LocationRequest can be met; the answer goes to
     * settingsResultCallback, which is what starts updates.
     */
    private fun checkLocationSettings() {
        val locationRequest = LocationRequest.create()
        val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)

        val result = LocationServices.SettingsApi.checkLocationSettings(
            googleApiClient,
            builder.build()
        )

        result.setResultCallback(settingsResultCallback)
    }

    /**
     * Permission callback: records the grant, then moves on to the settings check, which comes
     * before any location updates.
     */
    override fun onSuccess() {
        Logger2.warn("AppLocation", "Got permission to use location")
        permissionGranted = true
        checkLocationSettings()
    }

    override fun onFailure() {
        Logger2.warn("AppLocation", "We didn't get permission to get location :(")
        permissionGranted = false
    }

    /**
     * Asks only for coarse location, with this tracker as the callback that receives onSuccess or
     * onFailure; it does nothing when no activity has been set.
     */
    private fun requestLocationPermission() {
        val permissions = mutableListOf(Manifest.permission.ACCESS_COARSE_LOCATION)

        activity?.let { activity ->
            permissionHelper.requestPermissionsInternal(
                activity,
                permissions,
                ActivityRequest.COARSE_LOCATION,
                this,
                true
            )
        }
    }

    fun start(activity: Activity, appRepository: AppRepository) {

        // permissionGranted starts false, as the manifest asks for no location permission, and is
        // set when permission is given; until then start returns here.
        if (!isLocationAllowed(activity)) return

        this.activity = activity

        val locationIsStale = isLocationStale()
        val alreadyHaveLocation = appRepository.appRegistration().hasValidLocation()
        val hasAlreadyConnected = googleApiClient != null

        // Either condition ends the call here: a registered location needs no new one, and a
        // connect within the last minute is not repeated.
        if (alreadyHaveLocation || !locationIsStale) {
            return
        } else {
            if (!hasAlreadyConnected) {
                googleApiClient = GoogleApiClient.Builder(activity)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build()
            }

            googleApiClient?.connect()
            // Stamped when connecting, before any fix arrives, so even a failed connection blocks
            // new attempts for a minute.
            lastLocationTime = System.currentTimeMillis()
        }
    }

    fun stop() {
        disposables.clear()
        disconnectClient()
    }

    /**
     * Removes this listener's updates before disconnecting; an IllegalStateException from either
     * call is logged and swallowed, so stop and the post-save disconnects do not throw it.
     */
    private fun disconnectClient() {
        try {
            googleApiClient?.let {
                LocationServices.FusedLocationApi.removeLocationUpdates(it, this)

                if (it.isConnected) {
                    it.disconnect()
                }
            }
        } catch (e: IllegalStateException) {
            Log.e("AppLocation", "Could not disconnect form googleApi: ${e.message}")
        }
    }

    /**
     * SUCCESS starts updates, and RESOLUTION_REQUIRED clears the permission flag so that later
     * starts return early; any other status code does nothing.
     */
    private val settingsResultCallback: ResultCallback<LocationSettingsResult> = ResultCallback { locationSettingsResult ->

        val locationStatus = locationSettingsResult.getStatus()

        when (locationStatus.statusCode) {
            LocationSettingsStatusCodes.SUCCESS -> requestLocationUpdates()
            LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> permissionGranted = false
        }
    }

    private fun isLocationAllowed(activity: Context): Boolean {
        return permissionGranted && !activity.resources.getBoolean(R.bool.disable_location_services)
    }

    /**
     * Subscribes this tracker to fused updates at balanced power accuracy; exceptions are logged,
     * not thrown, which leaves the client connected with no updates.
     */
    private fun requestLocationUpdates() {
        try {
            val locationRequest = LocationRequest.create()

            locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)

            LocationServices.FusedLocationApi.requestLocationUpdates(
                googleApiClient,
                locationRequest,
                this
            )
        } catch (e: SecurityException) {
            Log.e("AppLocation", "Security Exception: $e")
        } catch (e: Exception) {
            Log.e("AppLocation", "Exception: $e")
        }
    }

    /**
     * Saves and reports a fix only when it is non-null and its accuracy radius is under 5000
     * metres; e.g. accuracy 40 is saved and returns true, while 8000 stores nothing and returns
     * false.
     */
    private fun saveLocationIfAccurate(location: Location?): Boolean {
        if (location != null && location.accuracy < 5000) {

            Logger2.warn("AppLocation", "Saving location. Latitude: ${location.latitude}, Long: ${location.longitude}, Accuracy: ${location.accuracy}")

            localDataStorage.updateLocation(
                location.latitude,
                location.longitude,
                location.accuracy
            )

            // The position is sent as "(longitude,latitude)", longitude first; e.g. longitude 2.5
            // and latitude 48.1 give "(2.5,48.1)". The call runs on the io scheduler, and its
            // result comes back on the main thread.
            val disposable = accountRepository
                .completeRegistration(
                    null,
                    null,
                    "(${location.longitude},${location.latitude})",
                    null,
                    null,
                    null,
                    true
                ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::onSaveComplete)

            // The call is kept in disposables so stop() can cancel it; the disconnect that runs right
            // after a save leaves this call running.
            disposables.add(disposable)

            return true
        }

        return false
    }

    override fun onConnected(bundle: Bundle?) {
        Log.e("AppLocation", "onConnected  to Google Location Service: $bundle")
        // getLastLocation throws SecurityException without permission; lastLocation then keeps the
        // value from an earlier connection, and that value is checked again.
        try {
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient)
        } catch (e: SecurityException) {
            Log.e("AppLocation", "Security Exception: $e")
        }

        val hasLocationBeenSaved = saveLocationIfAccurate(lastLocation)

        if (hasLocationBeenSaved) {
            Log.e("AppLocation", "Got last location from Google Services with accuracy.")
            // The client is disconnected later through async instead of inside this callback, so
            // the client is not torn down while still inside it.
            async { disconnectClient() }
        } else {
            Log.e("AppLocation", "Location is null or inaccurate, checking permissions first...")
            // With no usable cached fix, falls back to the chain of permission, then settings,
            // then updates, which ends in onLocationChanged.
            requestLocationPermission()
        }
    }

    override fun onConnectionSuspended(i: Int) {

    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        Log.e("AppLocation", "Failed connecting to Location service. Error: $connectionResult")
    }

    /**
     * Every update is checked the same way: inaccurate ones are ignored and updates keep coming
     * until one is saved.
     */
    override fun onLocationChanged(location: Location?) {
        if (saveLocationIfAccurate(location)) {
            Logger2.warn("AppLocation", "Location received is not null and with the right accuracy. Its been saved and reported to the api")
            Logger2.warn("AppLocation", "Lets disconnect for now")
            async { disconnectClient() }
        } else {
            Logger2.warn("AppLocation", "Received location: $location but its invalid due to nullness or poor accuracy. Waiting for more updates")
        }
    }

    private fun onSaveComplete(result: Result<BasicError, Any>) {

    }
}
