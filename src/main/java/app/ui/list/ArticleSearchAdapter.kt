/*
 * Adapter for article search results that shows archive items as article rows and everything else
 * as header rows. The layout resource id doubles as the view type: getCustomLayout picks it,
 * inflateCustomItemLayout2 inflates it directly and createCustomViewHolder maps it back to a
 * holder. Purchase state is held here and pushed into each article holder when it is bound.
 */
package app.ui.list

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.list.CustomEndlessListAdapter
import app.subscription.BillingClient
import app.ui.list.ListItem.ArchiveListItem
import uk.co.valroro.adapter.BaseEndlessListViewHolder2
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItem
import uk.co.valroro.disciple.core.service.subscription.dto.OwnedProductsDto

class ArticleSearchAdapter(
        private val articleClick: (ArchiveItem, OwnedProductsDto, Boolean) -> Unit
) : CustomEndlessListAdapter<ListItem, Void>(headerLayoutRes = R.layout.item_search_header,
        loadingLayoutRes = R.layout.shimmer_item_friends_and_followings,
        itemLayoutRes = R.layout.item_search_member) {

    private val articleLayout = R.layout.item_search_article
    private val headerLayout = R.layout.item_search_header
    private var billingRepository: BillingClient? = null
    var purchasesOnly: Boolean = false

    /**
     * Starts as an empty product list until setOwnedProducts is called.
     */
    private var ownedProducts: OwnedProductsDto = OwnedProductsDto(arrayListOf())

    /**
     * The returned layout id is used as the view type, so each distinct row kind needs a distinct
     * layout id.
     */
    override fun getCustomLayout(position: Int): Int {
        return when (sourceItems[position]) {
            is ArchiveListItem ->
                articleLayout
            else ->
                headerLayout
        }
    }

    override fun createCustomViewHolder(view: View, viewType: Int) = when (viewType) {
        articleLayout ->
            ArchiveItemViewHolder(view, articleClick)
        else ->
            SearchResultViewHolder(view)
    }

    /**
     * Purchase fields are set before the base bind runs, so the holder's bind already sees the
     * current values.
     */
    override fun onBindViewHolder(holder: BaseEndlessListViewHolder2<ListItem, Void>, position: Int) {
        when (holder) {
            is ArchiveItemViewHolder -> {
                holder.unlocked = purchasesOnly
                holder.accessChecker = billingRepository
                holder.ownedProducts = ownedProducts
            }
        }
        super.onBindViewHolder(holder, position)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setBillingRepository(billingRepository: BillingClient) {
        this.billingRepository = billingRepository
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setOwnedProducts(ownedProductsDto: OwnedProductsDto) {
        ownedProducts = ownedProductsDto
        notifyDataSetChanged()
    }

    override fun inflateCustomItemLayout2(context: Context, viewType: Int, parent: ViewGroup): View {
        // viewType is inflated as a layout resource, which only works because getCustomLayout
        // returns layout ids as view types.
        return LayoutInflater.from(context).inflate(viewType, parent, false)
    }
}
