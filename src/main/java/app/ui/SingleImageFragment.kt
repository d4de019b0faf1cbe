/*
 * Shows a single image loaded from a URL in the fragment's arguments, with the toolbar disabled
 * and the bottom navigation hidden. newInstance stores the URL; onViewCreated shows the progress
 * view and calls loadImage, which passes the URL and an ImageLoadListener to ImageDisplayer. The
 * listener hides the progress and sets the bitmap itself once the image is ready.
 */
package app.ui

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.actionbar.ActionBarSettings
import app.image.ImageCropType
import app.image.ImageDisplayer
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import uk.co.valroro.dadaf.R

class SingleImageFragment : BaseActionBarFragment() {
    override fun getToolbarConfig(): ActionBarSettings =
        ActionBarSettings.FACTORY.createToolbar(false).apply {
            toolBarEnabled = false
        }

    fun loadImage(image: ImageView, progress: View) {
        // requireArguments throws when the fragment has no arguments, and !! throws when no URL is
        // stored.
        val url = requireArguments().getString(KEY_URL)!!
        ImageDisplayer.loadAvatarWithPlaceholder(url, image, ImageCropType.PLAIN, null, ImageLoadListener(progress, image))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.activity_single_image_viewer, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val image: ImageView = view.findViewById(R.id.image)
        val progress: View = view.findViewById(R.id.image_loading_progressbar)
        // Progress stays visible until a resource arrives; a failed load does not hide it.
        progress.visibility = View.VISIBLE
        loadImage(image, progress)
    }

    override fun getBottomNavVisibility(): Int =
        View.GONE

    /**
     * Under Glide's listener contract, returning true from onResourceReady means the target is not
     * updated, so the bitmap is set here instead; false from onLoadFailed lets the target's own
     * failure handling run.
     */
    class ImageLoadListener(private val progress: View, private val image: ImageView) : RequestListener<Bitmap> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Bitmap>?,
            isFirstResource: Boolean
        ) = false

        override fun onResourceReady(
            resource: Bitmap?,
            model: Any?,
            target: Target<Bitmap>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            // INVISIBLE rather than GONE keeps the progress view's space in the layout.
            progress.visibility = View.INVISIBLE
            image.setImageBitmap(resource!!)
            return true
        }
    }

    companion object {
        private const val KEY_URL = "url"
        /**
         * Typed as BaseActionBarFragment, so callers only see the base type.
         */
        fun newInstance(url: CharSequence): BaseActionBarFragment = SingleImageFragment().apply {
            arguments = Bundle().apply {
                putCharSequence(KEY_URL, url)
            }
        }
    }
}
