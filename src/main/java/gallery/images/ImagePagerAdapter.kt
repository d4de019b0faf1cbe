/*
 * Feeds a ViewPager with one zoomable image page per URL. setImages fills items, stores the
 * premium flag and computes the target size. instantiateItem then inflates a page, wires its click
 * and move callbacks and calls bindImage, which loads either a sized or a blurred image.
 * destroyItem detaches the move callback and clears the image before removing the page.
 */
package gallery.images

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import app.image.ImageDisplayer
import com.ortiz.touchview.TouchImageView
import uk.co.valroro.dadaf.R

class ImagePagerAdapter(
    private val context: Context,
    private val listener: ImageReadyListener?
) : PagerAdapter() {

    /**
     * Screen width in pixels and the tallest scaled item height. Both are set by computeMaxHeight
     * and passed to the sized load in bindImage.
     */
    private var screenWidth = 0
    private var maxHeight = 0
    private var premium: Boolean = false
    private var clickListener: ItemClickListener? = null

    private val items = mutableListOf<ImageViewAdapterData>()

    override fun getCount(): Int {
        return items.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough here.
        return view == `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(container.context)
        val itemView = inflater.inflate(R.layout.activity_view_image_adapter, container, false)
        itemView.findViewById<View>(R.id.fragment_post_wrap).setOnClickListener { view ->
            dispatchItemClick(position, view)
        }
        itemView.findViewById<View>(R.id.play_image).visibility = View.GONE

        val premiumContent: TextView = itemView.findViewById(R.id.premium_content)
        val imageView: TouchImageView = itemView.findViewById<View>(R.id.content_image) as TouchImageView
        // The move callback is attached only when a listener was given. Each move of the zoomed
        // image then reports this view.
        if (listener != null) {
            imageView.setOnTouchImageViewListener(object : TouchImageView.OnTouchImageViewListener {
                override fun onMove() {
                    listener.onImageReady(imageView)
                }
            })
        }
        premiumContent.visibility = View.GONE

        bindImage(imageView, position, premiumContent)

        container.addView(itemView)

        return itemView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        val imageLayout = `object` as View
        val image = imageLayout.findViewById<TouchImageView>(R.id.content_image)
        // Replaced with an empty callback so that a removed page no longer reports moves to the
        // listener.
        image.setOnTouchImageViewListener(object : TouchImageView.OnTouchImageViewListener {
            override fun onMove() {}
        })
        ImageDisplayer.clearImage(image)
        container.removeView(imageLayout);
    }

    fun  computeMaxHeight() {
        screenWidth = context.getResources().getDisplayMetrics().widthPixels

        for (i in items) {
            // Example: a width of 1080 and an aspect of 1.0 give a height of 1080. maxHeight only
            // grows, so it keeps the largest height seen.
            val height = Math.round(screenWidth / i.aspect)
            maxHeight = Math.max(maxHeight, height)
        }
    }

    /**
     * Returns the live list, so callers who edit it must call computeMaxHeight themselves.
     */
    fun getItems(): MutableList<ImageViewAdapterData> {
        return items
    }

    fun getClickListener(): ItemClickListener? {
        return clickListener
    }

    private fun dispatchItemClick(position: Int, v: View) {
        // Clicks are dropped while no click listener is set.
        clickListener?.onItemClick(position);
    }

    fun setImages(premium: Boolean, imagesList: List<String>) {
        items.clear()
        this.premium = premium

        for (s in imagesList) {
            // Every URL gets an aspect of 1.0, so maxHeight ends up at least the screen width.
            items.add(ImageViewAdapterData(1.0f, s))
        }

        computeMaxHeight()
    }

    fun bindImage(imageView: TouchImageView, position: Int, premiumLabel: TextView) {
        val item = items[position]

        // Premium pages show a blurred image with the label visible. Other pages load at screen
        // width and maxHeight, with the label hidden but still taking its space.
        if (!premium) {
            ImageDisplayer.loadSized(item.url, imageView, screenWidth, maxHeight)
            premiumLabel.visibility = View.INVISIBLE
        } else {
            ImageDisplayer.loadBlurred(item.url, imageView)
            premiumLabel.visibility = View.VISIBLE
        }
    }

}
