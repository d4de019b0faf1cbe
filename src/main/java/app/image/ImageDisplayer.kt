/*
 * Loads remote images into Android views through Glide, adding circle crop, blur, fixed sizes and
 * placeholders as each caller needs. The version-based loaders first call selectVersion, which
 * maps a target height to one entry of an ImageVersions2 list, and then build the request through
 * loadAvatar or loadAvatarUrl. A single circular bitmap, stored by cachePlaceholder under one key,
 * makes loadImage, loadUrl and the keyed loadAvatar skip the network when their key matches.
 * Screen-size helpers supply the default height used when a caller passes zero.
 */
package app.image

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.os.Build
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.util.Size
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions

import java.security.MessageDigest

import ui.style.contextComponent

import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersion2
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersions2
import uk.co.valroro.view.AspectRatioImageView

/**
 * Holds process-wide state in cachedBitmap and cachedKey, so every caller shares the one cached
 * placeholder.
 */
object ImageDisplayer {

    /**
     * Shows api in imageView as a round, cross-faded image, choosing the version that suits
     * height. A height of 0 makes selectVersion fall back to a height derived from the screen. The
     * shape from type is used only for the placeholder.
     */
    fun loadImage(
        api: ImageFromApi?,
        imageView: ImageView,
        key: Long,
        height: Float,
        type: AvatarPlaceholder = AvatarPlaceholder.POST
    ) {

        val shape = type.shape

        // A cached circular bitmap for the same key wins over any network load. cachedKey starts
        // at 0, but the null check stops key 0 from matching before cachePlaceholder has run.
        if (key == cachedKey && cachedBitmap != null) {
            imageView.setImageBitmap(cachedBitmap)
            return
        }

        // With no image data the shape-specific placeholder is set, so the view never keeps
        // whatever it showed before.
        if (api == null || api.versions == null) {
            imageView.setImageDrawable(
                imageView.context.contextComponent().placeholderDrawable(shape)
            )
            return
        }

        // If no version can be selected, null returns here and the view is left as it was.
        val version = selectVersion(imageView.context, api.versions, height) ?: return
        Glide
            .with(imageView.context)
            .load(version.baseUrl)
            .apply(RequestOptions.circleCropTransform())
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(imageView)
    }

    /**
     * Follows the same flow as loadImage but takes a ready URL. Null and empty strings both count
     * as missing.
     */
    fun loadUrl(
        url: String?,
        imageView: ImageView,
        key: Long,
        type: AvatarPlaceholder = AvatarPlaceholder.POST
    ) {

        val shape = type.shape

        if (key == cachedKey && cachedBitmap != null) {
            imageView.setImageBitmap(cachedBitmap)
            return
        }

        if (url == null || url.isEmpty()) {

            imageView.setImageDrawable(
                imageView.context.contextComponent().placeholderDrawable(shape)
            )
            return
        }

        // The request is bound to the application context, so it is not tied to the lifecycle of
        // the view's activity or fragment.
        Glide
            .with(imageView.context.applicationContext)
            .load(url)
            .apply(RequestOptions.circleCropTransform())
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(imageView)
    }

    /**
     * Cancels any pending Glide load for imageView and releases what it holds, so a recycled view
     * does not later receive an older request's image.
     */
    fun clear(imageView: ImageView) {

        Glide
            .with(imageView)
            .clear(imageView)
    }

    fun clearImage(imageView: ImageView) = clear(imageView)

    /**
     * Loads url with no crop, transition or placeholder.
     */
    fun loadPlain(imageView: ImageView, url: String) {

        Glide
            .with(imageView.context)
            .load(url)
            .into(imageView)
    }

