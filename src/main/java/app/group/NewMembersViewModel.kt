/*
 * Loads two optional new-member cards for a group feed: the group's new members and app-wide new
 * members. Each is fetched from GroupRepository on the io scheduler and delivered on the main
 * thread. A successful non-empty result fills that card's MembersModel and posts a MembersCardItem
 * to its own LiveData, while an error result or exception posts null. Both models share one
 * listener, which records analytics and then sends view-all clicks to membersUpdates and avatar
 * clicks to the WallController. The constructor runs the loads once, updateGroup runs them again
 * and dispose cancels pending ones.
 */
package app.group

import app.analytics.AnalyticsEventTracker
import app.analytics.AnalyticsEventTracker.FeedSource
import app.analytics.AnalyticsEventTracker.GroupSource
import androidx.lifecycle.MutableLiveData
import app.avatar.AvatarWidgetViewModel
import feed.FeedItem
import app.groups.FriendsWithTotalCount
import app.groups.GroupRepository
import core.kernel.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import app.logging.reportException
import wall.members.MembersController
import wall.members.MembersModel
import wall.members.OpenMembersData
import wall.members.toMemberItems
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.domain.members.list.MembersFragment
import app.wall.WallController
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * View model for new members card
 */
class NewMembersViewModel(
  private val groupKey: String,
  private val groupsRepository: GroupRepository,
  private val appRepository: AppRepository,
  private val feedController: WallController,
  private val postTracker: AnalyticsEventTracker,
  private var group: Group?
) {

  /**
   * Holds every in-flight repository subscription so that dispose can cancel them together.
   * Because clear is used, later updateGroup calls can still add to it.
   */
  private val disposables = CompositeDisposable()

  val groupNewMembersState = MutableLiveData<FeedItem?>()
  val appNewMembersState = MutableLiveData<FeedItem?>()

  /**
   * Fired when the member list should be opened
   */
  val membersUpdates = PublishSubject.create<OpenMembersData>()

  private val membersListener = MembersListener()

  private val groupMembersSource = MembersModel(controller = membersListener, groupKey = groupKey)
  /**
   * Each card has its own model, so filling the app card never overwrites the group card's items.
   * Both models report to the same listener.
   */
  private val appMembersSource = MembersModel(controller = membersListener, groupKey = groupKey)

  init {
    updateGroup(group)
  }

  private fun subscribeGroupNewMembers(result: Result<BasicError, FriendsWithTotalCount>) {
    result.fold(
      {
        groupNewMembersState.postValue(null)
      },
      {
        val items = it.toMemberItems(groupKey, MembersFragment.MembersType.GROUP_NEW)
        // An empty list posts nothing, so the card's LiveData keeps whatever value it had before.
        if (items.isNotEmpty()) {
          groupMembersSource.showNewGroupMembers(groupKey, items, it.totalCount)
          groupNewMembersState.postValue(FeedItem.MembersCardItem(groupMembersSource))
        }
      }
    )
  }

  private fun onGroupNewMembersError(e: Throwable) {
    reportException(NewMembersViewModel::class, e, "groupsRepository.getGroupNewMembers($groupKey)")
    groupNewMembersState.postValue(null)
  }

  private fun subscribeAppNewMembers(result: Result<BasicError, FriendsWithTotalCount>) {
    result.fold(
      {
        appNewMembersState.postValue(null)
      },
      {
        val items = it.toMemberItems(null, MembersFragment.MembersType.APP_NEW)
        if (items.isNotEmpty()) {
          appMembersSource.showNewAppMembers(items, it.totalCount)
          appNewMembersState.postValue(FeedItem.MembersCardItem(appMembersSource))
        }
      }
    )
  }

  private fun onAppNewMembersError(e: Throwable) {
    appNewMembersState.postValue(null)
    reportException(NewMembersViewModel::class, e, "groupsRepository.getAppNewMembers()")
  }

  fun dispose() {
    disposables.clear()
  }

  fun updateGroup(group: Group?) {
    this.group = group
    // Comparing with true means a null group or a null flag skips the load.
    if (group?.highlightNewMembers == true) {
      val groupNewMembersDisposable = groupsRepository.getGroupNewMembers(groupKey)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ subscribeGroupNewMembers(it) }, { onGroupNewMembersError(it) })
      disposables.add(groupNewMembersDisposable)
    }
    // The app-wide card also needs the app feature switch. With a null group neither load runs,
    // and both LiveData keep their values.
    if (group?.onefeed == true && appRepository.appFeatures().areNewMembersInActivityFeedEnabled()) {
      val appNewMembersDisposable = groupsRepository.getAppNewMembers()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ subscribeAppNewMembers(it) }, { onAppNewMembersError(it) })
      disposables.add(appNewMembersDisposable)
    }
  }

  /**
   * Tracks clicks on the members cards and forwards them
   */
  private inner class MembersListener : MembersController {
    override fun showMembers(data: OpenMembersData) {
      // The group is read at click time, so a later updateGroup changes the reported source.
      val groupSource = if (group?.onefeed == true) GroupSource.ACTIVITY_FEED else GroupSource.GROUP
      postTracker.trackNewMembersViewAllClick(groupSource, FeedSource.FEED)
      membersUpdates.onNext(data)
    }

    override fun onAvatarClick(avatarWidgetVm: AvatarWidgetViewModel) {
      val groupSource = if (group?.onefeed == true) GroupSource.ACTIVITY_FEED else GroupSource.GROUP
      postTracker.trackNewMembersAvatarClick(groupSource, FeedSource.FEED)
      // Avatar clicks go to the wall controller's onFeedRefreshed, not to membersUpdates.
      feedController.onFeedRefreshed(avatarWidgetVm)
    }
  }
}
