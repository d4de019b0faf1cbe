package app.posts.video

/** The player states the video screen shows, under the name the screen uses. */
typealias PlayerUiState = PlayerState2
