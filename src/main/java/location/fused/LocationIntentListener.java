/*
 * Concrete intent listener type stored in FusedLocationManager's intentListeners map.
 */
package location.fused;

import locationapi.IntentListenerBase;

public final class LocationIntentListener extends IntentListenerBase {
}
