/*
 * Adapter for the combined search screen, mixing groups, hashtags, members, articles and section
 * headers in one list. Each item class maps to a layout id in getCustomLayout; that id is the view
 * type that inflateCustomItemLayout2 inflates and createCustomViewHolder turns into a holder with
 * the matching click callback. Article rows also get purchase state from this adapter during
 * binding, and the setters rebind all rows when that state changes.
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
import app.ui.list.ListItem.FriendItem
import app.ui.list.ListItem.GroupItem
import app.ui.list.ListItem.HashtagListItem
import app.ui.list.ListItem.SeeAllHeaderItem
import app.ui.list.ListItem.SeeAllSectionItem
import uk.co.valroro.adapter.BaseEndlessListViewHolder2
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItem
import uk.co.valroro.disciple.core.repository.hashtags.model.HashtagItem
import uk.co.valroro.disciple.core.service.subscription.dto.OwnedProductsDto

/**
 * The two see-all callbacks take no arguments, so the screen must already know which section to
 * expand.
 */
class SearchSectionsAdapter(
        private val hashtagClick: (HashtagItem) -> Unit,
        private val groupClick: (Group) -> Unit,
        private val memberClick: (Friend) -> Unit,
        private val articleClick: (ArchiveItem, OwnedProductsDto, Boolean) -> Unit,
        private val seeAllMembersClick: () -> Unit,
        private val seeAllArticlesClick: () -> Unit
) : CustomEndlessListAdapter<ListItem, Void>(headerLayoutRes = R.layout.item_search_header,
        loadingLayoutRes = R.layout.shimmer_item_friends_and_followings,
        itemLayoutRes = R.layout.item_search_hashtag) {

    private val groupLayout = R.layout.item_search_group
    private val hashtagLayout = R.layout.item_search_hashtag
    private val memberLayout = R.layout.item_search_member
    private val articleLayout = R.layout.item_search_article
    private val headerLayout = R.layout.item_search_header
    private val membersHeaderLayout = R.layout.item_search_header_members
    private val articlesHeaderLayout = R.layout.item_search_header_articles
    /**
     * Null until setBillingRepository is called, so article holders bound before that receive a
     * null access checker.
     */
    private var billingRepository: BillingClient? = null
    private var ownedProducts: OwnedProductsDto = OwnedProductsDto(arrayListOf())

    var purchasesOnly: Boolean = false

    /**
     * Branches are tested top to bottom and the first match wins; any item class not listed falls
     * through to the plain header layout.
     */
    override fun getCustomLayout(position: Int): Int {
        return when (sourceItems[position]) {
            is GroupItem ->
                groupLayout
            is ArchiveListItem ->
                articleLayout
            is HashtagListItem ->
                hashtagLayout
            is FriendItem ->
                memberLayout
            is ArchiveListItem ->
                articleLayout
            is SeeAllSectionItem ->
                membersHeaderLayout
            is SeeAllHeaderItem ->
                articlesHeaderLayout
            else ->
                headerLayout
        }
    }

    override fun inflateCustomItemLayout2(context: Context, viewType: Int, parent: ViewGroup): View {
        // Works only because every view type produced by getCustomLayout is a layout resource id.
        return LayoutInflater.from(context).inflate(viewType, parent, false)
    }

    /**
     * Each layout id below must match one returned by getCustomLayout; if two layout fields held
     * the same id, the first branch here would win for both.
     */
    override fun createCustomViewHolder(view: View, viewType: Int) = when (viewType) {
        groupLayout ->
            GroupViewHolder(view, groupClick)
        hashtagLayout ->
            HashtagViewHolder(view, hashtagClick)
        memberLayout ->
            FriendViewHolder(view, memberClick)
        membersHeaderLayout ->
            SeeAllSectionViewHolder(view, seeAllMembersClick)
        articlesHeaderLayout ->
            SeeAllHeaderViewHolder(view, seeAllArticlesClick)
        articleLayout ->
            ArchiveItemViewHolder(view, articleClick)
        else ->
            SearchResultViewHolder(view)
    }

    /**
     * Only article holders get purchase state, and it is assigned before the base bind so their
     * bind reads the latest values.
     */
    override fun onBindViewHolder(holder: BaseEndlessListViewHolder2<ListItem, Void>, position: Int) {
        when (holder) {
            is ArchiveItemViewHolder -> {
                holder.unlocked = purchasesOnly
                holder.ownedProducts = ownedProducts
                holder.accessChecker = billingRepository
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
}
