/*
 * Gson model for a previewed link, pairing its canonical URL with Open Graph metadata; either
 * field may be null.
 */
package uk.co.valroro.disciple.core.repository.rallavik

import com.google.gson.annotations.SerializedName

class ExternalLink (@SerializedName("canonical_url") val canonicalUrl: String?,
                    @SerializedName("og_metadata") val ogMetadata: PreviewData?)
{
    override fun toString(): String {
        return "ExternalLink(canonicalUrl='$canonicalUrl', ogMetadata=$ogMetadata)"
    }
}
