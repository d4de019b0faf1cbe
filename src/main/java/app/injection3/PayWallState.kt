/*
 * Paywall display modes: an on-hold subscription or the product list.
 */
package app.injection3

enum class PayWallState {
    ON_HOLD,
    LIST;
}
