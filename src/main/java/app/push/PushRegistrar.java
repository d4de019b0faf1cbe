/*
 * Manages the FCM push token. register checks Google Play services, then reuses a token kept in
 * private shared preferences if it was saved under the current install time; otherwise it asks
 * FirebaseMessaging for a token asynchronously. A new token is sent with the device id to
 * GcmRepository, and only a successful server result saves the token plus the install-time stamp,
 * so a failed send leads to a new fetch on the next register. The registrationId field carries the
 * token from fetch through send to save, and Rx subscriptions gather in disposables2.
 */
package app.push;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.messaging.FirebaseMessaging;

import com.google.android.gms.common.GoogleApiAvailability;

import com.google.android.gms.tasks.Task;

import app.di.factories.DeviceIdentifier;

import app.logging.Logger2;

import core.kernel.Result;

import uk.co.valroro.application.DiscipleApplication;
import uk.co.valroro.disciple.core.repository.gcm.GcmRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class PushRegistrar {

    public interface RegistrationCallback {
        void onSuccess();
        void onError();
    }

    public final Context context;
    public final GcmRepository gcmRepository;
    public final CompositeDisposable disposables2 = new CompositeDisposable();
    public static final String TAG = "oo.c";
    public String registrationId;

    public PushRegistrar(Context context, GcmRepository gcmRepository) {
        this.context = context;
        this.gcmRepository = gcmRepository;
    }

    /**
     * The preferences file is named after this class's simple name, so renaming the class points
     * it at a new, empty file and loses the saved token.
     */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PushRegistrar.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    public void register(Activity activity, final RegistrationCallback callback) {
        // When Play services are missing, the callback is never called, so callers cannot wait on
        // it for completion.
        if (checkPlayServices(activity)) {
            registrationId = getSavedRegistrationId(context);
            if (registrationId.isEmpty()) {
                try {
                    fetchFcmToken(callback);
                } catch (Throwable throwable) {
                    Logger2.INSTANCE.error(TAG, "Firebase registration failed ", throwable);
                    if(callback != null) {
                        callback.onSuccess();
                    }
                }
            } else if(callback != null) {
                callback.onSuccess();
            }
        } else {
            Logger2.INSTANCE.warn(TAG, "No valid Google Play Services APK found.");
        }
    }

    public final boolean checkPlayServices(Activity activity) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        final int resultCode = apiAvailability.isGooglePlayServicesAvailable(context);
        // Zero is ConnectionResult.SUCCESS; for any other code register stops, whether or not a
        // resolution dialog is shown.
        if (resultCode != 0) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(activity, resultCode, 9000).show();
            } else {
                Logger2.INSTANCE.error(TAG, "This device is not supported.", null);
            }
            return false;
        }
        return true;
    }

    public final String getSavedRegistrationId(Context context) {
        SharedPreferences prefs = getPreferences(context);
        // A missing key gives the empty string, which is treated the same as no registration.
        String registrationId = prefs.getString("fcm_registration_id", "");
        if (registrationId.isEmpty()) {
            Logger2.INSTANCE.warn(TAG, "Registration not found.");
            return "";
        }

        // A registration saved under another app version counts as missing.
        long registeredVersion = getSavedAppVersion(prefs);
        long currentVersion = DiscipleApplication.getInstallTime(context);
        // For example, a stamp of 5 saved against a current install time of 7 returns "", so
        // register fetches a new token.
        if (registeredVersion != currentVersion) {
            Logger2.INSTANCE.warn(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }

    public final long getSavedAppVersion(SharedPreferences prefs) {
        int appVersion;
        try {
            // saveRegistrationId writes a long under this key, so for such values getInt throws
            // and the catch answers; with no key at all, Integer.MIN_VALUE is returned, widened to
            // long.
            appVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
        } catch (ClassCastException ce) {
            // The value is not stored as an int, so read it as a long.
            return prefs.getLong("appVersion", Long.MIN_VALUE);
        }

        return appVersion;
    }

    public final void fetchFcmToken(final RegistrationCallback callback) {
        // The listener runs later, when the token task completes, so register returns before any
        // callback fires on this path.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> onTokenFetched(callback, task));
    }

    private void onTokenFetched(RegistrationCallback callback, Task<String> task) {
        // On failure the method returns at once, so neither onSuccess nor onError is called.
        if (!task.isSuccessful()) {
            Logger2.INSTANCE.error(TAG, "Fetching FCM registration token failed", task.getException());
            return;
        } else {
            registrationId = task.getResult();
            // The server send is asynchronous, so the onSuccess below means a token was obtained,
            // not that the server accepted it.
            registerWithServer();
        }

        // A null or empty token from Firebase is reported as onError.
        if(registrationId != null && !registrationId.isEmpty()) {
            if(callback != null) {
                callback.onSuccess();
            }
        } else if(callback != null) {
            callback.onError();
        }
    }

    public final void registerWithServer() {
        String deviceId = DeviceIdentifier.getOrCreate(context).getDeviceId();
        // The device id, the fixed label "community_fcm" and the current token go to the
        // repository, and the result is handled in onRegistered.
        Disposable registerDisposable = gcmRepository
                .registerForPush(deviceId, "community_fcm", registrationId)
                .subscribe(this::onRegistered);
        disposables2.add(registerDisposable);
    }

    private void onRegistered(Result result) throws Exception {
        // Only success saves the token; on failure nothing is stored, so the next register fetches
        // and sends again.
        if (result.isSuccess()) {
            Logger2.INSTANCE.warn(TAG, "FCM token registered in API");
            // The field is read when the result arrives, so it saves whatever token the field
            // holds at that moment.
            saveRegistrationId(context, registrationId);
        } else {
            Logger2.INSTANCE.warn(TAG, "Sending FCM token failed");
        }
    }

    public void clearRegistration() {
        // Removes both the token and its stamp, so the next register always fetches a new token.
        getPreferences(context).edit().clear().apply();
    }

    public static void saveRegistrationId(Context context, String regId) {
        SharedPreferences prefs = getPreferences(context);
        long appVersion = DiscipleApplication.getInstallTime(context);
        Logger2.INSTANCE.error(TAG, "Saving regId on app version " + appVersion, null);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("fcm_registration_id", regId);
        // The stamp is stored as a long, which is the case getSavedAppVersion handles in its
        // catch.
        editor.putLong("appVersion", appVersion);
        // commit writes synchronously, unlike the apply used in clearRegistration.
        editor.commit();
    }
}
