/*
 * Holds a device identifier string, which comes from a caller, from a stored preference, or from
 * the platform's Android ID setting.
 */
package app.di.factories;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

public class DeviceIdentifier {
    public final String deviceId;

    public DeviceIdentifier(String deviceId) {
        this.deviceId = deviceId;
    }

    public DeviceIdentifier(Context c) {
        deviceId = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // Prefers a stored UUID; falls back to the Android ID when none is stored.
    public static DeviceIdentifier getOrCreate(Context c) {
        SharedPreferences prefs = getPreferences(c);
        // Reads the UUID key from a private preferences file named after this class. getOrCreate
        // writes nothing to that file, so when the key is absent every call reads the Android ID
        // again.
        String uuid = prefs.getString("UUID", null);
        if (uuid == null) {
            return new DeviceIdentifier(c);
        } else {
            return new DeviceIdentifier(prefs.getString("UUID", null));
        }
    }

    public static SharedPreferences getPreferences(Context c) {
        return c.getSharedPreferences(DeviceIdentifier.class.getName(), Context.MODE_PRIVATE);
    }

    public String getDeviceId() {
        return deviceId;
    }
}
