/*
 * Shows one media item in an inflated layout: a blur label, a video icon, and an image loaded
 * through ImageDisplayer or, for unblurred GIFs, through Glide. bind subscribes the view to the
 * view model's live data, so each new MediaData goes through setMedia. setMedia skips equal
 * values, clears the previous image and records the blur state. Clicks are forwarded to the view
 * model. Sizes given to setDimensions take precedence over the view's laid-out size when non-GIF
 * images load.
 */
package app.media

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.feed.posts.MediaType2
import app.image.ImageDisplayer
import app.scope.ViewModelBinder
import app.ui.resources.ViewIds
import xf.ViewClickBinder
import com.bumptech.glide.Glide
import uk.co.valroro.view.AspectRatioImageView

class MediaView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), ViewModelBinder<MediaViewModel> {

    /**
     * Kept as one instance so unsubscribe removes the same observer that bind registered.
     */
    private val mediaObserver = Observer<MediaData> { setMedia(it) }


    init {
        LayoutInflater.from(context).inflate(uk.co.valroro.dadaf.R.layout.widget_media, this, true)
        // Does nothing while no view model is bound.
        ViewClickBinder.bind(this) { vm?.performClick() }
    }

    private var media: MediaData? = null
    private var measuredWidth: Int? = null
    private var measuredHeight: Int? = null

    var blurState = STATE_UNBLURRED
        private set
    override var vm: MediaViewModel? = null

    private fun setMedia(c: MediaData) {
        // Data class equality, so a re-emitted identical model does not reload the image.
        if (media == c)
            return

        media = c

        // Cancels any pending Glide load so an earlier request cannot land in the reused image
        // view.
        clearImage()

        findViewById<TextView>(ViewIds.widget_media_blur_label).visibility = if (c.hasBlur) View.VISIBLE else View.GONE
        findViewById<ImageView>(ViewIds.widget_media_video_icon).visibility = if (c.isInlineVideo) View.VISIBLE else View.GONE

        if (c.isBlur) {
            // An empty url loads nothing and leaves the image cleared.
            c.url.takeIf(String::isNotEmpty)?.run {
                ImageDisplayer.loadWithAspectRatio(this, c.aspectRatio,
                        findViewById(ViewIds.widget_media_image), false)
            }
            blurState = STATE_BLURRED
        } else {
            blurState = STATE_UNBLURRED
            c.url.takeIf(String::isNotEmpty)?.let {
                if (c.mediaType == MediaType2.GIF) {
                    findViewById<AspectRatioImageView>(ViewIds.widget_media_image).setAspectRatio(c.aspectRatio)
                    // A missing width or height is passed to override as 0.
                    Glide.with(context).load(it).override(c.width ?: 0, c.height ?: 0).into(findViewById<AspectRatioImageView>(ViewIds.widget_media_image))
                } else {
                    // Before setDimensions is called, the view's own width and height are used,
                    // and these are 0 until layout.
                    ImageDisplayer.loadSized(it, findViewById(ViewIds.widget_media_image), measuredWidth ?: width, measuredHeight ?: height, false)
                }
            }
        }
    }

    fun clearImage() {
        Glide.with(context).clear(findViewById<AspectRatioImageView>(ViewIds.widget_media_image))
    }

    fun setDimensions(width: Int, height: Int) {
        measuredWidth = width
        measuredHeight = height
    }

    override fun bind(owner: LifecycleOwner, vm: MediaViewModel) {
        // Detaches from any earlier model first, so one view never observes two models.
        unsubscribe()
        this.vm = vm
        vm.mediaLiveData.observe(owner, mediaObserver)
    }

    override fun unsubscribe() {
        vm?.mediaLiveData?.removeObserver(mediaObserver)
        vm = null
    }

    companion object {
        const val STATE_BLURRED = 1
        const val STATE_UNBLURRED = 2
    }
}
