/*
 * Video backed by a plain URL string, with its numeric id exposed as decimal text and its format
 * inferred from the URL.
 */
package uk.co.valroro.disciple.core.repository.video.model.entity

import android.net.Uri
import uk.co.valroro.disciple.core.repository.video.model.value.VideoFormat

class AdVideo(_id: Long, val url: String): Video {

    override val id: String = _id.toString()

    override fun getUri(): Uri = Uri.parse(url)!!

    /**
     * Classification uses only the URL text, through the shared matcher on Video.
     */
    override fun getVideoFormat(): VideoFormat {
        return Video.getVideoFormat(url)
    }
}
