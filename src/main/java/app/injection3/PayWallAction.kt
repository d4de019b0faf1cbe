/*
 * Where the paywall sends the user next: log in or leave.
 */
package app.injection3

enum class PayWallAction {
    LOGIN,
    EXIT
}
