package app.playback

/**
 * One snapshot of the music player's state as the player service publishes it to the screens;
 * built by playerstate.PlaybackStateBuilder.
 */
data class PlaybackEvent(
        val playing: Boolean,
        val position: Int,
        val duration: Int,
        val trackNumber: Int,
        val name: String,
        val id: Int,
        val title: String,
        val trackPlaying: Boolean,
        val albumName: String,
        val albumId: String,
        val coverUrl: String,
        val bufferedPercent: Int,
        val hasNext: Boolean,
        val hasPrevious: Boolean,
        val shuffle: Boolean,
        val repeat: Boolean,
        val singleTrack: Boolean
)
