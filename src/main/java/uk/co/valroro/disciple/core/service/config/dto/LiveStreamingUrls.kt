/*
 * Holds an HD URL template read by Gson from the JSON key HD.
 */
package uk.co.valroro.disciple.core.service.config.dto

import com.google.gson.annotations.SerializedName

class LiveStreamingUrls {

    @SerializedName("HD")
    private var hd: String? = null

    /**
     * Replaces every ":id" in the template with the given id, and returns null when no template is
     * set.
     */
    fun getHdForId(id: String): String? =
        hd?.replace(":id", id)

    override fun toString(): String =
        "LiveStreamingUrls{" +
                "HD='" + hd + '\''.toString() +
                '}'.toString()
}
