/*
 * Searches the archive and sends a tapped result to the subscription prompt, a purchase dialog or
 * the article screen. The query and session id come from the bundle that newInstance builds.
 * onViewCreated links the adapter to the view model's results and owned products, then runs the
 * stored query. Both typing and submitting store the text and call searchArchive. A purchase,
 * reported through the dialog listener or an activity result, or a resume updates the adapter's
 * purchasesOnly flag and owned products, and those decide where the next click goes.
 */
package uk.co.valroro.domain.search

import app.analytics.AnalyticsEventTracker
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.lifecycle.ViewModelProvider
import archive.ArchiveRepository
import app.conversation2.ConversationService
import app.dialog.TaggedDialog as BaseDialog
import app.dialog.BuyArchiveDialogFragment as PurchaseDialog
import app.dialog.OnPurchaseListener as PurchaseListener
import app.subscription.SubscriptionState
import app.ext.CreatorViewModelFactory
import app.ext.discipleApplication
import app.groups.GroupRepository
import app.hashtags.HashtagRepository
import javax.inject.Inject
import app.ui.list.ArticleSearchAdapter
import app.ui.list.SearchViewModel
import app.mediapicker.DefaultNavigationHandler
import app.paging.ListState
import subscription.SubscriptionService
import app.ui.SearchFragment2
import uk.co.valroro.activity.BaseActionBarActivity
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItem
import uk.co.valroro.disciple.core.service.subscription.dto.OwnedProductsDto
import uk.co.valroro.domain.paywall.PurchaseActivityV2

class SearchArticlesFragment : SearchFragment2() {

  companion object {

    private const val ARG_QUERY = "ARG_QUERY"
    private const val ARG_SESSION_ID = "ARG_SESSION_ID"

    /**
     * This returns the argument Bundle, not a fragment. A null query is stored as null and read
     * back as "" in onCreate.
     */
    fun newInstance(query: String?, sessionId: String) = Bundle().apply {
      putString(ARG_QUERY, query)
      putString(ARG_SESSION_ID, sessionId)
    }

    /** The arguments of a search, as the navigation builds them (see newInstance). */
    fun createArguments(query: String?, sessionId: String) = newInstance(query, sessionId)
  }

  @Inject
  lateinit var groupsRepository: GroupRepository
  @Inject
  lateinit var hashtagsRepository: HashtagRepository
  @Inject
  lateinit var archiveRepository: ArchiveRepository
  @Inject
  lateinit var conversationRepository: ConversationService
  @Inject
  lateinit var billingService: SubscriptionService
  @Inject
  lateinit var postTracker: AnalyticsEventTracker

  /**
   * The adapter passes each click here together with its owned products and purchases-only flag.
   */
  val adapter = ArticleSearchAdapter(::articleClick)

  /**
   * The query is kept so that onCreateOptionsMenu can put it back into the search view and
   * onViewCreated can run it again.
   */
  var query = ""
  private var sessionId = ""

  /**
   * The factory reads the lateinit repositories, so the view model must not be used before
   * onCreate has injected them.
   */
  private val viewModel: SearchViewModel by lazy {
    ViewModelProvider(this, CreatorViewModelFactory {
      SearchViewModel(hashtagsRepository, groupsRepository, conversationRepository, archiveRepository, billingService, resources)
    }).get(SearchViewModel::class.java)
  }

