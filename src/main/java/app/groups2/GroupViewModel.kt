/*
 * Loads a group with up to three member sections, and runs join, cancel-request and leave actions,
 * reporting results through LiveData. loadGroup posts the fetched group and then starts the admin,
 * new-member and member loads, each gated by a flag on the group. Each section is wrapped in a
 * MembersModel tied to one of two MembersController objects, which turn avatar and view-all clicks
 * into LiveData posts. Every subscription, including those started inside callbacks, goes into one
 * CompositeDisposable that onCleared empties. Successful membership actions post their result and
 * publish an InAppEvent, and a successful leave also reloads the group.
 */
package app.groups2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.analytics.AnalyticsEventTracker
import app.groups.GroupRepository
import app.inapp.events.InAppEvent
import app.inapp.events.InAppEventHub
import app.inapp.events.MembershipAction
import app.members.MembersApi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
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

class GroupViewModel(
    private val membersRepository: MembersApi,
    private val groupsRepository: GroupRepository,
    private val postTracker: AnalyticsEventTracker,
    private val discipleEventBus: InAppEventHub
) : ViewModel() {

    /**
     * Holds every subscription made here, including ones added from inside success callbacks, so
     * onCleared can stop all of them at once.
     */
    private val subscriptions = CompositeDisposable()

    /**
     * The outcome fields are set with postValue, which accepts calls from any thread, because the
     * group and membership streams here are subscribed without observeOn.
     */
    val group = MutableLiveData<Group>()
    val cancelledGroupKey = MutableLiveData<String>()
    val joinedGroup = MutableLiveData<Group>()
    val leftGroupKey = MutableLiveData<String>()

    /**
     * Only ever posted as true, by showLoading from error branches; nothing here sets it back to
     * false.
     */
    val loading = MutableLiveData<Boolean>()
    /**
     * The three section fields are posted only when the mapped list is non-empty, so an empty
     * result leaves any earlier value in place.
     */
    val adminMembers = MutableLiveData<MembersModel>()
    val newMembers = MutableLiveData<MembersModel>()
    val members = MutableLiveData<MembersModel>()
    /**
     * Gets the userId of an avatar clicked in any section.
     */
    val avatarKey = MutableLiveData<String>()
    /**
     * moreInfoData is fed by the admin section, while groupInfoData is fed by the new-member and
     * member sections.
     */
    val moreInfoData = MutableLiveData<OpenMembersData>()
    val groupInfoData = MutableLiveData<OpenMembersData>()

    /**
     * Controller for the admin section; it records an analytics event before each post.
     */
    private val primaryListener = object : MembersController {
        override fun onAvatarClick(avatarWidgetVm: AvatarWidgetViewModel) {
            postTracker.trackGroupAdminAvatarClick(
                AnalyticsEventTracker.GroupSource.GROUP,
                AnalyticsEventTracker.FeedSource.MORE_INFO
            )
            avatarKey.postValue(avatarWidgetVm.userId)
        }

        override fun showMembers(data: OpenMembersData) {
            postTracker.trackGroupAdminViewAllClick(
                AnalyticsEventTracker.GroupSource.GROUP,
                AnalyticsEventTracker.FeedSource.MORE_INFO
            )
            moreInfoData.postValue(data)
        }
    }

    /**
     * Controller for the new-member and member sections; it does the same posts as primaryListener
     * but records no analytics.
     */
    private val secondaryListener = object : MembersController {
        override fun onAvatarClick(avatarWidgetVm: AvatarWidgetViewModel) {
            avatarKey.postValue(avatarWidgetVm.userId)
        }

        override fun showMembers(data: OpenMembersData) {
            groupInfoData.postValue(data)
        }
    }

    /**
     * On success posts the key and publishes a CANCEL event; on error only the loading flag is
     * posted.
     */
    fun cancelMembership(groupKey: String) {
        val subscription = membersRepository
            .cancelMembershipRequest(groupKey)
            .subscribe {
                it.handle(
                    ifError = {
                        showLoading()
                    },
                    ifSuccess = {
                        cancelledGroupKey.postValue(groupKey)
                        discipleEventBus.publish(InAppEvent.MemberEvent(MembershipAction.CANCEL, groupKey))
                    })
            }
        subscriptions.add(subscription)
    }

    /**
     * Passes an empty string as the second argument and, on success, posts the Group returned by
     * the call.
     */
    fun joinGroup(groupKey: String) {
        val subscription = membersRepository
            .joinGroup(groupKey, "")
            .subscribe {
                it.handle(
                    ifError = {
                        showLoading()
                    },
                    ifSuccess = {
                        joinedGroup.postValue(it)
                        discipleEventBus.publish(InAppEvent.MemberEvent(MembershipAction.JOIN, groupKey))
                    })
            }
        subscriptions.add(subscription)
    }

    /**
     * On success the order matters: the group cache is cleared before the featured pager is
     * requested again, and loadGroup runs last so that sections depending on membership are
     * re-checked against the new status.
     */
    fun leaveGroup(groupKey: String) {
        val subscription = membersRepository
            .leaveGroup(groupKey)
            .subscribe {
                it.handle(
                    ifError = {
                        showLoading()
                    },
                    ifSuccess = {
                        // clear pager, observable etc
                        groupsRepository.clearGroupCache()
                        // and load new group data
                        subscriptions.add(groupsRepository.getFeaturedGroupsPager())

                        discipleEventBus.publish(InAppEvent.MemberEvent(MembershipAction.LEAVE, groupKey))

                        leftGroupKey.postValue(groupKey)
                        discipleEventBus.publish(InAppEvent.MemberEvent(MembershipAction.LEAVE, groupKey))

                        loadGroup(groupKey)
                    })
            }
        subscriptions.add(subscription)
    }

    private fun loadGroupAdmins(group: Group) {
        // The admin section is skipped unless the group asks for highlighted admins.
        if (!group.highlightAdmins) return
        // Throws if the group has no key; the same holds in the other section loaders.
        val groupKey = group.key!!

        val subscription = groupsRepository.getGroupAdminMembers(groupKey)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Errors are dropped. A total with zero mapped items posts nothing.
                it.handle(ignoreError, { friendsWithTotalCount ->
                    val models = friendsWithTotalCount.toMemberItems(groupKey, MembersFragment.MembersType.ADMINS)
                    if (models.isNotEmpty()) {
                        val model = MembersModel(controller = primaryListener, groupKey = groupKey)
                        model.showAdmins(groupKey, models, friendsWithTotalCount.totalCount)
                        adminMembers.postValue(model)
                    }
                })
            }
        subscriptions.add(subscription)
    }

    /**
     * On success the group is posted first, and then the three section loads start independently,
     * so they can finish in any order.
     */
    fun loadGroup(groupKey: String) {
        val subscription = groupsRepository
            .getGroup(groupKey)
            .subscribe {
                it.handle(ifError = {
                    showLoading()
                }, ifSuccess = {
                    group.postValue(it)
                    loadGroupAdmins(it)
                    loadNewGroupMembers(it)
                    loadGroupMembers(it)
                })
            }
        subscriptions.add(subscription)
    }

    private fun loadGroupMembers(g: Group) {
        // Skip when the group is PRIVATE and the user is not a MEMBER. For example, PRIVATE with a
        // pending status loads nothing, while any other membership type always loads.
        val r = g.membershipType == MembershipType.PRIVATE && g.membershipStatus != UserMembership.MEMBER
        if (r) return
        val groupKey = g.key!!
        groupsRepository
            .getGroupMembers(groupKey)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                it.handle(ignoreError, { friendsWithTotalCount ->
                    val models = friendsWithTotalCount.toMemberItems(groupKey, MembersFragment.MembersType.GROUP)
                    if (models.isNotEmpty()) {
                        val model = MembersModel(controller = secondaryListener, groupKey = groupKey)
                        model.showCommunityMembers(groupKey, models, friendsWithTotalCount.totalCount)
                        members.postValue(model)
                    }
                })
            }.also { subscriptions.add(it) }
    }

    private fun loadNewGroupMembers(g: Group) {
        // The new-member section is skipped unless the group asks for highlighted new members.
        if (!g.highlightNewMembers) return
        val groupKey = g.key!!

        val subscription = groupsRepository.getGroupNewMembers(groupKey)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                it.handle(ignoreError, { friendsWithTotalCount ->
                    val models = friendsWithTotalCount.toMemberItems(groupKey, MembersFragment.MembersType.GROUP_NEW)
                    if (models.isNotEmpty()) {
                        val model = MembersModel(controller = secondaryListener, groupKey = groupKey)
                        model.showNewGroupMembers(groupKey, models, friendsWithTotalCount.totalCount)
                        newMembers.postValue(model)
                    }
                })
            }
        subscriptions.add(subscription)
    }

    override fun onCleared() {
        // clear disposes every held subscription but keeps the container usable.
        subscriptions.clear()
    }

    private fun showLoading() {
        loading.postValue(true)
    }

    /**
     * A no-op error handler shared by the three section loaders.
     */
    private object ignoreError : (BasicError) -> Unit {
        override fun invoke(p1: BasicError) {}
    }
}
