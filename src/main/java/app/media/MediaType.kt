package app.media

/** The album rows' name for [app.media2.MediaType2]. */
typealias MediaType = app.media2.MediaType2
