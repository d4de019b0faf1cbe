/*
 * Runs a member search screen: typed or submitted text is stored in query and sent to the view
 * model's searchPeople, and each emission of resultsLiveData replaces the adapter's whole list.
 * The starting query and an analytics session id come from the argument bundle built by
 * newInstance. onCreate reads them and also performs injection, so the lazily built view model
 * must not be touched before then. Tapping a result logs the click and opens that member's
 * account.
 */
package uk.co.valroro.domain.search

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.lifecycle.ViewModelProvider
import app.analytics.AnalyticsEventTracker
import app.conversation2.ConversationService
import app.ext.CreatorViewModelFactory
import app.ext.getDiscipleApplication
import app.groups.GroupRepository
import app.hashtags.HashtagRepository
import app.list.CustomEndlessListAdapter
import app.ui.list.MemberSearchAdapter
import app.mediapicker.DefaultNavigationHandler
import app.paging.ListState
import app.ui.SearchFragment2
import app.ui.list.SearchViewModel
import archive.ArchiveRepository
import subscription.SubscriptionService
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import javax.inject.Inject

class SearchMembersFragment : SearchFragment2() {
    @Inject lateinit var groupsRepository: GroupRepository
    @Inject lateinit var hashtagsRepository: HashtagRepository
    @Inject lateinit var archiveRepository: ArchiveRepository
    @Inject lateinit var conversationRepository: ConversationService
    @Inject lateinit var postTracker: AnalyticsEventTracker
    @Inject lateinit var billingService: SubscriptionService

    /**
     * Built together with the fragment instance; the click lambda passes each tapped Friend to
     * memberClick.
     */
    val membersAdapter = MemberSearchAdapter {
        memberClick(it)
    }

    companion object {
        private const val ARG_QUERY = "ARG_QUERY"
        private const val ARG_SESSION_ID = "ARG_SESSION_ID"

        /**
         * Returns the argument bundle, not a fragment; onCreate reads both keys back and uses an
         * empty string when a key is absent or null.
         */
        fun newInstance(query: String?, sessionId: String) = Bundle().apply {
            putString(ARG_QUERY, query)
            putString(ARG_SESSION_ID, sessionId)
        }
    }

    /**
     * The factory lambda reads the injected lateinit fields, so first access must come after the
     * inject call in onCreate or it throws. ViewModelProvider reuses an existing instance scoped
     * to this fragment and only calls the factory when none exists.
     */
    private val viewModel: SearchViewModel by lazy {
        val factory = CreatorViewModelFactory {
            SearchViewModel(hashtagsRepository, groupsRepository, conversationRepository,
                    archiveRepository, billingService, resources)
        }
        ViewModelProvider(this, factory).get(SearchViewModel::class.java)
    }

    @LayoutRes
    override fun getLayoutResId(): Int = R.layout.fragment_search_members

    override val searchHintResId: Int = R.string.search_members_hint

    override val isCompactSearch: Boolean = false

    var query: String = ""
    private var sessionId: String = ""

    /**
     * A null query is ignored, leaving the stored query and the current results as they were.
     */
    override fun onQuerySubmitted(query: String?) {
        query?.let {
            this.query = it
            viewModel.searchPeople(it)
        }
    }

    override fun onQueryTextChanged(query: String?): Boolean {
        query?.let {
            this.query = it
            viewModel.searchPeople(it)
        }
        // Marks the change as handled after forwarding it, so every text change starts a new
        // search.
        return true
    }

    private fun memberClick(friend: Friend) {
        // The logged query comes from the view model rather than the query field and goes through
        // toString, so a null value is logged as the text null.
        postTracker.trackSearchMemberClick(sessionId, friend.id, viewModel.queryLiveData.value.toString())

        val navigation = DefaultNavigationHandler(requireActivity())
        // The current account id is passed as null when there is no current account.
        navigation.openAuthorAccount(friend.id.toLong(), accountRepository.getCurrentAccount()?.id?.toLong())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getDiscipleApplication().component().inject(this)
        query = arguments?.getString(ARG_QUERY) ?: ""
        sessionId = arguments?.getString(ARG_SESSION_ID) ?: ""
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // When searchView is null, neither the threshold nor the restored query is applied.
        searchView?.let {
            (it.findSearchAutoComplete() as? AppCompatAutoCompleteTextView)?.apply {
                threshold = 0
            }
            // Passing false puts the stored query into the field without submitting it; the search
            // itself is started from onViewCreated.
            it.setQuery(query, false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The !! assumes the base class has created recyclerView by this point and throws
        // otherwise.
        recyclerView!!.apply {
            adapter = membersAdapter
        }
        viewModel.resultsLiveData.observe(viewLifecycleOwner) {
            membersAdapter.setSourceList(ListState.Replaced(it))
        }

        // Runs the search for the argument query, or the empty string, after the observer is in
        // place, so its results reach the adapter.
        onQuerySubmitted(query)
    }
}
