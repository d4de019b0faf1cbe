/*
 * Shows a link preview inside a comment, with an image, a title and the URL's host, fed by the
 * view model's linkPreview LiveData. A tap anywhere on the widget asks the view model to open the
 * link. bind and unsubscribe attach and detach one observer instance. The image clip uses the same
 * widened-rectangle outline as the add-link card.
 */
package uk.co.valroro.widgets.link

import android.content.Context
import android.graphics.Outline
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.Glide
import app.mentions.ui.dpToPx
import links.CommentLinkData
import links.LinkWidgetVM
import app.ui.resources.ViewIds
import app.scope.ViewModelBinder
import app.scope.nonNullObserver
import uk.co.valroro.dadaf.R
import uk.co.valroro.theme.widget.text.DTextView
import ui.widget.setGone

class CommentLinkWidget : FrameLayout, ViewModelBinder<LinkWidgetVM> {

    private var viewModel: LinkWidgetVM? = null
    override var vm: LinkWidgetVM?
        get() = viewModel
        set(value) { viewModel = value }

    @JvmOverloads
    constructor (context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attributeSet, defStyleAttr) {
        LayoutInflater
                .from(context)
                .inflate(R.layout.widget_comment_link_preview, this, true)
        // The whole widget is the tap target, not just the image or the text.
        setOnClickListener {
            vm?.openLink()
        }

        findViewById<ImageView>(ViewIds.comment_link_image).outlineProvider = CommentLinkOutlineProvider()
        findViewById<ImageView>(ViewIds.comment_link_image).clipToOutline = true
    }

    private fun setLinkData(linkData: CommentLinkData?) {
        // The widget is gone when there is no data or the image URL is empty.
        setGone(linkData == null || linkData.imageUrl.isEmpty())

        // Non-null data with an empty image URL still fills the image and text, even though the
        // widget stays gone.
        if (linkData != null) {
            Glide.with(context).load(linkData.imageUrl).fitCenter()
                    .into(findViewById<ImageView>(ViewIds.comment_link_image))
            findViewById<DTextView>(ViewIds.link_title).text = linkData.title
            // The subtitle shows only the host part of the URL, without the scheme or path.
            findViewById<DTextView>(ViewIds.link_subtitle).text = Uri.parse(linkData.url).host
        }
    }

    /**
     * Held in a field so that unsubscribe removes the same instance that bind registered.
     */
    private val linkObserver = nonNullObserver<CommentLinkData> { setLinkData(it) }

    override fun bind(owner: LifecycleOwner, vm: LinkWidgetVM) {
        // Detaches from any earlier view model before the new one is observed.
        unsubscribe()
        this.vm = vm
        vm.linkPreview().observe(owner, linkObserver)
    }

    override fun unsubscribe() {
        vm?.linkPreview()?.removeObserver(linkObserver)
        vm = null
    }

    private class CommentLinkOutlineProvider : ViewOutlineProvider() {
        override fun getOutline(v: View?, outline: Outline?) {
            if (outline != null) {
                // The rectangle extends 5 dp past the right edge, so only the left corners show as
                // rounded once the image is clipped.
                outline.setRoundRect(0, 0, (v!!.width + v.dpToPx(5)).toInt(), v.height, v.dpToPx(5).toFloat())
            }
        }
    }
}
