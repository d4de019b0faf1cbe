package app.groups2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.analytics.AnalyticsEventTracker
import app.groups.GroupRepository
import app.inapp.events.InAppEvent
import app.inapp.events.InAppEventHub
import app.inapp.events.MembershipAction
import app.members.MembersApi
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.kernel.model.value.MembershipType
import uk.co.valroro.disciple.core.kernel.model.value.UserMembership
import uk.co.valroro.domain.members.list.MembersFragment
import app.avatar.AvatarWidgetViewModel
import wall.members.MembersController
import wall.members.MembersModel
import wall.members.OpenMembersData
import wall.members.toMemberItems

/**
 * Exposes group, membership and member list state as LiveData for the screen.
 */
class GroupViewModel(
    private val membersRepository: MembersApi,
    private val groupsRepository: GroupRepository,
    private val postTracker: AnalyticsEventTracker,
    private val discipleEventBus: InAppEventHub
) : ViewModel() {

    /**
     * Every request this model starts is added here so onCleared can dispose them together.
     */
    private val subscriptions = yc.a_2()

    val group = MutableLiveData<Group>()
    val cancelledGroupKey = MutableLiveData<String>()
    val joinedGroup = MutableLiveData<Group>()
    val leftGroupKey = MutableLiveData<String>()

    val loading = MutableLiveData<Boolean>()
    val adminMembers = MutableLiveData<MembersModel>()
    val newMembers = MutableLiveData<MembersModel>()
    val members = MutableLiveData<MembersModel>()
    val avatarKey = MutableLiveData<String>()
    val moreInfoData = MutableLiveData<OpenMembersData>()
    val groupInfoData = MutableLiveData<OpenMembersData>()

    /**
     * Drives the admins list; unlike secondaryListener it also sends analytics before forwarding.
     */
    private val primaryListener = object : MembersController {
        override fun onAvatarClick(avatarWidgetVm: AvatarWidgetViewModel) {
            postTracker.trackGroupAdminAvatarClick(
                AnalyticsEventTracker.GroupSource.GROUP,
                AnalyticsEventTracker.FeedSource.MORE_INFO
            )
            avatarKey.m(avatarWidgetVm.avatarKey)
        }

        override fun showMembers(data: OpenMembersData) {
            postTracker.trackGroupAdminViewAllClick(
                AnalyticsEventTracker.GroupSource.GROUP,
                AnalyticsEventTracker.FeedSource.MORE_INFO
            )
            moreInfoData.m(data)
        }
    }

    /**
     * Drives the new and community member lists; it only forwards clicks, with no tracking.
     */
    private val secondaryListener = object : MembersController {
        override fun onAvatarClick(avatarWidgetVm: AvatarWidgetViewModel) {
            avatarKey.m(avatarWidgetVm.avatarKey)
        }

        override fun showMembers(data: OpenMembersData) {
            groupInfoData.m(data)
        }
    }

    /**
     * On failure only loading is set to true; no error value is exposed to observers.
     */
    fun cancelMembership(groupKey: String) {
        val subscription = membersRepository
            .cancelMembershipRequest(groupKey)
            .X {
                it.handle(
                    ifError = {
                        showLoading()
                    },
                    ifSuccess = {
                        cancelledGroupKey.m(groupKey)
                        discipleEventBus.publish(InAppEvent.MemberEvent(MembershipAction.CANCEL, groupKey))
                    })
            }
        subscriptions.c(subscription)
    }

    /**
     * Joins with an empty string as the second argument.
     */
    fun joinGroup(groupKey: String) {
        val subscription = membersRepository
            .joinGroup(groupKey, "")
            .X {
                it.handle(
                    ifError = {
                        showLoading()
                    },
                    ifSuccess = {
                        joinedGroup.m(it)
                        discipleEventBus.publish(InAppEvent.MemberEvent(MembershipAction.JOIN, groupKey))
                    })
            }
        subscriptions.c(subscription)
    }

    /**
     * After leaving, the group cache is cleared and the featured pager reloaded before the group
     * is fetched again, so later reads do not return the old membership.
     */
    fun leaveGroup(groupKey: String) {
        val subscription = membersRepository
            .leaveGroup(groupKey)
            .X {
                it.handle(
                    ifError = {
                        showLoading()
                    },
                    ifSuccess = {
                        // clear pager, observable etc
                        groupsRepository.clearGroupCache()
                        // and load new group data
                        subscriptions.c(groupsRepository.getFeaturedGroupsPager())

                        discipleEventBus.publish(InAppEvent.MemberEvent(MembershipAction.LEAVE, groupKey))

                        leftGroupKey.m(groupKey)
                        discipleEventBus.publish(InAppEvent.MemberEvent(MembershipAction.LEAVE, groupKey))

                        loadGroup(groupKey)
                    })
            }
        // The reload started inside ifSuccess is added to the same container, so it is disposed
        // with the rest.
        subscriptions.c(subscription)
    }

    /**
     * Does nothing unless the group highlights admins; key must be non-null here or this throws.
     */
    private fun loadGroupAdmins(group: Group) {
        if (!group.highlightAdmins) return
        val groupKey = group.key!!

        // Runs on one scheduler and delivers on another before touching LiveData; errors are
        // ignored.
        val subscription = groupsRepository.getGroupAdminMembers(groupKey)
            .b0(rd.a_2.b())
            .O(xc.a_2.a())
            .X {
                it.handle(ignoreError, { friendsWithTotalCount ->
                    val models = friendsWithTotalCount.toMemberItems(groupKey, MembersFragment.ListType.ADMINS)
                    // An empty admin list publishes nothing, so observers keep any previous value.
                    if (models.isNotEmpty()) {
                        val model = MembersModel(controller = primaryListener, groupKey = groupKey)
                        model.showAdmins(groupKey, models, friendsWithTotalCount.totalCount)
                        adminMembers.m(model)
                    }
                })
            }
        subscriptions.c(subscription)
    }

    /**
     * On success the group is published first, then the three member lists load in parallel.
     */
    fun loadGroup(groupKey: String) {
        val subscription = groupsRepository
            .getGroup(groupKey)
            .X {
                it.handle(ifError = {
                    showLoading()
                }, ifSuccess = {
                    group.m(it)
                    loadGroupAdmins(it)
                    loadNewGroupMembers(it)
                    loadGroupMembers(it)
                })
            }
        subscriptions.c(subscription)
    }

    /**
     * Skipped for a private group the user is not a member of, since members are not shown then.
     */
    private fun loadGroupMembers(g: Group) {
        val r = g.membershipType == MembershipType.PRIVATE && g.membershipStatus != UserMembership.MEMBER
        if (r) return
        val groupKey = g.key!!
        groupsRepository
            .getGroupMembers(groupKey)
            .b0(rd.a_2.b())
            .O(xc.a_2.a())
            .X {
                it.handle(ignoreError, { friendsWithTotalCount ->
                    val models = friendsWithTotalCount.toMemberItems(groupKey, MembersFragment.ListType.GROUP)
                    if (models.isNotEmpty()) {
                        val model = MembersModel(controller = secondaryListener, groupKey = groupKey)
                        model.showCommunityMembers(groupKey, models, friendsWithTotalCount.totalCount)
                        members.m(model)
                    }
                })
            }.also { subscriptions.c(it) }
    }

    /**
     * Does nothing unless the group highlights new members; key must be non-null.
     */
    private fun loadNewGroupMembers(g: Group) {
        if (!g.highlightNewMembers) return
        val groupKey = g.key!!

        val subscription = groupsRepository.getGroupNewMembers(groupKey)
            .b0(rd.a_2.b())
            .O(xc.a_2.a())
            .X {
                it.handle(ignoreError, { friendsWithTotalCount ->
                    val models = friendsWithTotalCount.toMemberItems(groupKey, MembersFragment.ListType.GROUP_NEW)
                    if (models.isNotEmpty()) {
                        val model = MembersModel(controller = secondaryListener, groupKey = groupKey)
                        model.showNewGroupMembers(groupKey, models, friendsWithTotalCount.totalCount)
                        newMembers.m(model)
                    }
                })
            }
        subscriptions.c(subscription)
    }

    /**
     * Disposes all tracked requests so no callback writes LiveData after the model is cleared.
     */
    override fun onCleared() {
        subscriptions.e()
    }

    private fun showLoading() {
        loading.m(true)
    }

    /**
     * Shared error handler for the member list loads: the error is dropped and nothing is
     * published.
     */
    private object ignoreError : (BasicError) -> Unit {
        override fun invoke(p1: BasicError) {}
    }
}
