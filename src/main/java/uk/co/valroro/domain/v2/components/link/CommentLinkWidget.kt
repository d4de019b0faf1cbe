/*
 * Shows a compact link preview inside a comment, with the image, the title and only the host of
 * the URL, and forwards taps on the whole card to the view model. bind() attaches an observer
 * built by ObservableFactory from setLinkData to the view model's linkData. Each emission either
 * shows or hides the card through goneIf and refreshes the child views. Views come from a
 * per-instance id cache, and the image is clipped to an outline that rounds only its left corners.
 */
package uk.co.valroro.domain.v2.components.link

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
import uk.co.valroro.dadaf.R
import uk.co.valroro.domain.util.DensityUtils
import uk.co.valroro.domain.v2.binding.BindableView
import uk.co.valroro.domain.v2.binding.ObservableFactory
import uk.co.valroro.extensions.goneIf
import uk.co.valroro.resources.ResourceIds
import uk.co.valroro.theme.widget.text.DTextView

class CommentLinkWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, style: Int = 0
) : FrameLayout(context, attrs, style), BindableView<CommentLinkViewModel> {

    override var vm: CommentLinkViewModel? = null

    /**
     * Built once, so the same object can be added in bind() and removed in unsubscribe().
     */
    private val linkObserver = ObservableFactory.observerOf(::setLinkData)

    private var viewCache: HashMap<Int, View?>? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_comment_link_preview, this, true)

        // The listener sits on the whole widget, not on a child, and does nothing while no view
        // model is bound.
        setOnClickListener {
            vm?.onLinkClicked()
        }

        findCachedView<ImageView>(ResourceIds.comment_link_image_preview).let {
            it.outlineProvider = CommentLinkOutlineProvider()
        }

        findCachedView<ImageView>(ResourceIds.comment_link_image_preview).let {
            // Needed on top of the outline provider, or the image would not be cropped to the
            // rounded shape.
            it.clipToOutline = true
        }
    }

    private fun setLinkData(data: CommentLinkData?) {
        // Visibility depends on the image URL alone; a link with a title but no image still hides
        // the card.
        val isEmpty = data == null || data.imageUrl.isEmpty()
        goneIf(isEmpty)
        // The views are refilled whenever data is non-null, even when the card has just been
        // hidden.
        if (data != null) {
            Glide.with(context).load(data.imageUrl).i().into(findCachedView<ImageView>(ResourceIds.comment_link_image_preview))
            findCachedView<DTextView>(ResourceIds.add_link_title).text = data.title
            findCachedView<DTextView>(ResourceIds.add_link_url).text = Uri.parse(data.url).host
        }
    }

    override fun bind(owner: LifecycleOwner, vm: CommentLinkViewModel) {
        // Unsubscribing first leaves no observer on a previously bound view model's LiveData.
        unsubscribe()
        this.vm = vm
        vm.linkData.observe(owner, linkObserver)
    }

    override fun unsubscribe() {
        vm?.linkData?.removeObserver(linkObserver)
        vm = null
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(id: Int) : T {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }

        return view as T
    }

    class CommentLinkOutlineProvider : ViewOutlineProvider() {
        override fun getOutline(view: View?, outline: Outline?) {
            // Extends past the right edge so only the left corners are rounded
            outline?.setRoundRect(0, 0, (view!!.width + DensityUtils.dpAsPx(view, 5)).toInt(), view.height, DensityUtils.dpAsPx(view, 5))
        }
    }


}
