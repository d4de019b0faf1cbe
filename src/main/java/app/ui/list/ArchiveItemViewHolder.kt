/*
 * Shows one archive entry as a card row: name, publish time, type icon, preview image and premium
 * markers. Each bind first draws the item as locked, with the premium banner showing and the text
 * dimmed. It then clears those markers and rebinds the image only when `unlocked` is set or the
 * item is not premium-only, and `canOpenItem` also returns true. That check reads `ownedProducts`
 * and `accessChecker`, so the owner must assign both before binding. A click passes the last bound
 * archive item to `viewClick`.
 */
package app.ui.list

import android.graphics.Color
import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.image.ImageCropType
import app.image.ImageDisplayer
import app.mediapicker.TimeFormatter
import app.subscription.BillingClient
import androidx.core.content.ContextCompat as ContextColors
import ui.style.contextComponent
import ui.widget.onClick
import ui.widget.tint
import uk.co.valroro.adapter.BaseEndlessListViewHolder2
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItem
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItemType
import uk.co.valroro.disciple.core.service.subscription.dto.OwnedProductsDto
import uk.co.valroro.theme.widget.image.DAppCompatImageView
import uk.co.valroro.theme.widget.layout.DMaterialCardView

class ArchiveItemViewHolder(
    rootView: View,
    private val viewClick: (item: ArchiveItem, ownedProducts: OwnedProductsDto, canOpenItem: Boolean) -> Unit
) : BaseEndlessListViewHolder2<ListItem, Void>(rootView) {

    /**
     * Each view is looked up on first access and may be null when the layout lacks that id; the
     * `?.` calls then skip it.
     */
    private val nameView: TextView? by lazy { itemView.findViewById<TextView>(R.id.name) }
    private val cardImageView: ImageView? by lazy { itemView.findViewById<ImageView>(R.id.card_image) }
    private val premiumBannerIndicator: View? by lazy { itemView.findViewById<View>(R.id.archive_premium_banner_indicator) }
    private val premiumOverlay: View? by lazy { itemView.findViewById<View>(R.id.archive_premium_overlay) }
    private val premiumBannerTextIndicator: View? by lazy { itemView.findViewById<View>(R.id.archive_premium_banner_text_indicator) }
    private val timeView: TextView? by lazy { itemView.findViewById<TextView>(R.id.article_time) }
    private val archiveTypeIcon: DAppCompatImageView? by lazy { itemView.findViewById<DAppCompatImageView>(R.id.archive_type_icon) }
    private val cardViewImage: DMaterialCardView? by lazy { itemView.findViewById<DMaterialCardView>(R.id.card_view_image) }

    /**
     * Starts as an empty owned-products list, so `canOpenItem` checks against nothing until the
     * owner replaces it.
     */
    var ownedProducts: OwnedProductsDto = OwnedProductsDto(ArrayList())
    /**
     * Holds the last archive element bound here and is read by the click listener; it stays null
     * before the first bind, so early clicks do nothing.
     */
    private var boundElement: ListItem.ArchiveListItem? = null
    /**
     * When this stays null, `canOpenItem` returns false and every item stays drawn as locked.
     */
    var accessChecker: BillingClient? = null
    var unlocked: Boolean = false

    /**
     * The listener is set once at creation and reads `boundElement` at click time, so it follows
     * whatever item the recycled holder currently shows.
     */
    init {
        itemView.onClick {
            boundElement?.run {
                viewClick(archiveItem, OwnedProductsDto(), unlocked)
            }
        }
    }

    /**
     * Elements that are not archive items are skipped, and `boundElement` keeps the earlier value.
     */
    override fun bindCustomView(element: ListItem, context: Void?) {
        if (element !is ListItem.ArchiveListItem) {
            return
        }

        this.boundElement = element
        element.archiveItem?.run {

            nameView?.text = name

            // Audio, document and article cards get an outline here, and `bindImage` removes it
            // when the item has image versions.
            if (fileType == ArchiveItemType.AUDIO || fileType == ArchiveItemType.DOCUMENT || fileType == ArchiveItemType.ARTICLE) {
                cardViewImage?.strokeEnabled = true
            }

            // The article drawable is set as the icon for every type; `bindImage` hides the icon
            // when an image will be shown.
            archiveTypeIcon?.tint(ContextColors.getDrawable(archiveTypeIcon!!.context, R.drawable.ic_article))
            archiveTypeIcon?.visibility = View.VISIBLE

            // The time shows only when the file has a publish date that is not hidden. Otherwise
            // articles get blank text, and other types leave `timeView` unchanged.
            if (file?.publishedAt != null && !file!!.hidePublishedDate) {
                timeView?.run {
                    text = TimeFormatter.format(itemView.context, file!!.publishedAt!!.millis)
                }
            } else {
                if (fileType == ArchiveItemType.ARTICLE) {
                    timeView?.run {
                        text = ""
                    }
                }
            }

            // The locked look is applied first: banner and banner text are always shown, and the
            // overlay appears only when image versions exist.
            setPremiumVisibility(premium = true, showBanner = apiImage?.versions != null)
            bindImage(this)
            applyTextColors(appear = true)

            // Both conditions must hold to unlock. For example, an item with `premiumOnly` false
            // but no `accessChecker` still stays locked, because `canOpenItem` returns false.
            if (unlocked || !premiumOnly) {
                if (canOpenItem(this)) {
                    applyTextColors(appear = false)
                    setPremiumVisibility(premium = false, showBanner = false)
                    // Rebinding after the premium change is harmless, because `bindImage` clears
                    // the image before loading again.
                    bindImage(this)
                }
            }
        }
    }

    /**
     * Asks `accessChecker` whether the item is owned, given `ownedProducts`; it returns false when
     * no checker has been set.
     */
    fun canOpenItem(item: ArchiveItem): Boolean {
        return accessChecker?.isArchiveItemOwned(item, ownedProducts) ?: false
    }

    /**
     * Videos always go to `loadMeasured`, even when versions is null. Other types use the
     * "square_480" version when it exists and otherwise fall back to `loadVersionUrl` at 300f. A
     * non-video item without versions is only cleared.
     */
    fun bindImage(item: ArchiveItem) {
        val versions = item.apiImage?.versions
        if (versions != null) {
            archiveTypeIcon?.visibility = View.GONE
            cardViewImage?.strokeEnabled = false
        }

        ImageDisplayer.clearImage(cardImageView!!)
        if (item.fileType == ArchiveItemType.VIDEO) {
            ImageDisplayer.loadMeasured(versions, cardImageView!!, ImageCropType.PLAIN)
        } else if (versions != null) {
            val version = versions.versions["square_480"]
            if (version != null) {
                ImageDisplayer.loadAvatarUrl(version.url, cardImageView!!, ImageCropType.PLAIN)
            } else {
                ImageDisplayer.loadVersionUrl(versions, cardImageView!!, ImageCropType.PLAIN, 300f)
            }
        }
    }

    /**
     * With `premium` false, all three premium views are hidden whatever `showBanner` says.
     */
    private fun setPremiumVisibility(premium: Boolean, showBanner: Boolean) {
        if (premium) {
            premiumBannerIndicator?.visibility = View.VISIBLE
            premiumBannerTextIndicator?.visibility = View.VISIBLE

            if (showBanner) {
                premiumOverlay?.visibility = View.VISIBLE
            } else {
                premiumOverlay?.visibility = View.GONE
            }
        } else {
            premiumBannerIndicator?.visibility = View.GONE
            premiumBannerTextIndicator?.visibility = View.GONE
            premiumOverlay?.visibility = View.GONE
        }
    }

    /**
     * Reads the theme colours "post_text" and "post_detail" for the name and the time.
     */
    private fun applyTextColors(appear: Boolean) {
        val primaryTextColor = contextComponent(nameView!!.context).color("post_text")
        val secondaryTextColor = contextComponent(nameView!!.context).color("post_detail")

        // Rebuilding from the colour's own channels gives the same value, so the undimmed colours
        // equal the theme colours.
        var primaryColor = Color.argb(
            Color.alpha(primaryTextColor),
            Color.red(primaryTextColor),
            Color.green(primaryTextColor),
            Color.blue(primaryTextColor)
        )

        var secondaryColor = Color.argb(
            Color.alpha(secondaryTextColor),
            Color.red(secondaryTextColor),
            Color.green(secondaryTextColor),
            Color.blue(secondaryTextColor)
        )

        // Dim the text while the item cannot be opened
        if (appear) {
            // An alpha of 76 out of 255 gives about 30% opacity, while the red, green and blue
            // channels stay the same.
            primaryColor = Color.argb(
                76,
                Color.red(primaryTextColor),
                Color.green(primaryTextColor),
                Color.blue(primaryTextColor)
            )

            secondaryColor = Color.argb(
                76,
                Color.red(secondaryTextColor),
                Color.green(secondaryTextColor),
                Color.blue(secondaryTextColor)
            )
        }

        // `ColorStateList.valueOf` uses one colour for every view state.
        nameView?.run {
            setTextColor(ColorStateList.valueOf(primaryColor))
        }

        timeView?.run {
            setTextColor(ColorStateList.valueOf(secondaryColor))
        }
    }
}
