/*
 * Gson model for a link-preview message, holding the external link data, which may be null.
 */
package uk.co.valroro.disciple.core.repository.rallavik

import com.google.gson.annotations.SerializedName

class CardPreviewResponse (
        @SerializedName("external_link") val externalLink: ExternalLink?)
{
    override fun toString(): String {
        return "CardPreviewResponse(externalLink=$externalLink)"
    }
}
