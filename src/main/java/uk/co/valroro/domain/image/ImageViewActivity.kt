/*
 * Shows images full screen in one of two modes, chosen by which extras arrived. If the
 * "imageVersions2" key is present, it loads the first version's baseUrl into a single image view.
 * Otherwise it pages through the "url" list, starting at "index". The left and right arrows follow
 * currentPosition, which the page-change listener keeps up to date. The pager adapter calls
 * onImageReady, which hides the close button and arrows while an image is zoomed in and brings
 * them back near normal zoom.
 */
package uk.co.valroro.domain.image

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import app.ext.applyStatusBarColor
import app.ext.attachImmersiveMode
import app.image.ImageDisplayer
import app.screens.BaseActivity
import com.ortiz.touchview.TouchImageView
import gallery.images.ImagePagerAdapter
import gallery.images.ImageReadyListener
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersions2
import uk.co.valroro.theme.widget.image.DAppCompatImageView

class ImageViewActivity : BaseActivity(), ImageReadyListener {

    // Builds the extras for either an image list or a single image with versions
    companion object FACTORY {
        /**
         * A null showCloseButton throws at the !!.
         */
        fun createArguments(url: ArrayList<String>, index: Int, showCloseButton: Boolean?): Bundle {
            val bundle = Bundle()
            bundle.putStringArrayList("url", url)
            bundle.putInt("index", index)
            bundle.putBoolean("SHOW_CLOSE_BUTTON", showCloseButton!!)
            return bundle
        }

        /**
         * onCreate picks the mode by whether the key exists, so even a null imageVersions2 selects
         * single-image mode, and then nothing loads.
         */
        fun createArgumentsForImageVersions(imageVersions2: ImageVersions2?): Bundle {
            val bundle = Bundle()
            bundle.putParcelable("imageVersions2", imageVersions2)
            return bundle
        }
    }

    private var imageUrls: ArrayList<String>? = null
    private var startIndex = 0

    private var pagerAdapter: ImagePagerAdapter? = null

    private lateinit var closeButton: DAppCompatImageView
    private lateinit var gifImageView: ImageView
    private lateinit var imageListContainer: View
    private lateinit var imagePager: ViewPager
    private lateinit var leftArrow: View
    private lateinit var rightArrow: View
    /**
     * Starts at 0 and changes only in onPageSelected.
     */
    private var currentPosition: Int = 0
    private var loadingProgress: RelativeLayout? = null
    private var imageVersions: ImageVersions2? = null

    override fun onImageReady(move: TouchImageView) {
        val zoom = move.currentZoom
        // The small margin above 1x counts a nearly unzoomed image as unzoomed. For example, zoom
        // 1.0 shows the close button and arrows, while 1.5 hides them.
        if (zoom < 1.02f) {
            closeButton.visibility = View.VISIBLE
            updateArrowVisibility()
        } else {
            closeButton.visibility = View.GONE
            hideArrows()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fixedColorBlack = ContextCompat.getColor(this, R.color.fixed_color_black)
        this.applyStatusBarColor(fixedColorBlack)
        attachImmersiveMode(this)
        setContentView(R.layout.activity_image_viewer)
        val adapter = ImagePagerAdapter(this, this)
        pagerAdapter = adapter
        // Throws IllegalArgumentException when the activity is started with no extras.
        val extras = requireNotNull(intent.extras)
        imageVersions = extras.getParcelable("imageVersions2")
        imageUrls = extras.getStringArrayList("url")
        startIndex = extras.getInt("index", 0)

        closeButton = findViewById(R.id.close_button)
        closeButton.visibility = View.VISIBLE
        closeButton.setOnClickListener { onBackPressed() }
        gifImageView = findViewById(R.id.gif_image)
        imagePager = findViewById(R.id.image_pager)
        imageListContainer = findViewById(R.id.image_pager_container_wrap)
        loadingProgress = findViewById(R.id.image_loading_progressbar)
        leftArrow = findViewById(R.id.content_image_container_left_arrow)
        rightArrow = findViewById(R.id.content_image_container_right_arrow)
        // Both arrows stay hidden until updateArrowVisibility decides from the position and list
        // size.
        leftArrow.visibility = View.GONE
        rightArrow.visibility = View.GONE
        imagePager.adapter = adapter
        imagePager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) { }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                currentPosition = position
                updateArrowVisibility()
            }
        })
        leftArrow.setOnClickListener {
            // Clamped so the page can't go below 0. On page 0 the tap leaves the page at 0.
            imagePager.currentItem = 0.coerceAtLeast(imagePager.currentItem - 1)
        }
        rightArrow.setOnClickListener {
            // Clamped to the last page. With 3 images on page 2, min(2, 3) keeps the pager on page
            // 2.
            imagePager.currentItem = (adapter.count - 1).coerceAtMost(imagePager.currentItem + 1)
        }
        if(extras.containsKey("imageVersions2")) {
            imageListContainer.visibility = View.GONE
            showGif()
        } else {
            gifImageView.visibility = View.GONE
            showImageList()
        }
    }

    private fun showGif() {
        loadingProgress?.visibility = View.INVISIBLE
        // Only the first version is used. If any link in the chain is null, nothing is loaded.
        val firstImage = imageVersions?.images?.firstOrNull()?.baseUrl
        firstImage?.let {
            ImageDisplayer.loadPlain(
                    gifImageView,
                    firstImage
            )
        }
    }

    private fun showImageList() {
        imageListContainer.visibility = View.VISIBLE
        loadingProgress?.visibility = View.INVISIBLE
        // The !! throws if no "url" list was passed.
        pagerAdapter?.setImages(false, imageUrls!!)
        imagePager.currentItem = startIndex
        updateArrowVisibility()
        pagerAdapter?.notifyDataSetChanged()
    }

    private fun hideArrows() {
        // INVISIBLE rather than GONE keeps the arrows' layout space, so the page doesn't shift
        // when they return.
        leftArrow.visibility = View.INVISIBLE
        rightArrow.visibility = View.INVISIBLE
    }

    private fun updateArrowVisibility() {
        // With 3 URLs, position 0 shows only the right arrow, position 2 shows only the left, and
        // a single URL hides both.
        if (currentPosition > 0) {
            leftArrow.visibility = View.VISIBLE
        } else {
            leftArrow.visibility = View.INVISIBLE
        }
        if (currentPosition < imageUrls!!.size - 1) {
            rightArrow.visibility = View.VISIBLE
        } else {
            rightArrow.visibility = View.INVISIBLE
        }
    }

}