    /**
     * Builds the request used by the version loaders. ROUNDED_AVATAR adds a circle crop and every
     * other type loads uncropped. placeholder is a drawable resource shown while the load runs.
     */
    fun loadAvatar(url: String?, imageView: ImageView, imageDisplayType: ImageCropType, placeholder: Int = R.drawable.default_placeholder) {

        if (imageDisplayType == ImageCropType.ROUNDED_AVATAR) {
            Glide
                .with(imageView.context)
                .load(url)
                .placeholder(placeholder)
                .apply(RequestOptions.circleCropTransform())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView)
        } else {
            Glide
                .with(imageView.context)
                .load(url)
                .placeholder(placeholder)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView)
        }
    }

    /**
     * The avatar of the account with the given key: the placeholder cached for that key when there
     * is one, else url as a round avatar.
     */
    fun loadAvatar(url: String?, imageView: ImageView, key: Long) {
        // The cached bitmap is already circular (see cachePlaceholder), so it matches the
        // ROUNDED_AVATAR fallback below.
        if (key == cachedKey && cachedBitmap != null) {
            imageView.setImageBitmap(cachedBitmap)
            return
        }
        loadAvatar(url, imageView, ImageCropType.ROUNDED_AVATAR)
    }

    /**
     * Takes the height from the view's last measurement. Before layout measuredHeight is 0, which
     * makes selectVersion pick the default version.
     */
    fun loadVersions(
        imageVersions: ImageVersions2?,
        imageView: ImageView,
        imageDisplayType: ImageCropType
    ) {

        if (imageVersions == null) {
            return
        }
        val height = imageView.measuredHeight.toFloat()

        loadVersionAvatar(imageVersions, imageView, imageDisplayType, height)
    }

    /**
     * Resolves one version for height and loads its baseUrl with the given placeholder. Null
     * versions, or no selectable version, leave the view unchanged.
     */
    fun loadVersionAvatar(
        imageVersions: ImageVersions2?,
        imageView: ImageView,
        imageDisplayType: ImageCropType,
        height: Float,
        placeholder: Int = R.drawable.default_placeholder
    ) {

        if (imageVersions == null) {
            return
        }


        val version = selectVersion(imageView.context, imageVersions, height) ?: return

        loadAvatar(version.baseUrl, imageView, imageDisplayType, placeholder)
    }

    /**
     * Behaves like loadAvatar but sets no placeholder.
     */
    fun loadAvatarUrl(
        url: String?,
        imageView: ImageView,
        imageDisplayType: ImageCropType
    ) {

        if (imageDisplayType == ImageCropType.ROUNDED_AVATAR) {
            Glide
                .with(imageView.context)
                .load(url)
                .apply(RequestOptions.circleCropTransform())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView)
        } else {
            Glide
                .with(imageView.context)
                .load(url)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView)
        }
    }

    /**
     * Behaves like loadVersionAvatar but sets no placeholder.
     */
    fun loadVersionUrl(
        imageVersions: ImageVersions2?,
        imageView: ImageView,
        imageDisplayType: ImageCropType,
        height: Float
    ) {

        if (imageVersions == null) {
            return
        }
        val version = selectVersion(imageView.context, imageVersions, height) ?: return

        loadAvatarUrl(version.baseUrl, imageView, imageDisplayType)
    }

    /**
     * Counterpart of loadVersions that loads the thumbnail URL instead of the base URL.
     */
    fun loadMeasured(
        imageVersions: ImageVersions2?,
        imageView: ImageView,
        imageDisplayType: ImageCropType
    ) {

        if (imageVersions == null) {
            return
        }
        val height = imageView.measuredHeight.toFloat()

        loadThumbnail(imageVersions, imageView, imageDisplayType, height)
    }

    fun loadThumbnail(
        imageVersions: ImageVersions2?,
        imageView: ImageView,
        imageDisplayType: ImageCropType,
        height: Float
    ) {

        if (imageVersions == null) {
            return
        }

        val version = selectVersion(imageView.context, imageVersions, height) ?: return
        // The version is still chosen by its height; only the URL that gets loaded differs.
        loadAvatarUrl(version.thumbnailUrl, imageView, imageDisplayType)
    }

    /**
     * Produces a blurred preview. The aspect ratio is handed to the view before the request
     * starts, and the picture is then decoded at 32x32 and blurred.
     */
    fun loadWithAspectRatio(
        url: String,
        aspectRatio: Float,
        image: AspectRatioImageView,
        shouldCrop: Boolean
    ) {
        image.setAspectRatio(aspectRatio)
        var request = Glide
            .with(image.context)
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .centerCrop()
            .transform(BlurTransformation(image.context))

        // shouldCrop only decides whether a cross-fade is added; the transformations above are the
        // same in both cases.
        request = if (shouldCrop) {
            request.transition(DrawableTransitionOptions.withCrossFade())
        } else {
            request
        }

        // Decoding at 32x32 keeps the RenderScript blur small, because BlurTransformation
        // processes every pixel it receives.
        request
            .override(32, 32)
            .into(image)
    }

    /**
     * Gives the same blurred 32x32 preview as loadWithAspectRatio, always cross-faded, for a plain
     * ImageView.
     */
    fun loadBlurred(
        url: String,
        image: ImageView
    ) {
        val request = Glide
            .with(image.context)
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .centerCrop()
            .transform(BlurTransformation(image.context))

        (request.transition(DrawableTransitionOptions.withCrossFade())
            .override(32, 32)).into(image)
    }

    /**
     * Loads url center-cropped at w by h pixels. RESOURCE disk caching stores only the transformed
     * result, so a request with another size cannot reuse it.
     */
    fun loadSized(
        url: String,
        image: ImageView,
        w: Int,
        h: Int,
        shouldCrop: Boolean = true
    ) {
        var request = Glide
            .with(image.context)
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)

        // Here too shouldCrop only toggles the cross-fade; centerCrop below is applied either way.
        if (shouldCrop) {
            request = request.transition(DrawableTransitionOptions.withCrossFade())
        }
        request
            .centerCrop()
            .override(w, h)
            .into(image)
    }

    /**
     * Fetches a bitmap at its original size, with no view involved. The returned future is
     * discarded, so the result reaches the caller only through listener.
     */
    fun loadBitmap(context: Context, url: String, listener: RequestListener<Bitmap>) {
        Glide.with(context)
            .asBitmap()
            .load(url)
            .listener(listener)
            .submit()
    }

    fun loadBitmapVersion(
        imageVersions: ImageVersions2?,
        imageView: ImageView,
        listener: RequestListener<Bitmap>
    ) {

        // Uses a fixed target height of 700 px. When there are no versions, url falls back to an
        // empty string.
        val url = imageVersions?.let {
            selectVersion(imageView.context, it, 700f)?.baseUrl ?: ""
        } ?: ""

        Glide
            .with(imageView.context)
            .asBitmap()
            .load(url)
            .listener(listener)
            .into(imageView)
    }

    /**
     * A Bitmap-typed form of loadAvatar, so that listener receives the decoded Bitmap. placeholder
     * is a Drawable and may be null.
     */
    fun loadAvatarWithPlaceholder(
        url: String?,
        imageView: ImageView,
        imageDisplayType: ImageCropType,
        placeholder: Drawable?,
        listener: RequestListener<Bitmap>
    ) {

        if (imageDisplayType == ImageCropType.ROUNDED_AVATAR) {
            Glide.with(imageView.context)
                .asBitmap()
                .load(url)
                .placeholder(placeholder)
                .apply(RequestOptions.circleCropTransform())
                .listener(listener)
                .into(imageView)
        } else {
            Glide.with(imageView.context)
                .asBitmap()
                .load(url)
                .placeholder(placeholder)
                .listener(listener)
                .into(imageView)
        }
    }

    /**
     * On API 30 and later, the size is the window bounds minus the navigation-bar and
     * display-cutout insets, counted even while those bars are hidden. For example, bounds of
     * 1080x2400 with insets top 80 and bottom 126 give 1080x2194. Older versions use the default
     * display's size.
     */
    @SuppressLint("NewApi")
    fun getScreenSize(context: Context): Point {
        val windowManager: WindowManager =
            context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // This SDK check guards the API 30 calls that @SuppressLint keeps lint from flagging.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics = windowManager.currentWindowMetrics
            val windowInsets = windowMetrics.windowInsets

            val insets = windowInsets.getInsetsIgnoringVisibility(
                WindowInsets.Type.navigationBars() or WindowInsets.Type.displayCutout()
            )
            val insetsWidth = insets.right + insets.left
            val insetsHeight = insets.top + insets.bottom

            val b = windowMetrics.bounds
            val size = Size(b.width() - insetsWidth, b.height() - insetsHeight)
            Point(size.width, size.height)
        } else {
            val display = windowManager.defaultDisplay

            Point().also { point -> display.getSize(point) }
        }
    }

    fun getScreenHeight(context: Context): Int {
        return getScreenSize(context).y
    }

    /**
     * This does not correct for the status bar.
     */
    fun getScreenWidth(conext: Context): Int {
        return getScreenSize(conext).x
    }

    /**
     * Returns the height an image would take at full screen width: the screen width divided by the
     * first version's aspect ratio, e.g. 1080 / 1.5 = 720.
     */
    fun getImageHeight(context: Context, imageVersions2: ImageVersions2): Int {
        val h = getAspectRatio2(imageVersions2)
        val height = getScreenWidth(context)
        return (height / h).toInt()
    }

    /**
     * Makes the same scan as selectVersion but returns only the URL and accepts null. Height 0
     * gets no special case, so it returns the second entry whenever there are two or more.
     */
    fun getBaseUrlForHeight(image: ImageFromApi?, height: Float): String? {
        val images = image?.versions?.images ?: emptyList()
        if (images.isEmpty()) {
            return null
        }
        // the first version is only used when no later one is tall enough
        images.forEachIndexed { index, version ->
            if (version.height >= height && index > 0) {
                return images[index].baseUrl
            }
        }
        return images[images.size - 1].baseUrl
    }

    /**
     * Targets half of the full-width image height, e.g. 720 / 2 = 360 px.
     */
    fun selectDefaultVersion(context: Context, imageVersions2: ImageVersions2): ImageVersion2? {
        return selectVersion(context, imageVersions2, getImageHeight(context, imageVersions2).toFloat() / 2)
    }

    /**
     * Returns the first version after index 0 whose height is at least height, and otherwise the
     * last one. Example: heights [1080, 320, 640, 1080] with height 500 give the 640 entry, and
     * height 2000 gives the last. images must be non-null, or the !! throws.
     */
    fun selectVersion(context: Context, imageVersions2: ImageVersions2, height: Float): ImageVersion2? {
        // Zero means the caller has no measured height, as with a view not yet laid out.
        // selectDefaultVersion computes a height and calls back in here.
        if (height == 0f) {
            return selectDefaultVersion(context, imageVersions2)
        }
        val images = imageVersions2.images!!
        if (images.isEmpty()) {
            return null
        }
        images.forEachIndexed { index, version ->
            if (version.height >= height && index > 0) {
                return images[index]
            }
        }
        return images[images.size - 1]
    }

    /**
     * Only the first version's ratio is read. An empty list gives 1, a square.
     */
    fun getAspectRatio2(imageVersions: ImageVersions2): Float {
        val images = imageVersions.images!!
        if (images.isEmpty()) {
            return 1f
        }
        return images[0].aspectRatio
    }

    /**
     * Stores bitmap, made circular, as the image shown for key. Only one key is kept, so each call
     * replaces the previous entry.
     */
    fun cachePlaceholder(context: Context, bitmap: Bitmap, key: Long) {
        cachedBitmap = makeCircular(context, bitmap)
        cachedKey = key
    }

    /**
     * Crops to a circle at the bitmap's own width and height and returns the transformed bitmap.
     */
    fun makeCircular(context: Context, bitmap: Bitmap): Bitmap {
        val resource = BitmapResource(bitmap, LruBitmapPool(1024 * 1024L))

        // CircleCrop works on a resource, so the bitmap is wrapped with its own pool
        return CircleCrop().transform(context, resource, bitmap.width, bitmap.height).get()
    }

    // circular bitmap shown while the key matches cachedKey
    var cachedBitmap: Bitmap? = null

    /**
     * Compared by the three keyed loaders and written only by cachePlaceholder; it stays 0 until
     * then.
     */
    private var cachedKey = 0L

    /**
     * A Glide transformation that blurs the decoded bitmap with RenderScript's intrinsic blur.
     * Equality rests on id alone, so instances with the same id count as the same transformation
     * when Glide compares request options.
     */
    class BlurTransformation(
        val context: Context,
        val id: String = ""
    ) : BitmapTransformation() {

        override fun transform(
            pool: BitmapPool,
            bitmap: Bitmap,
            outWidth: Int,
            outHeight: Int
        ): Bitmap {

            // Makes a mutable ARGB_8888 copy, which matches the U8_4 element used by the blur
            // script and receives the blurred result.
            val blurredBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)

            // A new RenderScript context is created, and then destroyed, on every transform call.
            val rs = RenderScript.create(context)
            // Convert the bitmap to a RenderScript Allocation
            val input =
                Allocation.createFromBitmap(
                    rs,
                    blurredBitmap,
                    Allocation.MipmapControl.MIPMAP_FULL,
                    Allocation.USAGE_SHARED
                )
            // The output allocation reuses the input's type, so its width, height and element
            // match.
            val output = Allocation.createTyped(rs, input.type)

            // Create a RenderScript blur intrinsic
            val script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
            // The blur radius set next must lie in (0, 25]. A radius of 5 gives a light blur on
            // the 32x32 inputs requested above.
            script.setInput(input)
            // Set the radius of the blur effect
            script.setRadius(5f)

            // Apply the blur effect
            script.forEach(output)

            // Copy the blurred data back to the bitmap
            output.copyTo(blurredBitmap)

            // Release resources
            rs.destroy()

            // Returns the copy; the bitmap Glide passed in is not modified.
            return blurredBitmap
        }

        /**
         * context takes no part in the comparison.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as BlurTransformation

            return this.id == other.id
        }

        override fun hashCode(): Int {
            return id.hashCode()
        }

        override fun updateDiskCacheKey(messageDigest: MessageDigest) {
            // do nothing
        }
    }

    /**
     * Each entry's shape string is what loadImage and loadUrl pass to placeholderDrawable when
     * there is nothing to load.
     */
    enum class AvatarPlaceholder(val shape: String) {
        WALL("avatar_placeholder_wall"),
        POST("avatar_placeholder_post"),
        TOP_BAR("avatar_placeholder_top_bar")
    }
}
