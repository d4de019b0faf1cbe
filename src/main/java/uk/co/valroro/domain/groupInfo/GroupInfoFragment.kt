/*
 * Shows one group's details and lets the user join, request to join, cancel a pending request or
 * leave, along with cards listing admins, new members and members. onCreateView injects
 * dependencies, builds a GroupViewModel, reads the group and close-button flag from arguments,
 * wires button clicks to view-model calls and observes the view model's LiveData. Each membership
 * result updates the locally held group and calls updateUi, which derives the visible action
 * button from membership status and type. onResume reloads the group by key, FilterStore
 * subscriptions are collected in disposables until onDestroyView, and the back press pops two
 * screens after a completed leave.
 */
package uk.co.valroro.domain.groupInfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.actionbar.ActionBarSettings
import app.analytics.AnalyticsEventTracker
import app.dialog.showFullScreenDialog
import app.factories.FilterStore
import app.groups.GroupRepository
import app.groups2.GroupViewModel
import app.inapp.events.InAppEventHub
import app.members.MembersApi
import app.mediapicker.DefaultNavigationHandler
import app.mediapicker.ResourceFormatter
import app.ui.BaseActionBarFragment
import app.ext.getDiscipleApplication
import io.reactivex.disposables.CompositeDisposable
import app.util.isActive
import io.sentry.Sentry
import java.io.IOException
import javax.inject.Inject
import ui.style.fragmentComponent
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.kernel.model.value.MembershipType
import uk.co.valroro.disciple.core.kernel.model.value.UserMembership
import uk.co.valroro.domain.members.list.MembersFragment
import uk.co.valroro.widgets.wall.members.MembersCardWidget

class GroupInfoFragment : BaseActionBarFragment() {

    /**
     * After any show* call exactly one of these five action views is visible, because each show*
     * method calls hideAllButtons first.
     */
    private lateinit var groupInfoButtonJoin: View
    private lateinit var groupInfoButtonRequestJoin: View
    private lateinit var groupInfoButtonCancel: View
    private lateinit var groupInfoButtonLeave: View
    private lateinit var groupInfoButtonLoading: View
    private lateinit var progressBar: View
    private lateinit var contentContainer: View
    private lateinit var extraInfoView: TextView
    private lateinit var descriptionView: TextView
    private lateinit var groupAdmins: MembersCardWidget
    private lateinit var groupNewMembers: MembersCardWidget
    private lateinit var groupMembers: MembersCardWidget

    private lateinit var navigationHandler: DefaultNavigationHandler

    @Inject
    lateinit var membersRepository: MembersApi

    @Inject
    lateinit var groupsRepository: GroupRepository

    @Inject
    lateinit var resourceFormatter: ResourceFormatter

    @Inject
    lateinit var postTracker: AnalyticsEventTracker

    @Inject
    lateinit var discipleEventBus: InAppEventHub

    @Inject
    lateinit var filtersDataSource: FilterStore

    /**
     * Built directly in onCreateView from the injected repositories, so it exists before any click
     * handler, observer or onResume uses it.
     */
    lateinit var viewModel: GroupViewModel

    /** Whether the action bar is shown with a close button */
    private var useCloseButton: Boolean = true

    /**
     * The group being shown; replaced by group and joinedGroup emissions and mutated in place when
     * leave or cancel results change its membershipStatus.
     */
    private var group: Group? = null
    /**
     * Read from ARG_GROUP_KEY and used by onResume only when group is null.
     */
    private var groupKey: String? = null

    /**
     * Set only after a leave result for a non-secret group; with a NOT_MEMBER status it makes
     * onBackPressed2 pop two screens.
     */
    private var exitedGroup: Boolean = false

    /**
     * Holds FilterStore subscriptions started by the moreInfoData and groupInfoData observers.
     */
    private val disposables = CompositeDisposable()

    /**
     * The title is an empty string until a group is known; updateUi calls applyActionBarLayout so
     * the title is rebuilt once one arrives.
     */
    override fun getToolbarConfig() = ActionBarSettings.FACTORY.createTitled(group?.name
        ?: "", useCloseButton)

