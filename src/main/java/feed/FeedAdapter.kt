/*
 * Shows a list of FeedItem values, each drawn by a widget chosen by its subtype. getItemViewType
 * maps the item to a view-type constant, and onCreateViewHolder turns that constant back into a
 * holder that wraps a fresh widget. The diff callback passed to BaseAdapter compares items by
 * view-model id and never matches account header items, so those items are always rebound. One
 * PublishSubject is shared by every attached wall and invite holder. updateVisibleRange pushes
 * into it the ids of the items in a new visible range, and each of those holders reacts to them on
 * its own.
 */
package feed

import android.view.ViewGroup
import account.header.AccountHeaderFieldsWidget
import account.header.AccountHeaderView
import account.header.BadgesSectionWidget
import app.adapter.BaseAdapter
import app.adapter.BaseHolder
import app.adapter.DiffCallback
import app.adapter.HolderView
import app.analytics.InviteTracker
import app.emaildigest.EmailDigestWidget
import app.loading.LoadingView
import uk.co.valroro.widgets.poll.PollWidget
import app.wall.WallWidget
import app.evrevan.EvreVanView
import io.reactivex.subjects.PublishSubject
import ui.grouplist.HorizontalGroupListWidget
import uk.co.valroro.widgets.wall.members.MembersCardWidget

