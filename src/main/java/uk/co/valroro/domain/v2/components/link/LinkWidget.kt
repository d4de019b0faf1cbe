/*
 * Renders a web link preview with image, title and URL host, and sends clicks on the card to the
 * bound view model. bind() hooks a single stored observer onto the view model's linkData, and
 * every non-null LinkData is passed to setLinkData, which loads or clears the image and sets both
 * texts. The widget never hides itself; it only updates its content. Children are found through an
 * id cache, and the image is clipped so that only its top corners are rounded.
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
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import uk.co.valroro.dadaf.R
import uk.co.valroro.domain.util.DensityUtils
import uk.co.valroro.domain.v2.binding.BindableView
import uk.co.valroro.resources.ResourceIds
import uk.co.valroro.theme.widget.text.DTextView
import uk.co.valroro.view.LinkPreviewImage

class LinkWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, style: Int = 0
) : FrameLayout(context, attrs, style), BindableView<LinkViewModel> {

    /**
     * Assigned in bind() and reset to null in unsubscribe(); clicks are ignored while it is null.
     */
    override var vm: LinkViewModel? = null

    /**
     * The same instance has to reach both observe() and removeObserver(), so it is stored in a
     * field.
     */
    private val linkObserver: Observer<LinkData> = object : Observer<LinkData> {
        // The parameter is non-null, so every call reaching setLinkData carries a LinkData.
        override fun onChanged(element: LinkData) {
            setLinkData(element)
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_link, this, true)

        setOnClickListener {
            vm?.onLinkClicked()
        }

        findCachedView<LinkPreviewImage>(ResourceIds.web_preview_image).let {
            it.outlineProvider = LinkOutlineProvider()
        }

        findCachedView<LinkPreviewImage>(ResourceIds.web_preview_image).let {
            // Turns the outline from LinkOutlineProvider into an actual clip of the image's
            // drawing.
            it.clipToOutline = true
        }
    }

    private fun setLinkData(data: LinkData) {
        // With an empty image URL the image view is cleared, which matters when
        // the view is reused.
        if (data.imageUrl.isNotEmpty()) {
            Glide.with(context).load(data.imageUrl).i().into(findCachedView<LinkPreviewImage>(ResourceIds.web_preview_image))
        } else {
            Glide.with(context).clear(findCachedView<LinkPreviewImage>(ResourceIds.web_preview_image))
        }
        findCachedView<DTextView>(ResourceIds.web_preview_title).text = data.title
        findCachedView<DTextView>(ResourceIds.web_preview_url).text = Uri.parse(data.url).host
    }

    override fun bind(owner: LifecycleOwner, vm: LinkViewModel) {
        // Removing the current subscription first stops one widget from observing two view models
        // at once.
        unsubscribe()
        this.vm = vm
        vm.linkData.observe(owner, linkObserver)
    }

    override fun unsubscribe() {
        vm?.linkData?.removeObserver(linkObserver)
        vm = null
    }

    /**
     * Filled lazily by findCachedView and kept for the widget's lifetime, keyed by view id.
     */
    private var viewCache: HashMap<Int, View?>? = null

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

    class LinkOutlineProvider : ViewOutlineProvider() {
        override fun getOutline(view: View?, outline: Outline?) {
            // Extends past the bottom edge so only the top corners are rounded
            outline?.setRoundRect(0, 0, view!!.width, (view.height + DensityUtils.dpAsPx(view, 5)).toInt(), DensityUtils.dpAsPx(view, 5))
        }
    }
}
