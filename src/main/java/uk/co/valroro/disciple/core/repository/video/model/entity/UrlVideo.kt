/*
 * Video backed by a plain URL string, with its numeric id exposed as decimal text and its format
 * inferred from the URL.
 */
package uk.co.valroro.disciple.core.repository.video.model.entity

import android.net.Uri
import uk.co.valroro.disciple.core.repository.video.model.value.VideoFormat

class UrlVideo(var _id: Long, val url: String): Video {

    /**
     * Fixed when the object is built, so later assignments to _id do not change it.
     */
    override val id: String = _id.toString()

    override fun getUri(): Uri = Uri.parse(url)!!

    override fun getVideoFormat(): VideoFormat {
        return Video.getVideoFormat(url)
    }
}