  override val searchHintResId = R.string.search_articles_hint
  @LayoutRes override fun getLayoutResId() = R.layout.fragment_search_members
  override val expandSearchOnStart = false

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Injection runs before anything touches viewModel, because the lazy factory needs the
    // injected repositories.
    discipleApplication.component().inject(this)
    query = arguments?.getString(ARG_QUERY).orEmpty()
    sessionId = arguments?.getString(ARG_SESSION_ID).orEmpty()
  }

  override fun onQuerySubmitted(query: String?) {
    query?.run {
      // The qualified this is needed because the parameter named query hides the property.
      this@SearchArticlesFragment.query = this
      viewModel.searchArchive(this)
    }
  }

  override fun onQueryTextChanged(newText: String?): Boolean {
    newText?.run {
      query = this
      viewModel.searchArchive(this)
    }
    // The method returns true for every call, including a null text.
    return true
  }

  private fun articleClick(
    archiveItem: ArchiveItem,
    ownedProducts: OwnedProductsDto,
    isPurchasesOnly: Boolean
  ) {
    // When the view model holds no query yet, the literal string "null" is tracked.
    postTracker.trackSearchResultClick(eventsSessionId, archiveItem.id, viewModel.queryLiveData.value ?: "null")
    val isPremium = archiveItem.premiumOnly
    val isPurchase = !TextUtils.isEmpty(archiveItem.productName)
    val purchased = purchaseValidator().isPurchased(archiveItem, ownedProducts)

    // Premium-only items open billing unless the flag is set. An unowned item with a product name
    // opens the purchase dialog, and anything else opens. For example, a premium item with the
    // flag false gets billing even if it has a product name.
    if (isPremium && !isPurchasesOnly) {
      (activity as BaseActionBarActivity).showBillingDialog()
    } else if (isPurchase && !purchased) {
      showPurchaseDialog(archiveItem)
    } else {
      showImage(archiveItem)
    }
  }

  private fun showImage(archiveItem: ArchiveItem) {
    // The item must have a file, or the !! throws.
    DefaultNavigationHandler(requireActivity())
        .openArticle(fileId = archiveItem.file!!.id, showInWebView = true, title = archiveItem.name, file = archiveItem.file?.displayUrl)
  }

  fun showPurchaseDialog(archiveItem: ArchiveItem) {
    val ps = PurchaseDialog.newInstance(archiveItem)
    ps.show(requireActivity().supportFragmentManager, BaseDialog.tag())
    // After a purchase, the flag and owned products are reloaded so that the next click check sees
    // the new product.
    ps.setPurchaseListener(object : PurchaseListener {
      override fun onPurchased() {
        adapter.purchasesOnly = premiumStatus().isPremium()
        viewModel.loadOwnedProducts()
      }
    })
  }

  override fun loadNextPage() {
    // A page is requested only when the adapter is neither loaded nor loading and more archive
    // pages remain. The current items are marked Loaded first, which blocks repeat calls.
    if (!adapter.isLoadedState() && !adapter.isLoadingState() && viewModel.canLoadMoreArchive()) {
      adapter.setSourceList(ListState.Loaded(adapter.getSourceItems()))
      viewModel.loadArchive()
    }
  }

  @SuppressLint("NotifyDataSetChanged")
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    if (resultCode == Activity.RESULT_OK) {

      // An OK result must carry an intent with extras, or the !! throws.
      if (data!!.extras!!.getBoolean(PurchaseActivityV2.FIELD_PURCHASED)) {
        adapter.purchasesOnly = true
        // Every row is rebound, since the flag applies to all items.
        adapter.notifyDataSetChanged()
      }
    }
  }

  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    super.onCreateOptionsMenu(menu, inflater)
    searchView?.let {
      (it.findSearchAutoComplete() as? AppCompatAutoCompleteTextView)?.run {
        setThreshold(0)
      }
      // The stored query is put back into the view without submitting it.
      it.setQuery(query, false)
    }
  }

  override fun onResume() {
    super.onResume()
    // This runs on every return to the screen, so a purchase made elsewhere is picked up.
    adapter.purchasesOnly = premiumStatus().isPremium()
    viewModel.loadOwnedProducts()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // The host activity must be a BaseActionBarActivity, or the cast throws.
    adapter.setBillingRepository((activity as BaseActionBarActivity).billingRepository)
    recyclerView!!.adapter = adapter
    viewModel.resultsLiveData.observe(viewLifecycleOwner) { list ->
      adapter.setSourceList(ListState.Replaced(list))
    }
    viewModel.ownedProductsLiveData.observe(viewLifecycleOwner) { dto ->
      adapter.setOwnedProducts(dto)
    }
    // The empty string is sent as well, because "" is not null.
    onQuerySubmitted(query)
  }

}

private fun AnalyticsEventTracker.trackSearchResultClick(sessionId: String, articleId: String, query: String) =
  trackSearchArticleClick(sessionId, articleId, query)

/** Tells whether an item sold on its own is among the user's owned products. */
private object ArchivePurchases {
  // An item with no product name counts as not purchased. Otherwise the result is whether the
  // owned products contain that name.
  fun isPurchased(archiveItem: ArchiveItem, ownedProducts: OwnedProductsDto) =
    archiveItem.productName?.let(ownedProducts::contains) ?: false
}

private fun purchaseValidator() = ArchivePurchases

/** The user's subscription, which opens premium-only articles. */
private fun SearchArticlesFragment.premiumStatus(): SubscriptionState =
  (activity as BaseActionBarActivity).subscriptionRepository

/**
 * Premium here means the subscription state reports subscribed.
 */
private fun SubscriptionState.isPremium() = isSubscribed()

/**
 * An archive file opened from search: the article screen shows its content in a web view and
 * offers no comments for it.
 */
private fun DefaultNavigationHandler.openArticle(fileId: Long, showInWebView: Boolean, title: String, file: String?) =
  openArticle(articleId = fileId, showCommentButton = !showInWebView, shareTitle = title, contentUrl = file)
