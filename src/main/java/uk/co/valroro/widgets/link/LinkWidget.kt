/*
 * Renders a link preview card: the view inflates its layout, clips the preview image so only its
 * top corners are rounded, and fills the image, title and host from the ExifOrientation values
 * published by a bound BatchCallback. bind attaches a single shared observer to vm.linkData() for
 * the given LifecycleOwner, and unsubscribe detaches it and drops the vm. Taps anywhere on the
 * card are forwarded to vm.onClicked() only while a vm is bound.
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
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.scope.ViewModelBinder
import com.bumptech.glide.Glide
import app.mentions.ui.dpToPx
import linkpreview.BatchCallback
import linkpreview.ExifOrientation
import app.ui.resources.ViewIds
import uk.co.valroro.dadaf.R
import uk.co.valroro.theme.widget.text.DTextView
import uk.co.valroro.view.LinkPreviewImage

class LinkWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr), ViewModelBinder<BatchCallback> {

    override var vm: BatchCallback? = null

    /**
     * A single observer instance is kept so unsubscribe can remove exactly the instance that bind
     * registered.
     */
    private val observer = Observer<ExifOrientation> { setLinkData(it) }

    init {

        LayoutInflater.from(context).inflate(R.layout.widget_link, this, true)

        setOnClickListener { vm?.onClicked() }

        findViewById<LinkPreviewImage>(ViewIds.linkPreviewImage).outlineProvider = object : ViewOutlineProvider() {
            // With a 5dp radius at density 2, a 100px-high image gets an outline running to 110px,
            // so the 10px bottom corners fall below the visible area.
            override fun getOutline(view: View?, outline: Outline?) {
                // the extra height pushes the bottom corners out of view, so only the top corners are rounded
                outline?.setRoundRect(0, 0, view!!.width, (view.height + view.dpToPx(5)).toInt(), view.dpToPx(5))
            }
        }
        // Without this flag the outline would only shape the shadow, and the image would not be
        // clipped to the rounded corners.
        findViewById<LinkPreviewImage>(ViewIds.linkPreviewImage).clipToOutline = true
    }

    private fun setLinkData(data: ExifOrientation) {
        // An empty image URL skips the Glide load and clears any previously shown image.
        data.imageUrl().takeIf { it.isNotEmpty() }?.let {
            Glide.with(context)
                .load(it).fitCenter()
                .into(findViewById<LinkPreviewImage>(ViewIds.linkPreviewImage))
        } ?: Glide.with(context).clear(findViewById<LinkPreviewImage>(ViewIds.linkPreviewImage))
        findViewById<DTextView>(ViewIds.linkTitle).text = data.title()
        // Uri.getHost returns null when the string has no authority, so such a URL leaves the host
        // label empty.
        findViewById<DTextView>(ViewIds.linkHost).text = Uri.parse(data.url()).host
    }

    override fun bind(owner: LifecycleOwner, vm: BatchCallback) {
        // Detaching from any previous vm first keeps a rebound view from receiving updates from
        // two LiveData sources.
        unsubscribe()

        this.vm = vm
        vm.linkData().observe(owner, observer)
    }


    override fun unsubscribe() {
        // Uses the currently bound vm, so this must run before vm is cleared or replaced.
        vm?.linkData()?.removeObserver(observer)
        vm = null
    }
}
