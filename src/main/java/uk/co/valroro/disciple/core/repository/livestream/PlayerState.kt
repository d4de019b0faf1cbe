/*
 * Closed set of states the player view can show. Every state except ShowError is a singleton
 * object, so a when over them needs no else branch. ShowError carries a PlayerError.
 */
package uk.co.valroro.disciple.core.repository.livestream

sealed class PlayerState {
    object ShowNothing : PlayerState()
    object ShowNoStream : PlayerState()
    object ShowBuffering : PlayerState()
    object ShowGoLive : PlayerState()
    object ShowStreamSoon : PlayerState()
    object ShowStream : PlayerState()
    object ShowStreamFinish : PlayerState()
    object ShowNotAllowed : PlayerState()
    object ShowStreamReload : PlayerState()
    data class ShowError(val playerError: PlayerError) : PlayerState()
}
