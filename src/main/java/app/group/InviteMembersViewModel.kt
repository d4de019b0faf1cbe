/*
 * Posts an invite-wall feed item when the feature flag is on and the group has onefeed set. Clicks
 * on that item's tile become true events on inviteWallClicked.
 */
package app.group

import androidx.lifecycle.MutableLiveData
import feed.FeedItem
import io.reactivex.subjects.PublishSubject
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import app.evrevan.InviteListener
import app.evrevan.InviteViewModel

/**
 * View model for invite friends card
 */
class InviteMembersViewModel(
  private val inviteMemberFeatureActive: Boolean
) {

  val state = MutableLiveData<FeedItem>()

  /**
   * Fired when invite wall tile is clicked
   */
  val inviteWallClicked = PublishSubject.create<Boolean>()

  private val inviteWallListener = object : InviteListener {
    override fun onInviteClicked(inviteWallWidgetVM: InviteViewModel) {
      inviteWallClicked.onNext(true)
    }
  }

  fun showInviteWall(group: Group?) {
    // A null group, a false onefeed or an inactive feature leaves state unchanged rather than
    // clearing it.
    if (inviteMemberFeatureActive && group != null && group.onefeed) {
      state.postValue(
        FeedItem.InviteWallItem(
          InviteViewModel(
            controller = inviteWallListener
          )
        )
      )
    }
  }
}
