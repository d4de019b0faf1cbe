/*
 * Drives a search screen with a results list and a horizontal strip of followed hashtags, backed
 * by a SearchViewModel whose LiveData streams feed both adapters. onCreate must inject
 * dependencies before the lazy view model is first read, because its factory uses the injected
 * repositories. Query text changes and submissions call searchAll for non-empty text or
 * loadInitialHashtags for empty text, and the results flow back through the observers set up in
 * onViewCreated. Result clicks record an analytics event and then navigate. An article click first
 * chooses between the billing dialog, a purchase sheet, or opening the article.
 */
package uk.co.valroro.domain.search

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsEventTracker
import app.conversation2.ConversationService
import app.dialog.BuyArchiveDialogFragment as ArchiveDetailDialog
import app.dialog.ArchiveDialogListener
import app.dialog.DialogTags
import app.ext.CreatorViewModelFactory
import app.ext.getDiscipleApplication
import app.groups.GroupRepository
import app.hashtags.HashtagRepository
import app.mediapicker.DefaultNavigationHandler
import app.paging.ListState
import app.ui.SearchFragment2
import app.ui.list.HashtagFollowingAdapter
import app.ui.list.SearchSectionsAdapter
import app.ui.list.SearchViewModel
import archive.ArchiveRepository
import javax.inject.Inject
import subscription.SubscriptionService
import ui.widget.setGone
import uk.co.valroro.activity.BaseActionBarActivity
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItem
import uk.co.valroro.disciple.core.repository.hashtags.model.HashtagItem
import uk.co.valroro.disciple.core.service.subscription.dto.OwnedProductsDto
import uk.co.valroro.domain.paywall.PurchaseActivityV2

/**
 * Search screen for hashtags, groups, members and articles.
 */
class SearchFragment : SearchFragment2() {

    /**
     * Set by the injection in onCreate; the viewModel factory reads these repositories, so
     * viewModel must not be accessed before onCreate runs.
     */
    @Inject lateinit var hashtagsRepository: HashtagRepository
    @Inject lateinit var groupsRepository: GroupRepository
    @Inject lateinit var conversationRepository: ConversationService
    @Inject lateinit var archiveRepository: ArchiveRepository
    @Inject lateinit var billingService: SubscriptionService
    @Inject lateinit var postTracker: AnalyticsEventTracker

    private lateinit var followingRecyclerView: RecyclerView
    /**
     * Each lambda routes one kind of row click; the article lambda passes the adapter's owned
     * products and purchasesOnly flag straight through to articleClick.
     */
    val searchAdapter = SearchSectionsAdapter(
        { hashtagClick(it) },
        { groupClick(it) },
        { memberClick(it) },
        { item, products, purchasesOnly -> 
            articleClick(item, products, purchasesOnly)
        },
        { seeAllMembersClick() },
        { seeAllArticlesClick() }
    )

    /**
     * Unfollowing removes nothing here; the chip disappears only when unfollowedHashtagLiveData
     * emits. Tapping a chip opens the group named by the hashtag text.
     */
    private val hashtagAdapter = HashtagFollowingAdapter(
        { viewModel.unfollowHashtag(it.text) },
        { DefaultNavigationHandler(requireActivity()).openGroup(it.text) }
    )

