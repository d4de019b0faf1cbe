/*
 * Supplies a horizontal group list card to a onefeed group's feed and routes taps on its entries.
 * Construction subscribes to the repository's list pages. Each page state replaces the stored
 * entries and, for a onefeed group, posts a new HorizontalGroupItem. The listener is given to
 * every list view model it builds, so taps come back to handleEntry. handleEntry emits a group key
 * to openGroupSubject or to the wall handler, or emits a search request.
 */
package app.group

import app.account.NotificationHub
import androidx.lifecycle.MutableLiveData
import feed.FeedItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import ui.grouplist2.HorizontalGroupViewModel
import ui.grouplist.HorizontalGroupListController
import ui.grouplist.HorizontalGroupListViewModel
import app.groups.GroupRepository
import app.logging.reportException
import app.paging.ListState
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.kernel.model.value.LayoutType
import uk.co.valroro.disciple.core.repository.groups.model.entity.GroupListEntry
import app.links.WallActionsHandler

class GroupListViewModel(
        private val groupsRepository: GroupRepository,
        private val group: Group?,
        private val feedController: WallActionsHandler,
        private val accountNotificationsRepository: NotificationHub
) {

    private var groups: List<GroupListEntry> = emptyList()

    val disposables = CompositeDisposable()

    val groupsLiveData = MutableLiveData<FeedItem>()

    val openGroupSubject = PublishSubject.create<String>()
    val searchOpenSubject = PublishSubject.create<String>()

    /**
     * Reads the tapped entry from the item's LiveData. A null value is ignored.
     */
    private val listener = object : HorizontalGroupListController {
        override fun onItemSelected(list: HorizontalGroupListViewModel, item: HorizontalGroupViewModel) {
            (item.entryLiveData.value as GroupListEntry?)?.let { onEntryClicked(it) }
        }
    }

    /**
     * Pages load on a background scheduler and results arrive on the scheduler from AndroidSchedulers.mainThread().
     * The featured pager subscription starts at construction.
     */
    init {
        disposables.add(groupsRepository.getGroupListPages()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::onGroupsLoaded, ::onGroupsError))

        // The disposable from the featured pager is kept next to the page subscription.
        disposables.add(groupsRepository.getFeaturedGroupsPager())
    }

    /**
     * Items replace the stored list rather than append to it. The list is stored even when no card
     * is posted, which happens when the group is null or not onefeed.
     */
    private fun onGroupsLoaded(state: ListState<GroupListEntry>) {
        groups = state.items
        val group = group
        if (group != null) {
            if (group.onefeed) {
                groupsLiveData.postValue(FeedItem.HorizontalGroupItem(createGroupList(groups)))
            }
        }
    }

    private fun createGroupList(groups: List<GroupListEntry>): HorizontalGroupListViewModel {
        return HorizontalGroupListViewModel(groups, listener)
    }

    private fun onGroupsError(e: Throwable) {
        GroupListViewModel::class.reportException(e, "groupsRepository.groupsListSubject()")
    }

    private fun onEntryClicked(entry: GroupListEntry) {
        handleEntry(entry)
    }

    /**
     * A group item with a null key does nothing, and no unread count is cleared. An IMMERSIVE
     * layout goes to openGroupSubject, and any other layout goes to the wall handler. The footer
     * always emits the same fixed string.
     */
    fun handleEntry(entry: GroupListEntry) {
        when (entry) {
            is GroupListEntry.GroupItem -> entry.group.key?.let {
                when (entry.group.layout) {
                    LayoutType.IMMERSIVE -> openGroupSubject.onNext(it)
                    else -> feedController.openGroupEvents.onNext(it)
                }
                // Unread count is cleared only after the open event has been emitted.
                accountNotificationsRepository.clearUnreadCount(entry.group.key ?: "")
            }
            is GroupListEntry.GroupFooter ->  searchOpenSubject.onNext("OPEN SEARCH")
        }
    }

    /**
     * Only onefeed groups restart the pager. Each call adds one more disposable.
     */
    fun refresh() {
        val group = group
        if (group?.onefeed == true) {
            disposables.add(groupsRepository.getFeaturedGroupsPager())
        }
    }

}
