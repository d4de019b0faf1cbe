package premium

/**
 * What the paywall reads of the app's configuration.
 */
interface PayWallComponent {
    /** True when the app's premium content asks for a subscription. */
    val isPremium: Boolean
}
