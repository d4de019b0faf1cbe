/*
 * A Glide decoder that reads a whole stream into a String, which is then the raw SVG source.
 */
package app.image

import com.amazonaws.util.IOUtils

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceDecoder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource

import java.io.IOException
import java.io.InputStream

class SvgDecoder : ResourceDecoder<InputStream, String> {

    /**
     * Accepts every stream.
     */
    override fun handles(source: InputStream, options: Options): Boolean {
        return true
    }

    @Throws(IOException::class)
    override fun decode(source: InputStream, width: Int, height: Int, options: Options): Resource<String>? {
        try {
            // width and height are ignored, and the entire stream is read as text.
            val code = IOUtils.toString(source)
            return SimpleResource(code)
        } catch (ex: Exception) {
            throw IOException("Cannot load SVG from stream", ex)
        }
    }
}
