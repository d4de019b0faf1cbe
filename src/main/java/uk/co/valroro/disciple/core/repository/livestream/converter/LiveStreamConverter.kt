/*
 * Picks the next player screen when a live stream state message arrives, based on the screen shown
 * now and the new state. Each current screen has its own rule for OFF, STANDBY and any other
 * value. When nothing changes, the same old state is returned.
 */
package uk.co.valroro.disciple.core.repository.livestream.converter

import uk.co.valroro.disciple.core.repository.livestream.PlayerState
import uk.co.valroro.disciple.core.service.messaging.dto.LiveStreamStateDto

object LiveStreamConverter {

    fun streamStateDtoToPlayerState(oldState: PlayerState, state: LiveStreamStateDto): PlayerState {
        // This is used as an expression with no else, so every PlayerState needs a branch, and a
        // new state will not compile until it is added here.
        return when (oldState) {
            is PlayerState.ShowStream, PlayerState.ShowStreamReload, PlayerState.ShowBuffering -> {
                // While a stream is shown, only OFF or STANDBY change the screen, so ShowBuffering
                // with any other value stays ShowBuffering.
                when (state) {
                    LiveStreamStateDto.OFF -> PlayerState.ShowStreamFinish
                    LiveStreamStateDto.STANDBY -> PlayerState.ShowStreamSoon
                    else -> oldState
                }
            }
            PlayerState.ShowStreamSoon -> {
                when(state) {
                    LiveStreamStateDto.OFF -> PlayerState.ShowStreamFinish
                    LiveStreamStateDto.STANDBY -> oldState
                    else -> PlayerState.ShowStream
                }
            }
            is PlayerState.ShowError -> {
                when(state) {
                    LiveStreamStateDto.OFF -> oldState
                    LiveStreamStateDto.STANDBY -> PlayerState.ShowStreamSoon
                    else -> PlayerState.ShowStream
                }
            }
            // Only OFF leaves this screen, and it leads to ShowNoStream, not ShowStreamFinish.
            PlayerState.ShowNotAllowed -> {
                when(state) {
                    LiveStreamStateDto.OFF -> PlayerState.ShowNoStream
                    else -> oldState
                }
            }
            PlayerState.ShowGoLive, PlayerState.ShowStreamFinish, PlayerState.ShowNoStream, PlayerState.ShowNothing -> {
                when (state) {
                    LiveStreamStateDto.OFF -> oldState
                    LiveStreamStateDto.STANDBY -> PlayerState.ShowStreamSoon
                    else -> PlayerState.ShowStream
                }
            }
        }
    }
}
