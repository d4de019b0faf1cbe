/*
 * Shows a preview card for a link being attached, with its image, title and full URL, and lets the
 * user drop it. bind() subscribes the widget to the view model's linkData LiveData, and each
 * emitted value goes through setLinkData, which either fills the card and calls show() or calls
 * gone(). The cancel button calls removeLink on whichever view model is bound. Child views are
 * found through a per-instance id cache, and the preview image is clipped to a rounded outline.
 */
package uk.co.valroro.domain.v2.components.link

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import uk.co.valroro.dadaf.R
import uk.co.valroro.domain.util.DensityUtils
import uk.co.valroro.domain.v2.binding.BindableView
import uk.co.valroro.extensions.gone
import uk.co.valroro.extensions.show
import uk.co.valroro.resources.ResourceIds
import uk.co.valroro.theme.widget.image.DImageView
import uk.co.valroro.theme.widget.text.DTextView

class AddLinkWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, style: Int = 0
) : FrameLayout(context, attrs, style), BindableView<AddLinkViewModel> {

    /**
     * Set only by bind() and cleared by unsubscribe(); the click handler reads it with ?., so a
     * tap while unbound calls nothing on a view model.
     */
    override var vm: AddLinkViewModel? = null

    /**
     * One fixed instance, so that unsubscribe() hands removeObserver the same object that bind()
     * registered.
     */
    private val linkObserver: Observer<AddLinkData> = object : Observer<AddLinkData> {
        override fun onChanged(element: AddLinkData?) {
            setLinkData(element)
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_add_link_preview, this, true)
        //Init cancel click listener for removing the link
        findCachedView<DImageView>(ResourceIds.add_link_cancel).setOnClickListener {
            vm?.removeLink()
            // gone() is called here directly, without waiting for linkData to emit again.
            gone()
        }
        // The card starts out with gone() and changes only once linkData emits.
        gone()

        findCachedView<ImageView>(ResourceIds.add_link_image_preview).let {
            it.outlineProvider = AddLinkOutlineProvider()
        }

        // The provider alone only defines the shape; clipToOutline makes the image actually draw
        // inside it.
        findCachedView<ImageView>(ResourceIds.add_link_image_preview).let {
            it.clipToOutline = true
        }
    }

    private fun setLinkData(data: AddLinkData?) {
        // Null data or an empty image URL returns early, so the views keep whatever image and
        // texts they held before.
        if (data == null || data.imageUrl?.isEmpty() == true) {
            gone()
            return
        }
        show()
        Glide.with(context).load(data.imageUrl).i().into(findCachedView<ImageView>(ResourceIds.add_link_image_preview))
        findCachedView<DTextView>(ResourceIds.add_link_title).text = data.title
        findCachedView<DTextView>(ResourceIds.add_link_url).text = data.url

    }

    override fun bind(owner: LifecycleOwner, vm: AddLinkViewModel) {
        // Dropping the old subscription first avoids LiveData rejecting the same observer
        // registered again with a different lifecycle owner.
        unsubscribe()
        this.vm = vm
        vm.linkData.observe(owner, linkObserver)
    }

    override fun unsubscribe() {
        vm?.linkData?.removeObserver(linkObserver)
        vm = null
    }

    private var viewCache: HashMap<Int, View?>? = null

    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(id: Int) : T {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view = viewCache!![id]
        // A missing entry, or a null stored for an id absent from the layout, leads to a fresh
        // findViewById.
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }

        return view as T
    }

    class AddLinkOutlineProvider : ViewOutlineProvider() {
        /**
         * If dpAsPx gives 10 px for 5 dp, a 200 px wide view gets a rectangle ending at x = 210
         * with a 10 px corner radius.
         */
        override fun getOutline(view: View?, outline: Outline?) {
            // Extends past the right edge so only the left corners are rounded
            outline?.setRoundRect(0, 0, (view!!.width + DensityUtils.dpAsPx(view, 5)).toInt(), view.height, DensityUtils.dpAsPx(view, 5))
        }
    }
}
