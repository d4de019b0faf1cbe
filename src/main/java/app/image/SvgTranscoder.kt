/*
 * Glide transcoder that parses an SVG string into a Picture, optionally tinting it through a CSS
 * rule built from the tint option. Because the renderer property can be replaced, rendering can be
 * swapped without changing the parsing.
 */
package app.image

import android.graphics.Picture
import com.caverock.androidsvg.RenderOptions
import com.caverock.androidsvg.SVG
import com.bumptech.glide.load.Option
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder

class SvgTranscoder : ResourceTranscoder<String, Picture> {

    var renderer: (SVG, RenderOptions?) -> Picture = { svg, renderOptions -> svg.renderToPicture(renderOptions) }

    override fun transcode(toTranscode: Resource<String>, options: Options): Resource<Picture> {
        val tint = options.get(tintKey)
        // Keep only the RGB part of the color; the alpha channel is dropped
        val hexTint = tint?.let { "#" + Integer.toHexString(it).takeLast(6) }

        // Without a tint, null options are passed to the renderer.
        val par = hexTint?.let { RenderOptions.create().css(buildStyle(it)) }
        val svg = SVG.getFromString(toTranscode.get())
        return SimpleResource(renderer(svg, par))
    }

    /**
     * Applies the color to both the fill and the stroke of all elements.
     */
    fun buildStyle(hex: String) = "* { fill: $hex; stroke: $hex; }"

    companion object {
        val tintKey: Option<Int> = Option.memory<Int>("tint")

        /** The tint option, under the name the image helpers use. */
        fun sizeOption() = tintKey
    }
}
