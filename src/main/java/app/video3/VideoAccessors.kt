/*
 * Exposes Video's getUri as a Kotlin uri property, calling getUri on every read.
 */
package app.video3

import android.net.Uri
import uk.co.valroro.disciple.core.repository.video.model.entity.Video

val Video.uri: Uri get() = getUri()
