/*
 * Each property is a read-only extension that calls the matching getter or is-method of
 * PlaybackState on every read. Nothing is cached, so each value reflects the state object at that
 * moment.
 */
package uk.co.valroro.domain.music.player.service

import playback.PlaybackState

/** The player service's names for the fields of the controller's [PlaybackState]. */
val PlaybackState.index get() = getIndex()
val PlaybackState.playlist get() = getPlaylist()
val PlaybackState.currentTrack get() = getCurrentTrack()
val PlaybackState.duration get() = getDuration()
val PlaybackState.bufferedPercent get() = getBufferedPercent()
val PlaybackState.cover get() = getCover()
val PlaybackState.isRepeat get() = isRepeat()
val PlaybackState.isShuffle get() = isShuffle()
val PlaybackState.isPlaying get() = isPlaying()
val PlaybackState.isPrepared get() = isPrepared()
val PlaybackState.isTrackLoaded get() = isTrackLoaded()