    private fun setDescription(description: String?) {
        descriptionView.text = description
    }

    /**
     * The label is the type's value followed by " group", and the view is made visible because it
     * may start hidden.
     */
    private fun setMembershipLabel(type: MembershipType) {
        val membershipLabel = "${type.value} group"
        extraInfoView.text = membershipLabel
        extraInfoView.visibility = View.VISIBLE
    }

    /**
     * Redraws from the held group; with a null group only the action bar and the progress/content
     * switch are updated.
     */
    private fun updateUi() {
        group?.let {
            setDescription(it.description)
            // A group with no membership type is labelled as PUBLIC.
            setMembershipLabel(it.membershipType ?: MembershipType.PUBLIC)

            when (it.membershipStatus) {
                UserMembership.REQUESTED -> {
                    showCancelButton()
                }
                UserMembership.MEMBER -> {
                    // A member of a MANDATORY group gets no show call, so the action buttons keep
                    // their current visibility.
                    if (it.membershipType != MembershipType.MANDATORY) {
                        showLeaveButton()
                    }
                }
                UserMembership.NOT_MEMBER -> {
                    // Only PUBLIC groups offer a direct join; any other type, including null,
                    // offers a request to join.
                    when (it.membershipType) {
                        MembershipType.PUBLIC -> showJoinButton()
                        else -> showRequestJoinButton()
                    }
                }
                else -> {}
            }
        }

        applyActionBarLayout()

        // Runs even when group is null, so the content container appears whether or not data has
        // arrived.
        progressBar.visibility = View.GONE
        contentContainer.visibility = View.VISIBLE
    }

    private fun hideAllButtons() {
        groupInfoButtonLeave.visibility = View.GONE
        groupInfoButtonCancel.visibility = View.GONE
        groupInfoButtonRequestJoin.visibility = View.GONE
        groupInfoButtonJoin.visibility = View.GONE
        groupInfoButtonLoading.visibility = View.GONE
    }

    private fun showCancelButton() {
        hideAllButtons()
        groupInfoButtonCancel.visibility = View.VISIBLE
    }

    private fun showJoinButton() {
        hideAllButtons()
        groupInfoButtonJoin.visibility = View.VISIBLE
    }

    private fun showLeaveButton() {
        hideAllButtons()
        groupInfoButtonLeave.visibility = View.VISIBLE
    }

    /**
     * Leaving needs confirmation: the loading state and the leave request start only from the
     * dialog's action click.
     */
    private fun showLeaveDialog() {

        requireActivity().showFullScreenDialog(
            message = getString(R.string.leave_group_dialog_warning),
            actionButtonText = getString(R.string.ok_button),
            onActionClick = { _, _ ->
                showLoading()
                viewModel.leaveGroup(group?.key!!)
            })
    }

    /**
     * Button visibility is changed only while isActive(activity) returns true.
     */
    private fun showLoading() {
        if (isActive(activity)) {
            hideAllButtons()
            groupInfoButtonLoading.visibility = View.VISIBLE
        }
    }

    private fun showRequestJoinButton() {
        hideAllButtons()
        groupInfoButtonRequestJoin.visibility = View.VISIBLE
    }

