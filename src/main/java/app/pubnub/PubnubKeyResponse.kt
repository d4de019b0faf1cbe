/*
 * Holds a publish key that stays null when the response does not contain one.
 */
package app.pubnub

data class PubnubKeyResponse(
    val pubnubPublishKey: String? = null
)
