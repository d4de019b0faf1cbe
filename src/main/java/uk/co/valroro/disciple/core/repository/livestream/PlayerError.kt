/*
 * Failure categories carried by PlayerState.ShowError.
 */
package uk.co.valroro.disciple.core.repository.livestream

enum class PlayerError {
    None,
    StreamError,
    UserConnectivity,
    Other
}
