/*
 * Implementation of ServicesApi with no members of its own.
 */
package location.fused;

import locationapi.ServicesApi;

public final class LocationServicesApi implements ServicesApi {
}
