/*
 * Adapts a list of ArchiveItem into rows whose layout is chosen per item from the current view
 * mode and item type. The chosen layout is inflated, and every row is bound with
 * ArchiveItemViewHolder. The adapter's mode flags, owned products and billing client are copied
 * into each holder just before the base binding runs, so holders read them from their own fields.
 * Clicks go from the holder straight to onArchiveClicked.
 */
package app.archive

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.list.CustomEndlessListAdapter
import app.subscription.BillingClient
import uk.co.valroro.adapter.BaseEndlessListViewHolder2
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItem
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItemType
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveViewType
import uk.co.valroro.disciple.core.service.subscription.dto.OwnedProductsDto

class ArchiveAdapter(private val billingServiceManager: BillingClient?, val onArchiveClicked: (ArchiveItem, Int, OwnedProductsDto, Boolean, Boolean) -> Unit) :
        CustomEndlessListAdapter<ArchiveItem, Nothing>(loaderLayout = R.layout.empty_dummy, emptyLayout = R.layout.fragment_empty, customLayout = R.layout.item_archive_folder) {

    /**
     * These four values are read only in onBindViewHolder, so reassigning them changes a row only
     * when it is next bound.
     */
    var selectionMode: Boolean = false
    var downloadEnabled: Boolean = false
    var archiveViewType = ArchiveViewType.FOLDER
    var ownedProducts = OwnedProductsDto(ArrayList())

    override fun isLoadingEnabled() = false

    override fun createCustomViewHolder(view: View, viewType: Int): BaseEndlessListViewHolder2<ArchiveItem, Nothing> {
        return ArchiveItemViewHolder(view, onArchiveClicked)
    }

    /**
     * With no source items, the base layout is used. In LIST mode every item shares one layout.
     * Otherwise a download-archive folder wins over its fileType: an AUDIO item that is a download
     * folder gets item_archive_download. VIDEO and LIVE_STREAM share the video layout.
     */
    override fun getCustomLayout(position: Int): Int {
        if (sourceItems.isEmpty()) {
            return super.getCustomLayout(position)
        }
        val item: ArchiveItem = getItemAt(position)
        return if (archiveViewType == ArchiveViewType.LIST) {
            R.layout.item_archive_list_item
        } else {
            if (item.isDownloadArchiveFolder()) {
                R.layout.item_archive_download
            } else {
                when (item.fileType) {
                    ArchiveItemType.AUDIO -> R.layout.item_archive_audio_item
                    ArchiveItemType.VIDEO, ArchiveItemType.LIVE_STREAM -> R.layout.item_archive_video_item
                    ArchiveItemType.DOCUMENT -> R.layout.item_archive_document_item
                    ArchiveItemType.FOLDER -> R.layout.item_archive_folder
                    ArchiveItemType.ARTICLE -> R.layout.item_archive_article_item
                    else -> R.layout.item_archive_item
                }
            }
        }
    }

    override fun inflateCustomItemLayout2(context: Context, viewType: Int, parent: ViewGroup): View {
        // viewType is inflated directly as the layout resource. Because the root is null, the
        // layout params of its root element are not applied.
        return LayoutInflater.from(context).inflate(viewType, null)
    }

    override fun onBindViewHolder(holder: BaseEndlessListViewHolder2<ArchiveItem, Nothing>, i: Int) {
        if (holder is ArchiveItemViewHolder) {
            holder.premiumAccessible = selectionMode
            holder.selected = downloadEnabled
            holder.ownedProducts = ownedProducts
            holder.accessChecker = billingServiceManager
            holder.viewType = archiveViewType
        }
        super.onBindViewHolder(holder, i)
    }
}
