package app.image

import android.graphics.Picture

class SvgTranscoder : q2.e_2<String, Picture> {

    var renderer: (a3.h_2, a3.g_2?) -> Picture = { svg, renderOptions -> svg.r(renderOptions) }

    override fun a(toTranscode: e2.v_2<String>, options: c2.h_2): e2.v_2<Picture> {
        val tint = options.c(tintKey)
        // Keep only the RGB part of the color; the alpha channel is dropped
        val hexTint = tint?.let { "#" + Integer.toHexString(it).takeLast(6) }

        // When no tint is set, par stays null and the renderer receives no render options, so the
        // SVG draws with its own colors.
        val par = hexTint?.let { a3.g_2.a().b(buildStyle(it)) }
        val svg = a3.h_2.m(toTranscode.get())
        return k2.b_2(renderer(svg, par))
    }

    /**
     * The universal selector forces the same fill and stroke color onto every element of the SVG.
     */
    fun buildStyle(hex: String) = "* { fill: $hex; stroke: $hex; }"

    companion object {
        val tintKey: c2.g_2<Int> = c2.g_2.e<Int>("tint")
    }
}
