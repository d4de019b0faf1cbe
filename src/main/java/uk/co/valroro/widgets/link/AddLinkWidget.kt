/*
 * Shows a preview card for a link being added, with its image, title and description, fed by the
 * view model's linkPreview LiveData. The card stays hidden until data with a non-empty image URL
 * arrives. The remove button tells the view model to drop the link and hides the card right away.
 * bind and unsubscribe attach and detach one observer instance so that rebinding does not leave an
 * old subscription behind.
 */
package uk.co.valroro.widgets.link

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
import app.mentions.ui.dpToPx
import links.AddLinkData
import links.AddLinkViewModel
import app.ui.resources.ViewIds
import app.scope.ViewModelBinder
import uk.co.valroro.dadaf.R
import uk.co.valroro.theme.widget.image.DImageView
import uk.co.valroro.theme.widget.text.DTextView
import viewutils.setHidden
import viewutils.setShown

class AddLinkWidget : FrameLayout, ViewModelBinder<AddLinkViewModel> {

    private var viewModel: AddLinkViewModel? = null
    override var vm: AddLinkViewModel?
        get() = viewModel
        set(value) { viewModel = value }

    @JvmOverloads
    constructor (context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attributeSet, defStyleAttr) {
        LayoutInflater
                .from(context)
                .inflate(R.layout.widget_add_link_preview, this, true)
        findViewById<DImageView>(ViewIds.link_remove_button).setOnClickListener {
            // The card is hidden at once rather than waiting for the view model to publish a
            // change.
            vm?.removeLink()
            setHidden()
        }
        setHidden()

        // The image is clipped to the rounded outline from AddLinkOutlineProvider.
        findViewById<ImageView>(ViewIds.link_image).outlineProvider = AddLinkOutlineProvider()
        findViewById<ImageView>(ViewIds.link_image).clipToOutline = true
    }

    private fun setLinkData(linkData: AddLinkData?) {
        // Data that is null or has a null or empty image URL hides the whole card, and the title
        // and description are left as they were.
        if (linkData?.imageUrl != null && !linkData.imageUrl.isNullOrEmpty()) {
            setShown()
            Glide.with(context).load(linkData.imageUrl).fitCenter()
                    .into(findViewById<ImageView>(ViewIds.link_image))
            findViewById<DTextView>(ViewIds.link_title).text = linkData.title
            findViewById<DTextView>(ViewIds.link_subtitle).text = linkData.description
        } else {
            setHidden()
        }
    }

    private val linkObserver = Observer<AddLinkData> { setLinkData(it) }

    override fun bind(owner: LifecycleOwner, vm: AddLinkViewModel) {
        unsubscribe()
        this.vm = vm
        vm.linkPreview().observe(owner, linkObserver)
    }

    override fun unsubscribe() {
        vm?.linkPreview()?.removeObserver(linkObserver)
        vm = null
    }

    private class AddLinkOutlineProvider : ViewOutlineProvider() {
        override fun getOutline(v: View?, outline: Outline?) {
            if (outline != null) {
                // The rectangle is 5 dp wider than the view, so the right corners fall outside it.
                // For example, with a width of 100 px and 5 dp equal to 10 px, the rect spans 0 to
                // 110 with radius 10. The right curve then lies between 100 and 110, so only the
                // left corners look rounded.
                outline.setRoundRect(0, 0, (v!!.width + v.dpToPx(5)).toInt(), v.height, v.dpToPx(5).toFloat())
            }
        }
    }
}