    /**
     * Builds the arguments Bundle that onCreateView reads back through the same keys.
     */
    companion object ArgsFactory {

        private const val ARG_GROUP = "ARG_GROUP"
        private const val ARG_GROUP_KEY = "ARG_GROUP_KEY"
        private const val ARG_USE_CLOSE_BUTTON = "ARG_USE_CLOSE_BUTTON"

        fun createArgs(group: Group, useCloseButton: Boolean): Bundle {
            return Bundle().apply {
                putParcelable(ARG_GROUP, group)
                putBoolean(ARG_USE_CLOSE_BUTTON, useCloseButton)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // Injection must come before the lines below, which read the injected lateinit fields;
        // reading them earlier would throw.
        getDiscipleApplication().component().inject(this)
        val view = inflater.inflate(R.layout.activity_group_info, container, false)

        navigationHandler = DefaultNavigationHandler(requireActivity())
        viewModel =
            GroupViewModel(membersRepository, groupsRepository, postTracker, discipleEventBus)

        group = arguments?.getParcelable(ARG_GROUP)
        groupKey = arguments?.getString(ARG_GROUP_KEY)
        // Bundle.getBoolean returns false for a missing key, so the true default applies only when
        // there are no arguments at all.
        useCloseButton = arguments?.getBoolean(ARG_USE_CLOSE_BUTTON) ?: true

        groupInfoButtonJoin = view.findViewById(R.id.group_info_button_join)
        groupInfoButtonRequestJoin = view.findViewById(R.id.group_info_button_request_to_join)
        groupInfoButtonCancel = view.findViewById(R.id.group_info_button_cancel)
        groupInfoButtonLeave = view.findViewById(R.id.group_info_button_leave)
        groupInfoButtonLoading = view.findViewById(R.id.group_info_button_loading)
        progressBar = view.findViewById(R.id.info_progress_bar)
        contentContainer = view.findViewById(R.id.info_content_container)
        extraInfoView = view.findViewById(R.id.group_info_extra_info)
        descriptionView = view.findViewById(R.id.group_description)
        groupAdmins = view.findViewById(R.id.groupAdmins)
        groupNewMembers = view.findViewById(R.id.groupNewMembers)
        groupMembers = view.findViewById(R.id.groupMembers)

        // Join and request-to-join both call joinGroup; the joinedGroup observer tells the
        // outcomes apart by membership type.
        groupInfoButtonCancel.setOnClickListener {
            showLoading()
            viewModel.cancelMembership(group?.key!!)
        }
        groupInfoButtonRequestJoin.setOnClickListener {
            showLoading()
            viewModel.joinGroup(group?.key!!)
        }
        groupInfoButtonJoin.setOnClickListener {
            showLoading()
            viewModel.joinGroup(group?.key!!)
        }
        groupInfoButtonLeave.setOnClickListener { showLeaveDialog() }

        // Each of the three member cards gets the same three theme colours for title, see-all text
        // and usernames.
        groupAdmins.setTitleTextColor(fragmentComponent().color("post_text"))
        groupAdmins.setSeeAllTextColor(fragmentComponent().color("post_tint"))
        groupAdmins.setUsernameColor(fragmentComponent().color("post_detail"))

        groupNewMembers.setTitleTextColor(fragmentComponent().color("post_text"))
        groupNewMembers.setSeeAllTextColor(fragmentComponent().color("post_tint"))
        groupNewMembers.setUsernameColor(fragmentComponent().color("post_detail"))

        groupMembers.setTitleTextColor(fragmentComponent().color("post_text"))
        groupMembers.setSeeAllTextColor(fragmentComponent().color("post_tint"))
        groupMembers.setUsernameColor(fragmentComponent().color("post_detail"))

        // Every observer is bound to viewLifecycleOwner, so it stops receiving values once this
        // view is destroyed.
        viewModel.run {
            group.observe(viewLifecycleOwner) { group ->
                if (group != null) {
                    this@GroupInfoFragment.group = group
                    updateUi()
                }
            }
            leftGroupKey.observe(viewLifecycleOwner) { groupKey ->
                if (groupKey != null) {
                    // For a SECRET group the held group, the UI and exitedGroup are left
                    // unchanged.
                    if (this@GroupInfoFragment.group?.membershipType != MembershipType.SECRET) {
                        this@GroupInfoFragment.group?.membershipStatus = UserMembership.NOT_MEMBER
                        updateUi()
                        exitedGroup = true
                    }
                }
            }
            joinedGroup.observe(viewLifecycleOwner) { group ->
                if (group != null) {
                    this@GroupInfoFragment.group = group
                    // Example: joining a PRIVATE group marks the request as pending and shows the
                    // cancel button; any other type marks the user a MEMBER, pops this screen and
                    // opens the group itself.
                    if (group.membershipType == MembershipType.PRIVATE) {
                        group.membershipStatus = UserMembership.REQUESTED
                        updateUi()
                    } else {
                        group.membershipStatus = UserMembership.MEMBER
                        updateUi()
                        navigationHandler.navigateUp()
                        navigationHandler.openGroup(group.key)
                    }
                }
            }
            cancelledGroupKey.observe(viewLifecycleOwner) { groupKey ->
                this@GroupInfoFragment.group?.membershipStatus = UserMembership.NOT_MEMBER
                updateUi()
            }
            loading.observe(viewLifecycleOwner) {
                appConnectivityError.update(IOException())
                updateUi()
            }
            // Each member card becomes visible only once its list is first emitted, then binds
            // that list.
            adminMembers.observe(viewLifecycleOwner) {
                view.findViewById<MembersCardWidget>(R.id.groupAdmins).apply {
                    visibility = View.VISIBLE
                    bind(viewLifecycleOwner, it)
                }
            }
            newMembers.observe(viewLifecycleOwner) {
                view.findViewById<MembersCardWidget>(R.id.groupNewMembers).apply {
                    visibility = View.VISIBLE
                    bind(viewLifecycleOwner, it)
                }
            }
            members.observe(viewLifecycleOwner) {
                view.findViewById<MembersCardWidget>(R.id.groupMembers).apply {
                    visibility = View.VISIBLE
                    bind(viewLifecycleOwner, it)
                }
            }
            moreInfoData.observe(viewLifecycleOwner) {
                // If the held group has no key, return@observe skips the subscription; on success
                // the members directory opens and errors go to Sentry.
                disposables.add(filtersDataSource
                    .setGroupAdmin(this@GroupInfoFragment.group?.key ?: return@observe)
                    .subscribe(
                            {
                                navigationHandler.openMembersDirectory()
                            },
                            {
                                Sentry.captureException(it)
                            }
                        ))
            }
            groupInfoData.observe(viewLifecycleOwner) {
                // Without a held group key the emission is ignored.
                val groupKey = this@GroupInfoFragment.group?.key ?: return@observe
                disposables.add(
                    when (it.type) {
                        // GROUP_NEW marks the directory filter as new-to-group; every other
                        // members type filters by group key instead.
                        MembersFragment.MembersType.GROUP_NEW -> filtersDataSource.markNewToGroup(groupKey)
                        else -> filtersDataSource.setGroupKey(groupKey)
                    }
                    .subscribe(
                        {
                            navigationHandler.openMembersDirectory()
                        },
                        {
                            Sentry.captureException(it)
                        }
                    ))
            }
            avatarKey.observe(viewLifecycleOwner) {
                // The emitted key and the current account's id are both converted to Long before
                // opening the author's account.
                navigationHandler.openAuthorAccount(
                    it.toLong(),
                    accountRepository.getCurrentAccount()!!.id.toLong()
                )
            }
        }

        // When the group came from arguments, it is drawn at once rather than waiting for the view
        // model's first emission.
        if (group != null) {
            updateUi()
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear rather than dispose keeps the CompositeDisposable usable for subscriptions made
        // when the view is created again.
        disposables.clear()
    }

    /**
     * The bottom navigation bar is hidden on this screen.
     */
    override fun getBottomNavVisibility(): Int {
        return View.GONE
    }

    /**
     * Reloads on every resume, preferring the held group's key over the argument key; nothing
     * loads when both are null.
     */
    override fun onResume() {
        super.onResume()
        (group?.key ?: groupKey)?.let { key -> viewModel.loadGroup(key) }
    }

    override fun onBackPressed2(): Boolean {
        // Returning true consumes the back press; otherwise handling falls through to the base
        // class.
        if (exitedGroup && group?.membershipStatus == UserMembership.NOT_MEMBER) {
            // after leaving the group, navigate up twice
            navigationHandler.navigateUp()
            navigationHandler.navigateUp()

            return true
        }

        return super.onBackPressed2()
    }
}