class FeedAdapter(private val inviteTracker: InviteTracker) :
    BaseAdapter<HolderView, FeedItem>(object : DiffCallback<FeedItem>() {

    /**
     * Two items match when their view models have the same id. A match also requires that neither
     * item is an account header.
     */
    override fun areItemsTheSame(oldItemPosition: Int, oldItem: FeedItem, newItemPosition: Int, newItem: FeedItem): Boolean {
        return oldItem.viewModel().id == newItem.viewModel().id &&
            !isAccountHeader(newItem) &&
            !isAccountHeader(oldItem)
    }

    /**
     * Contents match only if the wall processing state is also the same. For example, a wall post
     * whose id stays the same but whose isProcessing turns from false to true counts as changed,
     * so it is rebound.
     */
    override fun areContentsTheSame(oldItemPosition: Int, oldItem: FeedItem, newItemPosition: Int, newItem: FeedItem): Boolean {
        return oldItem.viewModel().id == newItem.viewModel().id &&
            isProcessingWall(oldItem) == isProcessingWall(newItem) &&
            !isAccountHeader(newItem) &&
            !isAccountHeader(oldItem)
    }

    /**
     * This is true only for WallItem entries whose view model reports isProcessing. Every other
     * subtype gives false, so for those types the state comparison is always equal.
     */
    private fun isProcessingWall(item: FeedItem): Boolean {
        return item is FeedItem.WallItem && item.viewModel().isProcessing
    }

    // Account header items never count as the same item, so they are always rebound.
    private fun isAccountHeader(item: FeedItem): Boolean {
        return item is FeedItem.AccountHeaderFieldsItem || item is FeedItem.AccountHeaderItem
    }

}) {

    companion object {
        /**
         * These constants are not declared in numeric order. Each value must stay distinct and
         * must agree between getItemViewType and onCreateViewHolder.
         */
        private const val WALL = 1
        private const val LOADING_WALL = 2
        private const val HORIZONTAL_GROUP = 3
        private const val INVITE_WALL = 5
        private const val POLL = 4
        private const val ACCOUNT_HEADER = 6
        private const val ACCOUNT_HEADER_FIELDS = 7
        private const val ACCOUNT_EMAIL_DIGEST = 8
        private const val MEMBERS_COMPONENT = 9
        private const val BADGES_SECTION = 10
    }

    // A PublishSubject hands each id only to the subscribers present at the moment of emission. A
    // holder that is not attached yet misses any id emitted before it attached.
    private val visibleSubject: PublishSubject<String> = PublishSubject.create()
    // The value (-1, -1) can never equal a real range, so the first call to updateVisibleRange
    // always emits.
    private var visibleRange: Pair<Int, Int> = Pair(-1, -1)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder = with(parent.context) {
        // Any view type not listed here falls back to a plain WallWidget inside a ViewWrapper, not
        // a WallWidgetHolder. Such a holder receives no visible events.
        return when (viewType) {
            WALL -> WallWidgetHolder(WallWidget(this))
            HORIZONTAL_GROUP -> BaseHolder(ViewWrapper(HorizontalGroupListWidget(this)))
            POLL -> BaseHolder(ViewWrapper(PollWidget(this)))
            LOADING_WALL -> BaseHolder(ViewWrapper(LoadingView(this)))
            INVITE_WALL -> InviteWidgetHolder(EvreVanView(this), inviteTracker)
            ACCOUNT_HEADER -> BaseHolder(ViewWrapper(AccountHeaderView(this)))
            ACCOUNT_HEADER_FIELDS -> BaseHolder(ViewWrapper(AccountHeaderFieldsWidget(this)))
            ACCOUNT_EMAIL_DIGEST -> BaseHolder(ViewWrapper(EmailDigestWidget(this)))
            MEMBERS_COMPONENT -> BaseHolder(ViewWrapper(MembersCardWidget(this)))
            BADGES_SECTION -> BaseHolder(ViewWrapper(BadgesSectionWidget(this)))
            else -> BaseHolder(ViewWrapper(WallWidget(this)))
        }
    }

    // Attaching subscribes the wall and invite holders to the shared subject. Their
    // bindVisibleEvents disposes any earlier subscription first, so a holder attached many times
    // still holds only one subscription.
    override fun onViewAttachedToWindow(holder: BaseHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is WallWidgetHolder)
            holder.bindVisibleEvents(visibleSubject)

        if (holder is InviteWidgetHolder)
            holder.bindVisibleEvents(visibleSubject)
    }

    // Horizontal group lists save their scroll state when they leave the window, so the state can
    // be restored if the same widget is shown again.
    override fun onViewDetachedFromWindow(holder: BaseHolder) {
        super.onViewDetachedFromWindow(holder)
        val view = holder.holderView().view()
        if (view is HorizontalGroupListWidget) {
            view.saveScrollState()
        }
    }

    // Returns null instead of throwing for any position outside 0 until items.size. That includes
    // every position when the list is empty.
    fun getItem(position: Int): FeedItem? {
        if (position in 0..(items.size - 1)) {
            return items[position]
        }
        return null
    }

    // Emits the ids of the items in the range, clamped to the adapter's bounds.
    fun emitIdsInRange(start: Int, end: Int) {
        (0.coerceAtLeast(start)..end.coerceAtMost(itemCount - 1))
            .filter { it in start..end }
            .mapNotNull { getItem(it)?.id }
            .forEach { visibleSubject.onNext(it) }
    }

    // Emits only when the range changes. For example, (0,3) followed by (0,3) emits nothing. Going
    // from (0,3) to (1,4) emits the ids at positions 1 to 4, even though three of them were
    // already visible.
    fun updateVisibleRange(start: Int, end: Int) {
        if (visibleRange.first != start || visibleRange.second != end) {
            emitIdsInRange(start, end)
            visibleRange = Pair(start, end)
        }
    }

    // The when has no else branch, because FeedItem is sealed. Adding a new subtype therefore
    // fails to compile here until it is mapped. Indexing items directly throws if the position is
    // out of range.
    override fun getItemViewType(position: Int) = when (items[position]) {
        is FeedItem.HorizontalGroupItem -> HORIZONTAL_GROUP
        is FeedItem.WallItem -> WALL
        is FeedItem.LoadingItem -> LOADING_WALL
        is FeedItem.AccountHeaderItem -> ACCOUNT_HEADER
        is FeedItem.AccountHeaderFieldsItem -> ACCOUNT_HEADER_FIELDS
        is FeedItem.EmailDigestItem -> ACCOUNT_EMAIL_DIGEST
        is FeedItem.MembersCardItem -> MEMBERS_COMPONENT
        is FeedItem.BadgesSectionItem -> BADGES_SECTION
        is FeedItem.InviteWallItem -> INVITE_WALL
    }

}
