/*
 * Extension functions that load plain images into an ImageView, and SVG images as Picture objects,
 * through Glide. The SVG loaders request a Picture with a size option from SvgTranscoder and start
 * the load with preload(). They deliver the result only through their RequestListener, either by
 * setting a PictureDrawable on the view or by calling a callback. Two top-level wrappers take the
 * url as an ordinary first argument and carry JvmName overrides.
 */
package app.image

import android.content.Context
import android.graphics.Picture
import android.graphics.drawable.PictureDrawable
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

fun ImageView.loadImage(url: String) {

    Glide.with(context)
        .load(url)
        .into(this)
}

/**
 * Same as loadImage with a center crop added.
 */
fun ImageView.loadImageFull(url: String) {

    Glide.with(context)
        .load(url)
        .centerCrop()
        .into(this)
}

/**
 * preload() targets no view, so the image appears only through onResourceReady; a failed load
 * leaves the view unchanged.
 */
fun String.loadSvg(context: Context, roleSize: Int, image: ImageView) {

    val url = toString()

    Glide.with(context)
        .`as`(Picture::class.java)
        .set(SvgTranscoder.sizeOption(), roleSize)
        .listener(object : RequestListener<Picture> {

            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Picture>?,
                isFirstResource: Boolean
            ): Boolean {
                // Returning false lets Glide carry on with its normal failure handling for the
                // preload target.
                return false
            }

            override fun onResourceReady(
                resource: Picture?,
                model: Any?,
                target: Target<Picture>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ) = run {
                image.setImageDrawable(PictureDrawable(resource))
                // Returning false passes the resource on to the preload target after the view has
                // been set.
                false
            }
        }).load(url)
        .preload()
}

/** The same load, with the url as the first argument, as the dialogs and widgets call it. */
@JvmName("loadSvgFrom")
fun loadSvg(url: String, context: Context, roleSize: Int, image: ImageView) = url.loadSvg(context, roleSize, image)

/** loadSvgCallback with the url as an argument; bgColor is the colour the SVG is drawn in. */
@JvmName("loadSvgCallbackFrom")
fun loadSvgCallback(uri: String, context: Context, bgColor: Int, readyCallback: (Picture?) -> Unit) =
    uri.loadSvgCallback(context, bgColor, readyCallback)

/**
 * roleSize goes to the SVG size option. readyCallback receives the Picture on success and null on
 * failure.
 */
fun String.loadSvgCallback(
    context: Context,
    roleSize: Int,
    readyCallback: (Picture?) -> Unit
) {

    val url = toString()

    Glide.with(context)
        .`as`(Picture::class.java)
        .set(SvgTranscoder.sizeOption(), roleSize)
        .listener(object : RequestListener<Picture> {

            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Picture>?,
                isFirstResource: Boolean
            ): Boolean {
                readyCallback.invoke(null)
                return false
            }

            override fun onResourceReady(
                resource: Picture?,
                model: Any?,
                target: Target<Picture>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ) = run {
                readyCallback.invoke(resource)
                false
            }
        })
        .load(url)
        .preload()
}
