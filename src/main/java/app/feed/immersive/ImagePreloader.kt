/*
 * Shows post images through Glide while a loading view is visible, prefetches images into Glide's
 * cache before they are shown, and moves a vertical list forward one item at a time.
 * getImageVersion picks which version to request, using the screen height, and both display and
 * prefetch call it. When a prefetch succeeds, its URL goes into a file-level list. loadImage reads
 * that list only to log whether the image it is about to show was prefetched.
 */
package app.feed.immersive

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import app.image.ImageDisplayer
import app.logging.Logger2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import groupdetail.RefreshListener
import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersion2

/**
 * URLs whose prefetch finished. This file only ever appends to it, so the same URL can appear
 * twice.
 */
private val preloadedUrls = arrayListOf<String>()

/**
 * A null image returns before the loading view is shown. Otherwise the loading view becomes
 * visible here and is hidden again by either listener callback.
 */
fun loadImage(api: ImageFromApi?, imageView: ImageView, loadingView: View) {
    if (api == null ) return

    val imageVersion = api.getImageVersion(imageView.context)
    // The preloaded flag is only logged. It does not change the request below.
    Logger2.INSTANCE_HOLDER.warn(VerticalPostContentAdapter::class.java.name, "displaying image $imageVersion was preloaded ${preloadedUrls.contains(imageVersion?.baseUrl)}")
    loadingView.visibility = View.VISIBLE

    // The disk strategy and the requested size are the version's own width and height, matching
    // what prefetchImage preloads.
    Glide.with(imageView.context)
            .load(imageVersion?.baseUrl)
            .listener(object : RequestListener<Drawable> {
               // Returning false lets Glide go on and set the drawable on the ImageView.
               override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                   loadingView.visibility = View.GONE
                   Logger2.INSTANCE_HOLDER.warn(VerticalPostContentAdapter::class.java.name, "image loaded")
                    return false
                }

                // Returning false leaves failure handling to Glide. The loading view is still
                // hidden, so no spinner stays visible.
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    loadingView.visibility = View.GONE
                     return false
                }

            }).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .override(imageVersion!!.width, imageVersion.height)
            .into(imageView)
}

/**
 * Returns the live list, not a copy, so callers see URLs added later.
 */
fun getPreloadedUrls() : ArrayList<String> {

    return preloadedUrls
}

/**
 * Chooses one entry of versions, with the screen height as the target size.
 */
fun ImageFromApi.getImageVersion(context: Context) : ImageVersion2? {
    return ImageDisplayer.selectVersion(context, versions, ImageDisplayer.getScreenHeight(context))
}


/**
 * If the first visible position is at or past targetCount - 1, it asks for more content instead of
 * scrolling. For example, with targetCount 5 and first visible 4, onRefresh is called. With first
 * visible 2, it smooth-scrolls to 3. An empty list reports -1, so with targetCount 3 it scrolls to
 * 0.
 */
fun scrollToNextItem(targetCount: Int, layoutManagerV: LinearLayoutManager, context: Context, onLoadNext : RefreshListener?){

    val firstItem = layoutManagerV.findFirstVisibleItemPosition()

    if(firstItem >= targetCount - 1) {
        onLoadNext?.onRefresh()
    }

    else {
        val smoothScroller = LinearSmoothScroller(context)

        smoothScroller.targetPosition = firstItem + 1
        layoutManagerV.startSmoothScroll(smoothScroller)
    }
}

/**
 * Warms Glide's cache without a target view. The version must not be null. A failed prefetch is
 * silently ignored and leaves the URL unrecorded.
 */
fun prefetchImage(image: ImageFromApi, context: Context) {

    val imageVersion = image.getImageVersion(context)

    Logger2.INSTANCE_HOLDER.warn(VerticalPostContentAdapter::class.java.name, "Prefetching Image: $imageVersion")
    Glide.with(context)
            .load(imageVersion!!.baseUrl)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .listener(object : RequestListener<Drawable> {
                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    Logger2.INSTANCE_HOLDER.warn(VerticalPostContentAdapter::class.java.name, "image preloaded")
                    //mark URL as preloaded
                    preloadedUrls.add(imageVersion.baseUrl)
                    return false
                }

                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    return false
                }

            }).preload(imageVersion.width, imageVersion.height)

}

/**
 * Resolves to the receiver itself, so warn goes straight to that Logger2.
 */
private val Logger2.INSTANCE_HOLDER: Logger2
    get() = this

/**
 * Passes the Int screen height as a Float to the selectVersion overload that takes one.
 */
private fun ImageDisplayer.selectVersion(context: Context, imageVersions2: uk.co.valroro.disciple.core.kernel.model.value.ImageVersions2, height: Int) =
    selectVersion(context, imageVersions2, height.toFloat())
