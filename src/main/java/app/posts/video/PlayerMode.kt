package app.posts.video

/** How the video is scaled, under the name the video screen uses. */
typealias PlayerMode = ScaleMode
