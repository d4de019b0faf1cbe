/*
 * Binds one archive row in a recycled list. It fills the name, type label and icon, download
 * state, duration, publish date and cover image from an ArchiveItem, then styles the row as locked
 * or accessible. The host sets premiumAccessible, selected, accessChecker, viewType and
 * ownedProducts on the holder, and bindCustomView reads them and stores the item in currentItem.
 * The click, download-click and long-click listeners are registered once in init. Each one passes
 * currentItem, a click code and the access state, computed when the click happens, to the
 * viewClick callback.
 */
package app.archive

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import app.subscription.BillingClient
import app.image.ImageCropType
import app.image.ImageDisplayer
import app.list.DurationFormatter
import ui.style.contextComponent
import ui.view.ImageTintUtils
import xf.ViewClickBinder
import ui.widget.setGone
import uk.co.valroro.adapter.BaseEndlessListViewHolder2
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersion2
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersions2
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItem
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItemType
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveViewType
import uk.co.valroro.disciple.core.service.subscription.dto.OwnedProductsDto
import uk.co.valroro.theme.widget.image.DAppCompatImageView
import uk.co.valroro.theme.widget.layout.DMaterialCardView
import uk.co.valroro.theme.widget.layout.DRelativeLayout
import uk.co.valroro.theme.widget.text.DTextView

/**
 * The viewClick callback receives the bound item, one of the ARCHIVE_ITEM_* codes, and the
 * holder's ownedProducts, premiumAccessible and canAccess values as they are when the click
 * happens.
 */
