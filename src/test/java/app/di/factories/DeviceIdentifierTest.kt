/*
 * Checks how DeviceIdentifier.getOrCreate picks the device id. With no stored UUID it returns the
 * Android id from the secure settings. Once a UUID is stored in its preferences under "UUID", that
 * value wins.
 */
package app.di.factories

import android.app.Application
import android.provider.Settings
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceIdentifierTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun storedUuidWinsOverTheAndroidId() {
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "android-id")
        assertEquals("android-id", DeviceIdentifier.getOrCreate(context).deviceId)

        // commit writes synchronously, so the next getOrCreate already sees the stored value.
        DeviceIdentifier.getPreferences(context).edit().putString("UUID", "stored-uuid").commit()
        assertEquals("stored-uuid", DeviceIdentifier.getOrCreate(context).deviceId)
    }
}
