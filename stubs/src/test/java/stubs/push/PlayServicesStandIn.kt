/*
 * A stand-in for Google Play services on the test device (Robolectric has none): they report
 * themselves present and up to date, so the app registers for push messages at the start. With
 * FirebaseMessagingStandIn it stands in for the push service; a test class takes both through
 * @Config(shadows = [PlayServicesStandIn::class, FirebaseMessagingStandIn::class]).
 */
package stubs.push

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(value = GoogleApiAvailability::class, isInAndroidSdk = false)
class PlayServicesStandIn {
    /**
     * Always SUCCESS, whereas GoogleApiAvailability checks the device and may return other codes.
     */
    @Implementation
    fun isGooglePlayServicesAvailable(context: Context): Int = ConnectionResult.SUCCESS
}