class ArchiveItemViewHolder(val rootView: View,
                            val viewClick: (ArchiveItem, clickedViewId: Int, ownedProducts: OwnedProductsDto, isPremiumSubscriptionOwned: Boolean, isContentOwned: Boolean) -> Unit) :
        BaseEndlessListViewHolder2<ArchiveItem, Nothing>(rootView) {

    /**
     * This is null until the first bind, so clicks on a row that has never been bound invoke
     * nothing.
     */
    var currentItem: ArchiveItem? = null
        private set

    /**
     * These fields are set by the host before binding. They are read both during bind and later
     * inside the click listeners.
     */
    var premiumAccessible: Boolean = false
    var selected: Boolean = false
    /**
     * When this is null, canAccess is false for every item, so rows always keep the locked
     * styling.
     */
    var accessChecker: BillingClient? = null
    /**
     * Only ARTICLE_LIST and LIST get the wall text colors, and only FOLDER touches the name
     * visibility.
     */
    var viewType: ArchiveViewType? = null
    var ownedProducts: OwnedProductsDto = OwnedProductsDto(arrayListOf())

    private val durationFormatter: DurationFormatter = DurationFormatter()

    private val nameView: TextView by lazy { itemView.findViewById<TextView>(R.id.name) }
    private val liveIndicator: View by lazy { itemView.findViewById<View>(R.id.live_indicator) }
    private val cardImage: ImageView by lazy { itemView.findViewById<ImageView>(R.id.card_image) }
    private val playIcon: ImageView by lazy { itemView.findViewById<ImageView>(R.id.ic_play) }
    private val durationView: TextView by lazy { itemView.findViewById<TextView>(R.id.duration) }
    private val premiumContent: View by lazy { itemView.findViewById<View>(R.id.premium_content) }
    private val archivePremiumIndicator: View by lazy { itemView.findViewById<View>(R.id.archive_premium_indicator) }
    private val premiumBannerIndicator: View by lazy { itemView.findViewById<View>(R.id.archive_premium_banner_indicator) }
    private val premiumOverlay: View by lazy { itemView.findViewById<View>(R.id.archive_premium_overlay) }
    private val premiumBannerTextIndicator: View by lazy { itemView.findViewById<View>(R.id.archive_premium_banner_text_indicator) }
    private val articleTime: TextView by lazy { itemView.findViewById<TextView>(R.id.article_time) }
    private val articleTimeContainer: LinearLayout by lazy { itemView.findViewById<LinearLayout>(R.id.article_time_container) }
    /**
     * The three download views are nullable, so a layout without them is handled by the ?. calls
     * and no download listener is bound.
     */
    private val downloadButton: RelativeLayout? by lazy { itemView.findViewById<RelativeLayout?>(R.id.download_button) }
    private val downloadProgress: ProgressBar? by lazy { itemView.findViewById<ProgressBar?>(R.id.download_progress) }
    private val downloadImage: ImageView? by lazy { itemView.findViewById<ImageView?>(R.id.download_image) }
    private val downloadedCardView: DMaterialCardView by lazy { itemView.findViewById<DMaterialCardView>(R.id.downloaded_card_view) }
    private val itemType: DTextView by lazy { itemView.findViewById<DTextView>(R.id.item_type) }
    private val itemTypeIcon: DAppCompatImageView by lazy { itemView.findViewById<DAppCompatImageView>(R.id.item_type_icon) }
    private val archiveTypeIcon: DAppCompatImageView by lazy { itemView.findViewById<DAppCompatImageView>(R.id.archive_type_icon) }
    private val itemTime: DTextView by lazy { itemView.findViewById<DTextView>(R.id.item_time) }
    private val archiveListPoint: DAppCompatImageView by lazy { itemView.findViewById<DAppCompatImageView>(R.id.archive_list_point) }
    private val cardViewImage: DMaterialCardView by lazy { itemView.findViewById<DMaterialCardView>(R.id.card_view_image) }
    private val controlsOverlay: DRelativeLayout by lazy { itemView.findViewById<DRelativeLayout>(R.id.controls_overlay) }
    private val placeholder: View by lazy { itemView.findViewById<View>(R.id.placeholder) }


    companion object {
        const val ARCHIVE_ITEM_CLICK = 1
        const val ARCHIVE_ITEM_DOWNLOAD_CLICK = 2
        const val ARCHIVE_ITEM_LONG_CLICK = 3
    }

    init {
        // This listener is bound once per holder rather than per bind, and it reads currentItem at
        // click time, so recycling needs no re-registration.
        ViewClickBinder.onClick(rootView) {
            currentItem?.let {
                viewClick.invoke(it, ARCHIVE_ITEM_CLICK, ownedProducts, premiumAccessible, canAccess(it))
            }
        }


        downloadButton?.let { _downloadButton ->
            ViewClickBinder.onClick(_downloadButton) {
                currentItem?.let {
                    // The progress spinner is shown immediately, before the callback runs. The
                    // next bind then sets the real state from isBeingDownloaded and isDownloaded.
                    downloadImage?.visibility = GONE
                    downloadProgress?.visibility = VISIBLE
                    viewClick.invoke(it, ARCHIVE_ITEM_DOWNLOAD_CLICK, ownedProducts, premiumAccessible, canAccess(it))
                }
            }
        }

        ViewClickBinder.onLongClick(rootView) {
            currentItem?.let {
                viewClick.invoke(it, ARCHIVE_ITEM_LONG_CLICK, ownedProducts, premiumAccessible, canAccess(it))
            }
            // Returning true consumes the long press, so a plain click does not follow it.
            true
        }
    }

    /**
     * This maps the type to the small label icon. Unlisted types such as LIVE_STREAM fall back to
     * the document icon, unlike getFileIcon, which returns 0 for them.
     */
    @DrawableRes
    fun iconForType(itemType: ArchiveItemType): Int {
        return when (itemType) {
            ArchiveItemType.AUDIO -> R.drawable.ic_soundwave
            ArchiveItemType.ARTICLE -> R.drawable.ic_article
            ArchiveItemType.VIDEO -> R.drawable.ic_play_circle_outline
            ArchiveItemType.IMAGE -> R.drawable.ic_image
            else -> R.drawable.ic_document
        }
    }

    /**
     * Every view is set on each bind, because a recycled row still carries the previous item's
     * state. The steps run in order, and later ones override earlier ones.
     */
    override fun bindCustomView(element: ArchiveItem, extra: Nothing?) {
        currentItem = element

        nameView?.text = element.name

        liveIndicator?.visibility = if (element.fileType == ArchiveItemType.LIVE_STREAM) VISIBLE else INVISIBLE
        playIcon?.visibility = if (element.fileType == ArchiveItemType.VIDEO) VISIBLE else INVISIBLE


        itemTypeIcon?.apply {
            val drawable = ContextCompat.getDrawable(rootView.context, iconForType(element.fileType))
            ImageTintUtils.setImage(this, drawable)
        }
        // AUDIO replaces the raw enum value with a localized string. Other types show
        // fileType.value as is.
        itemType?.text = element.fileType.value
        if (element.fileType == ArchiveItemType.AUDIO) {
            itemType?.text = rootView.context.getString(R.string.audio)
        }
        downloadedCardView?.setStrokeEnabled(true)

        // A stroke is enabled only for these types here, and bindCardImage turns it off again
        // whenever the item has image versions.
        when (element.fileType) {
            ArchiveItemType.AUDIO,
            ArchiveItemType.DOCUMENT,
            ArchiveItemType.ARTICLE -> cardViewImage?.setStrokeEnabled(true)
            else -> {}
        }

        // A nonzero id appears only for AUDIO, DOCUMENT and ARTICLE. For example, VIDEO gets 0, so
        // its overlay icon is hidden and the card image padding is zeroed.
        val iconId = getFileIcon(element)
        if (iconId != 0) {
            archiveTypeIcon?.apply {
                val drawable = ContextCompat.getDrawable(context, iconId)
                ImageTintUtils.setImage(this, drawable)
            }
            archiveTypeIcon?.visibility = VISIBLE
        } else {
            cardImage.setPadding(0, 0, 0, 0)
            archiveTypeIcon?.visibility = GONE
        }

        liveIndicator?.visibility = if (element.fileType == ArchiveItemType.LIVE_STREAM) VISIBLE else INVISIBLE
        playIcon?.visibility = if (element.fileType == ArchiveItemType.VIDEO) VISIBLE else INVISIBLE
        // A spinner shows while downloading and a download icon shows when a download is possible.
        // Items that are already downloaded or cannot be downloaded show neither.
        if (!element.isDownloaded && element.canBeDownloaded()) {
            if (element.isBeingDownloaded) {
                downloadImage?.visibility = GONE
                downloadProgress?.visibility = VISIBLE
            } else {
                if (element.canBeDownloaded()) {
                    downloadImage?.visibility = VISIBLE
                    downloadProgress?.visibility = GONE
                }
            }
        } else {
            downloadImage?.visibility = GONE
            downloadProgress?.visibility = GONE
        }


        // The same formatted duration goes to both the card overlay and the list time view, with
        // the separator point between the type and the time.
        if (element.hasDuration()) {
            durationView?.visibility = VISIBLE
            archiveListPoint?.visibility = VISIBLE
            itemTime?.visibility = VISIBLE
            durationView?.text = durationFormatter.format(element.duration)
            itemTime?.text = durationFormatter.format(element.duration)
        } else {
            durationView?.visibility = GONE
            itemTime?.visibility = GONE
            archiveListPoint?.visibility = GONE
            // The text is still reset when hidden, so a recycled row never holds the previous
            // item's duration.
            durationView?.text = durationFormatter.format(0)
        }

        // The date is shown only when publishedAt exists and hidePublishedDate equals false.
        // Showing it also forces the separator point visible, overriding the duration step.
        if ((element.file?.publishedAt != null) && (element.file!!.hidePublishedDate == false)) {
            articleTime?.text = app.utils.format.formatDate(itemView.context, element.file!!.publishedAt!!.millis)
            articleTimeContainer?.visibility = VISIBLE
            archiveListPoint?.visibility = VISIBLE
        } else {
            // The date views are cleared for every type, so a recycled row keeps no stale date;
            // only article rows drop the point, which other types keep beside their duration.
            articleTimeContainer?.visibility = GONE
            articleTime?.text = ""
            if (element.fileType == ArchiveItemType.ARTICLE) {
                archiveListPoint?.visibility = GONE
            }
        }

        // Name visibility is changed only in FOLDER view. Other view types leave it as the layout
        // or an earlier bind set it.
        if (viewType == ArchiveViewType.FOLDER) {
            nameView?.setGone(selected)
        }

        val imageVersions: ImageVersions2? = element.apiImage?.versions
        // Every bind starts from the locked style: premium indicators shown, controls hidden and
        // list text dimmed. The block below undoes this only for accessible items.
        val premiumOwned = true
        val hasImage = imageVersions != null
        updatePremiumVisibility(premiumOwned, hasImage)
        bindCardImage(element)

        // With true, the list colors are drawn at alpha 76, which is about 30% opacity.
        applyWallColors(premiumOwned)

        premiumContent?.visibility = GONE
        // Accessible items are shown without the premium overlay and dimming
        if ((premiumAccessible || !element.premiumOnly) &&
                canAccess(element)) {
            // Reapplying with false restores full-alpha colors, shows the controls overlay and
            // rebinds the cover image. Access requires canAccess, plus either premiumAccessible or
            // an item that is not premiumOnly.
            applyWallColors(false)
            updatePremiumVisibility(false, false)
            bindCardImage(element)
            premiumContent?.visibility = GONE
        }

    }

    /**
     * Ownership is decided entirely by the injected BillingClient against ownedProducts.
     */
    private fun canAccess(element: ArchiveItem): Boolean {
        return if (accessChecker != null) {
            accessChecker!!.isArchiveItemOwned(element, ownedProducts)
        } else {
            false
        }
    }

    /**
     * Colors change only in the two list view types. Other types keep their layout colors whatever
     * premiumOwned is.
     */
    private fun applyWallColors(premiumOwned: Boolean) {
        if (viewType === ArchiveViewType.ARTICLE_LIST || viewType === ArchiveViewType.LIST) {
            val wallTextColor = rootView.context.contextComponent()["wall_text"]
            val wallDetailColor = rootView.context.contextComponent()["wall_detail"]

            // These rebuild each color from its own channels, so they equal the theme colors
            // unchanged.
            val newTextColor = Color.argb(Color.alpha(wallTextColor), Color.red(wallTextColor), Color.green(wallTextColor), Color.blue(wallTextColor))
            val newDetailTextColor = Color.argb(Color.alpha(wallDetailColor), Color.red(wallDetailColor), Color.green(wallDetailColor), Color.blue(wallDetailColor))
            // When locked, only the alpha is replaced. For example, a wall_text of 0xFF202020
            // becomes 0x4C202020, since 76 is 0x4C.
            val updatedTextColor = if (premiumOwned) Color.argb(76, Color.red(wallTextColor), Color.green(wallTextColor), Color.blue(wallTextColor)) else newTextColor
            val updatedDetailTextColor = if (premiumOwned) Color.argb(76, Color.red(wallDetailColor), Color.green(wallDetailColor), Color.blue(wallDetailColor)) else newDetailTextColor

            nameView?.setTextColor(ColorStateList.valueOf(updatedTextColor));
            // SRC_IN recolors the icon drawables to the detail color while keeping their shapes.
            itemTypeIcon?.setColorFilter(updatedDetailTextColor, PorterDuff.Mode.SRC_IN)
            archiveListPoint?.setColorFilter(updatedDetailTextColor, PorterDuff.Mode.SRC_IN)
            itemType?.setTextColor(ColorStateList.valueOf(updatedDetailTextColor));
            articleTime?.setTextColor(ColorStateList.valueOf(updatedDetailTextColor));
            itemTime?.setTextColor(ColorStateList.valueOf(updatedDetailTextColor));
        }
    }

    /**
     * Image versions take priority over the type icon. When present, they hide archiveTypeIcon and
     * the card stroke that bindCustomView may have just enabled.
     */
    private fun bindCardImage(element: ArchiveItem) {
        val versions: ImageVersions2? = element.apiImage?.versions

        if (versions != null) {
            archiveTypeIcon?.visibility = GONE
            cardViewImage?.setStrokeEnabled(false)
        }

        placeholder?.visibility = GONE
        // The previous image is cleared first, so a recycled row does not show the last item's
        // picture while loading.
        ImageDisplayer.clearImage(cardImage)

        // VIDEO always goes through loadMeasured, even with null versions. In that case the
        // placeholder stays hidden, unlike other types without versions.
        if (element.fileType == ArchiveItemType.VIDEO) {
            ImageDisplayer.loadMeasured(versions, cardImage, ImageCropType.PLAIN)
        } else if (versions != null) {
            // The "square_480" version is preferred when the map has it. Otherwise loadVersionUrl
            // picks from all versions using the 300f argument.
            val square480Image = versions.versions["square_480"] as ImageVersion2?
            if (square480Image != null) {
                ImageDisplayer.loadAvatarUrl(square480Image.url, cardImage, ImageCropType.PLAIN)
            } else {
                ImageDisplayer.loadVersionUrl(versions, cardImage, ImageCropType.PLAIN, 300f)
            }
        } else {
            placeholder?.visibility = VISIBLE
        }
    }

    /**
     * In the locked state the controls overlay is always hidden. The dark premium overlay appears
     * only over an image, so an imageless locked card gets the indicators but no overlay.
     */
    private fun updatePremiumVisibility(premiumOwned: Boolean, hasImage: Boolean) {
        if (premiumOwned) {
            archivePremiumIndicator?.visibility = VISIBLE
            premiumBannerIndicator?.visibility = VISIBLE
            premiumBannerTextIndicator?.visibility = VISIBLE
            controlsOverlay?.visibility = GONE

            if (hasImage) {
                premiumOverlay?.visibility = VISIBLE
            } else {
                premiumOverlay?.visibility = GONE
            }
        } else {
            archivePremiumIndicator?.visibility = GONE
            premiumBannerIndicator?.visibility = GONE
            premiumBannerTextIndicator?.visibility = GONE
            controlsOverlay?.visibility = VISIBLE
            premiumOverlay?.visibility = GONE
        }
    }

    /**
     * This icon sits over the card when there is no image. A return of 0 tells bindCustomView to
     * hide the icon and zero the image padding.
     */
    private fun getFileIcon(item: ArchiveItem): Int {
        return when (item.fileType) {
            ArchiveItemType.AUDIO -> R.drawable.ic_soundwave
            ArchiveItemType.DOCUMENT -> R.drawable.ic_document
            ArchiveItemType.ARTICLE -> R.drawable.ic_article
            else -> 0
        }
    }
}
