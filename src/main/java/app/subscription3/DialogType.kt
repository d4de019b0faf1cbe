/*
 * Which subscription-related dialog SubscriptionDialogs asks observers to show.
 */
package app.subscription3

enum class DialogType {
    SUBSCRIPTION_DIALOG,
    CONFIRM_EMAIL_DIALOG
}