    /**
     * Lazy so the factory runs after injection; ViewModelProvider keeps one instance per fragment
     * owner, so the factory builds a SearchViewModel only when none exists yet.
     */
    private val viewModel: SearchViewModel by lazy {
        ViewModelProvider(
            this,
            CreatorViewModelFactory {
                SearchViewModel(
                    hashtagsRepository,
                    groupsRepository,
                    conversationRepository,
                    archiveRepository,
                    billingService,
                    resources
                )
            }
        ).get(SearchViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before the tracker call on the next line, which uses an injected field.
        getDiscipleApplication().appComponent().inject(this)
        postTracker.trackSearchOpen(eventsSessionId)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result whose purchase extra is true switches the adapter to purchasesOnly and
        // redraws every row; other results leave the flag as it was.
        if (resultCode == Activity.RESULT_OK) {
            val b = data!!.extras!!
            if (b.getBoolean(PurchaseActivityV2.extraKey())) {
                searchAdapter.purchasesOnly = true
                searchAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: setupUI assigns followingRecyclerView, which updateEmptyState in the
        // observers reads, and the query is handled last so observers are attached before a search
        // starts.
        setupUI()
        setupObservers()
        handleDeepLinkQuery()
    }

    private fun setupUI() {
        // Requires the host activity to be a BaseActionBarActivity; any other host makes this cast
        // throw.
        searchAdapter.setBillingRepository((activity as BaseActionBarActivity).billingRepository)

        recyclerView!!.adapter = searchAdapter

        // Looked up through the activity rather than the fragment's own view.
        followingRecyclerView = requireActivity().findViewById(R.id.followingRecycler)
        followingRecyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        followingRecyclerView.adapter = hashtagAdapter
    }

    private fun setupObservers() {
        viewModel.resultsLiveData.observe(viewLifecycleOwner) { items ->
            searchAdapter.setSourceList(ListState.Replaced(items))
        }

        viewModel.ownedProductsLiveData.observe(viewLifecycleOwner) { products ->
            searchAdapter.setOwnedProducts(products)
        }

        viewModel.pendingHashtagLiveData.observe(viewLifecycleOwner) { hashtag ->

        }

        viewModel.unfollowedHashtagLiveData.observe(viewLifecycleOwner) { unfollowed ->
            hashtagAdapter.removeHashtag(unfollowed)
        }

        // Every query change re-evaluates whether the hashtag strip is shown.
        viewModel.queryLiveData.observe(viewLifecycleOwner) { query ->
            updateEmptyState()
        }

        viewModel.hashtagsLiveData.observe(viewLifecycleOwner) { hashtags ->
            hashtagAdapter.replaceHashtags(hashtags)
            updateEmptyState()
        }
    }

    private fun handleDeepLinkQuery() {
        val deepLinkQuery = arguments?.getString("ARG_QUERY")
        // Priority is the ARG_QUERY argument, then the view model's retained query, then empty;
        // for example, with no argument and a retained "yoga", searchAll("yoga") runs again.
        val queryToUse = deepLinkQuery ?: viewModel.queryLiveData.value ?: ""
        
        if (queryToUse.isNotEmpty()) {
            // Deep link or existing query - trigger search directly
            viewModel.searchAll(queryToUse)
            // Update the search view to show the query (after triggering search)
            searchView?.setQuery(queryToUse, false)
        } else {
            // Empty state - ensure field is empty
            searchView?.setQuery("", false)
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.loadOwnedProducts()
        // Initial hashtags are loaded only when no query is active.
        if (viewModel.queryLiveData.value.isNullOrEmpty()) {
            viewModel.loadInitialHashtags()
        }
        viewModel.loadFollowedHashtags()
        updateEmptyState()
        // Recomputed from subscription state on every resume.
        searchAdapter.purchasesOnly = subscriptionRepository.isSubscribed()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        searchView?.let {
            val searchAutoComplete = findSearchAutoComplete(it) as? AppCompatAutoCompleteTextView
            searchAutoComplete?.threshold = 0
            // Puts the retained query back into the search field whenever the menu is created.
            if (!viewModel.queryLiveData.value.isNullOrEmpty()) {
                it.setQuery(viewModel.queryLiveData.value, false)
            }
        }
    }

    /**
     * Overrides from SearchFragment2
     */
    override fun isRefreshEnabled(): Boolean = false

    override fun getLayoutResId(): Int = R.layout.activity_search_main

    override val searchHintResId: Int = R.string.search_members_hashtags_hint

    /**
     * A null query does nothing; an empty one updates the strip and loads initial hashtags instead
     * of searching.
     */
    override fun onQuerySubmitted(query: String?) {
        query?.let {
            if (it.isEmpty()) {
                updateEmptyState()
                viewModel.loadInitialHashtags()
            } else {
                viewModel.searchAll(it)
            }
        }
    }

    /**
     * Returns true in every case, including null text. Empty text makes the strip visible
     * directly, before any later updateEmptyState call may hide it again.
     */
    override fun onQueryTextChanged(newText: String?): Boolean {
        return newText?.let {
            if (it.isEmpty()) {
                followingRecyclerView.visibility = View.VISIBLE
                viewModel.loadInitialHashtags()
            } else {
                viewModel.searchAll(it)
            }
            true
        } ?: true
    }

    /**
     * Click handlers
     */
    fun articleClick(archiveItem: ArchiveItem, ownedProducts: OwnedProductsDto, purchasesOnly: Boolean) {
        // Track article click
        postTracker.trackSearchArticleClick(
            eventsSessionId, 
            archiveItem.id, 
            viewModel.queryLiveData.value ?: "null"
        )

        val isPremium: Boolean = archiveItem.premiumOnly
        // TextUtils.isEmpty counts both null and "" as having no product.
        val hasProduct: Boolean = !TextUtils.isEmpty(archiveItem.productName)
        val isOwned = createBillingSession().isArchiveItemOwned(archiveItem, ownedProducts)

        // Cases are checked in order, so a premium item shows the billing dialog when
        // purchasesOnly is false, even if it also has a product. Example: premiumOnly false,
        // productName "x", not owned opens the purchase sheet; premiumOnly false with an empty
        // productName opens the article.
        when {
            isPremium && !purchasesOnly -> {
                (activity as BaseActionBarActivity).showBillingDialog()
            }
            hasProduct && !isOwned -> {
                showPurchaseSheet(archiveItem)
            }
            else -> {
                openArchiveFile(archiveItem)
            }
        }
    }

    fun groupClick(item: Group) {
        DefaultNavigationHandler(requireActivity()).openGroup(item.key)
    }

    private fun hashtagClick(item: HashtagItem) {
        postTracker.trackSearchHashtagClick(
            eventsSessionId, 
            viewModel.queryLiveData.value ?: "null", 
            item.text
        )
        // Hashtags open as groups keyed by their text.
        DefaultNavigationHandler(requireActivity()).openGroup(item.text)
    }

    private fun memberClick(friend: Friend) {
        postTracker.trackSearchMemberClick(
            eventsSessionId, 
            friend.id, 
            viewModel.queryLiveData.value ?: "null"
        )
        // Both ids are converted to Long; the second is null when there is no current account.
        DefaultNavigationHandler(requireActivity())
            .openAuthorAccount(friend.id.toLong(), accountRepository.getCurrentAccount()?.id?.toLong())
    }

    private fun seeAllArticlesClick() {
        postTracker.trackSearchArticleViewAll(
            eventsSessionId, 
            viewModel.queryLiveData.value ?: "null", 
            "0"
        )
        // The raw query is passed here, so it can be null, while the tracking call above
        // substitutes "null".
        DefaultNavigationHandler(requireActivity()).openArticleSearch(
            viewModel.queryLiveData.value, 
            eventsSessionId
        )
    }

    private fun seeAllMembersClick() {
        postTracker.trackSearchMemberViewAll(
            eventsSessionId, 
            viewModel.queryLiveData.value ?: "null", 
            "0"
        )
        DefaultNavigationHandler(requireActivity()).openMemberSearch(
            viewModel.queryLiveData.value, 
            eventsSessionId
        )
    }

    private fun openArchiveFile(item: ArchiveItem) {
        // item.file must be non-null, or this throws before any navigation happens.
        DefaultNavigationHandler(requireActivity()).openArticle(
            item.file!!.id, 
            true, 
            item.name, 
            item.file?.displayUrl
        )
    }

    /**
     * Show purchase sheet for paid archive items
     */
    fun showPurchaseSheet(archiveItem: ArchiveItem) {
        val dialog = ArchiveDetailDialog.newInstance(archiveItem)
        dialog.show(requireActivity().supportFragmentManager, DialogTags.archive)
        // After a completed purchase, owned products reload, purchasesOnly is recomputed from the
        // subscription, and the list refreshes.
        dialog.setListener(object : ArchiveDialogListener {
            override fun onActionComplete() {
                viewModel.loadOwnedProducts()
                searchAdapter.purchasesOnly = subscriptionRepository.isSubscribed()
                onRefresh()
            }
        })
    }

    private fun updateEmptyState() {
        // The strip shows only when there is no active query and at least one followed hashtag;
        // for example, no query with zero hashtags hides it.
        val shouldHide = viewModel.hasSearchQuery() || hashtagAdapter.itemCount == 0
        setGone(followingRecyclerView, shouldHide)
    }

    companion object
}
