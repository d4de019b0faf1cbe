/*
 * Shows one archive folder (or a tag-selected folder, or the offline downloads folder) as a grid
 * or list, and turns item taps into opening, downloading or deleting items. Setup reads the
 * arguments in onCreate and asks the injected view model for the folder. Results come back through
 * LiveData observers bound in onViewCreated. Each new current folder item is bound by
 * bindCurrentFolder, which sets the layout and then calls onRefresh to load that folder's
 * children. Opening a document runs through a chain: a document status update stores selectedItem
 * and asks for storage permission, and the permission result calls openDocument.
 */
package uk.co.valroro.domain.archive

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.ActivityCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import app.actionbar.ActionBarSettings
import app.actionbar.ContentType
import app.analytics.AnalyticsEventTracker
import app.archive.ArchiveAdapter
import app.archive.ArchiveViewModel
import app.dialog.DialogTags
import app.dialog.DismissListener
import app.dialog.BuyArchiveDialogFragment as FolderDialog
import app.ext.CreatorViewModelFactory
import app.ext.getBackStackCount
import app.ext.getDiscipleApplication
import app.image.ImageCropType
import app.image.ImageDisplayer
import app.mediapicker.MusicServiceManager
import app.mediapicker.PermissionRequester
import app.mediapicker.RedirectTask
import app.music.player.DividerItemDecoration as ListDividerDecoration
import app.util.ActivityChecks as NetworkState
import app.paging.ListState
import app.tabs.ActivityRequest
import app.ui.RefreshableListFragment
import app.ui.StartupListener
import ui.widget.setVisibleOrInvisible
import archive.ArchiveRepository
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import subscription.SubscriptionService
import uk.co.valroro.actionbar.LeftIconMode
import uk.co.valroro.activity.BaseActionBarActivity
import uk.co.valroro.application.FacebookEventLogger
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.deeplink.DeepLinkExecutor
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItem
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItemType
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveViewType
import uk.co.valroro.disciple.core.repository.startup.model.StartupResponse
import uk.co.valroro.disciple.core.service.subscription.dto.OwnedProductsDto
import uk.co.valroro.domain.paywall.PurchaseActivityV2
import uk.co.valroro.theme.widget.layout.DCollapsingToolbarLayout
import uk.co.valroro.theme.widget.text.DTextView
import uk.co.valroro.view.LinkPreviewImage

class ArchiveFolderFragment: RefreshableListFragment(), StartupListener {
  companion object {
    var archiveTagKey = "ARG_ARCHIVE_TAG"
    var archiveFolderIdKey = "ARG_ARCHIVE_FOLDER_ID"
    var allContentKey = "ALL_CONTENT"
    var isOfflineFolderKey = "IS_OFFLINE_FOLDER"
    var isRootFolderKey = "IS_ROOT_FOLDER"
    var hideToolbarOnScrollKey = "HIDE_TOOLBAR_ON_SCROLL"

    // Allow vector drawables to be loaded from resources
    init {
      AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    /**
     * The tag is only put when it is non-null, so a missing tag later reads back as null. The
     * folder id is always written, so a fragment built here never gets the -1 default that
     * onCreate uses to mean no id.
     */
    @Suppress("unused")
    fun newArguments(
      archiveSectionTag: String?,
      archiveFolderId: Long,
      isOfflineFolder: Boolean = false,
      isRootFolder: Boolean = false,
      hideToolbarOnScroll: Boolean = false
    ): Bundle {
      return Bundle().apply {
        putLong(archiveFolderIdKey, archiveFolderId)
        if (archiveSectionTag != null) {
          putString(archiveTagKey, archiveSectionTag)
        }
        putBoolean(isOfflineFolderKey, isOfflineFolder)
        putBoolean(isRootFolderKey, isRootFolder)
        putBoolean(hideToolbarOnScrollKey, hideToolbarOnScroll)
      }
    }
  }

  /**
   * These lateinit services are filled by component.inject in onCreate. They must be set before
   * the lazy viewModel is first read, or its factory fails with an uninitialized property.
   */
  lateinit var archiveItemDownloader: ArchiveItemDownloader
  lateinit var ownedProductsService: SubscriptionService
  lateinit var archiveRepository: ArchiveRepository
  private lateinit var musicServiceManager: MusicServiceManager
  lateinit var deepLinkExecutor: DeepLinkExecutor
  lateinit var postTracker: AnalyticsEventTracker

  private val viewModel: ArchiveViewModel by lazy {
    ViewModelProvider(this, CreatorViewModelFactory {
      ArchiveViewModel(
        archiveRepository,
        archiveItemDownloader,
        ownedProductsService,
        musicServiceManager,
        deepLinkExecutor,
        postTracker
      )
    }).get(ArchiveViewModel::class.java)
  }
  /**
   * Built on first use. It reports taps back through onArchiveItemClicked, which tells the action
   * apart by an integer click type.
   */
  private val adapter: ArchiveAdapter by lazy { ArchiveAdapter(createBillingSession(), ::onArchiveItemClicked) }
  var isRootFolder: Boolean = false
  var isAllContent: Boolean = false
  var archiveSectionTag: String? = null
  var isOfflineFolder: Boolean = false
  /**
   * Starts as the argument value, but bindCurrentFolder replaces it with the bound item's id.
   * Later page, file and folder loads use that id.
   */
  var archiveFolderId: Long = 0
  var currentItem: ArchiveItem? = null
  var selectedItem: ArchiveItem? = null
  var hideToolbarOnScroll: Boolean = false
  private var fileTypeFilter: ArchiveItemType? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Injection and the music manager must come before the viewModel access below, because the
    // lazy factory reads all of these fields.
    getDiscipleApplication().component.inject(this)
    musicServiceManager = MusicServiceManager(requireActivity())

    arguments?.let { args ->
      archiveFolderId = args.getLong(archiveFolderIdKey, -1L)
      archiveSectionTag = args.getString(archiveTagKey)
      isAllContent = args.getBoolean(allContentKey, false)
      isOfflineFolder = args.getBoolean(isOfflineFolderKey, false)
      isRootFolder = args.getBoolean(isRootFolderKey, false)
      hideToolbarOnScroll = args.getBoolean(hideToolbarOnScrollKey, false)
    }

    // An id of 0 or more loads folder details by id. Otherwise a non-offline folder loads by tag,
    // so the tag argument must then be present or the !! throws. An offline folder loads nothing
    // here and is bound in onViewCreated instead.
    if (archiveFolderId > -1L) {
      viewModel.loadFolderDetails(archiveFolderId.toString())
    } else if (!isOfflineFolder) {
      viewModel.loadTaggedArchiveFolder(archiveSectionTag!!)
    }
  }

  override fun getLayoutResId(): Int {
    return R.layout.fragment_archive_items
  }

  override fun getToolbarConfig(): ActionBarSettings {
    val contentType = if (isOfflineFolder) ContentType.NONE else ContentType.ARCHIVE
    return ActionBarSettings.createIconSettings(
      if ((activity as FragmentActivity).getBackStackCount() == 0) LeftIconMode.NONE else LeftIconMode.BACK, contentType
    )
  }

  override fun onPause() {
    super.onPause()
    // Pairs with observeStreams in onResume, so the view model's streams are only watched while
    // the fragment is resumed.
    viewModel.clearSubscriptions()
  }

  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
    // An empty result array, as when the request is interrupted, counts as refused.
    val allowed = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }

    if (allowed) {
      Log.d("ArchiveFragment", "Permissions enabled...")
      PermissionRequester().onRequestPermissionsResult(
        null,
        requireActivity(),
        requestCode,
        grantResults
      )

      // Only the PDF request opens a document after a grant. Other request codes are just
      // forwarded to PermissionRequester above.
      if (requestCode == ActivityRequest.ACCESS_PDF_REQUEST.ordinal) {
        Log.d("ArchiveFragment", "Handle document permissions...")
        openDocument()
      }
    } else {
      // The explanation toast appears only when the system says a rationale should be shown for
      // either storage permission. A refusal without that shows nothing.
      val rationale = ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), "android.permission.READ_EXTERNAL_STORAGE")
          || ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")

      if (rationale) {
        Toast.makeText(requireActivity(), R.string.pdf_permission_request_explanation, Toast.LENGTH_SHORT).show()
      }
    }
  }

  @SuppressLint("StaticFieldLeak")
  private fun openDocument() {
    // Set by onDocumentItemChanged or a type-1 click. With no selection, nothing opens.
    val item = selectedItem ?: return

    // A redirect resolved earlier is stored on the item, so later opens skip the RedirectTask.
    // Without a file URL the call returns silently.
    if (item.redirectedUrl != null) {
      archiveItemDownloader.openPdf(item)

    } else {
      val url = item.file?.fileUrl ?: return
      val task = object : RedirectTask(requireActivity(), url) {

        override fun onPostExecute(result: String?) {
          // The resolved URL, possibly null, is cached on the item before the PDF is opened.
          item.redirectedUrl = result
          archiveItemDownloader.openPdf(item)
        }
      }
      task.execute()
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    if (resultCode == Activity.RESULT_OK) {
      // A RESULT_OK result must carry an intent with extras, or these !! throw. A subscribed flag
      // turns on the adapter's selection mode.
      data!!.extras!!.apply {
        if (getBoolean(PurchaseActivityV2.isSubscribedKey)) {
          adapter.selectionMode = true
        }
      }

      // Only the low 16 bits of the request code are compared with the subscription request
      // ordinal. Any higher bits added to the code therefore do not stop a match.
      if (requestCode and 0x0000ffff == ActivityRequest.SUBSCRIPTION_PAGE_REQUEST.ordinal) {
        // Products are fetched off the main thread. Only the first returned purchase is logged,
        // followed by a "Begin Subscription" event.
        GlobalScope.launch {

          val allPurchases = createBillingSession().fetchProducts()
          if (allPurchases.isNotEmpty()) {

            FacebookEventLogger().apply {
              logIabPurchase(allPurchases[0])
              logEvent("Begin Subscription")
              flush()
            }
          }
        }
      }
    }
  }

  override fun onResume() {
    super.onResume()
    viewModel.observeStreams()
  }

  @SuppressLint("NotifyDataSetChanged")
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    ViewCompat.requestApplyInsets(view.findViewById(R.id.div_page_progress))
    // The adapter is attached before the observers, so list updates always have a target.
    recyclerView!!.adapter = adapter

    // The initial selection mode follows the current subscription state. onActivityResult can
    // switch it on later.
    adapter.selectionMode = this.subscriptionRepository.isSubscribed()

    (view.findViewById<DCollapsingToolbarLayout?>(R.id.session_toolbar))
      ?.apply {
        setExpandedTitleColor(Color.TRANSPARENT)
        setCollapsedTitleTextColor(Color.BLACK)
      }

    viewModel.run {
      // Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed and are
      // bound again if the view is recreated.
      itemLiveData.observe(viewLifecycleOwner, Observer(::onCurrentItemChanged))
      folderIdLiveData.observe(viewLifecycleOwner, Observer(::onErrorSignal))
      errorLiveData.observe(viewLifecycleOwner, Observer(::onRefreshComplete))
      archiveListLiveData.observe(viewLifecycleOwner, Observer(::onItemsLoaded))
      ownedProductsLiveData.observe(viewLifecycleOwner, Observer(::onOwnedProductsChanged))
      folderIdLiveData.observe(viewLifecycleOwner, Observer(::onFolderTitleChanged))
      itemStatusLiveData.observe(viewLifecycleOwner, Observer(::onDocumentItemChanged))
    }

    // The offline folder has no server item. The downloads entry is bound directly, and
    // bindCurrentFolder then triggers the first refresh.
    if (isOfflineFolder) {
      currentItem = ArchiveItem.downloadArchiveItem
      bindCurrentFolder()
    }
  }

  override fun onRefresh() {
    // Owned products are reloaded on every refresh, because the adapter uses them to draw item
    // access state.
    viewModel.loadOwnedProducts()

    // The children to load depend on the bound item. The downloads folder reads local downloads,
    // folders with nested folders load sub-folders, and anything else loads files. With no bound
    // item, the else branch loads files for archiveFolderId.
    when {
      currentItem?.isDownloadArchiveFolder == true -> {
        viewModel.loadDownloads()
      }

      currentItem?.hasNestedFolders == true -> {
        viewModel.loadArchiveFolders(archiveFolderId.toString())
      }

      else -> {
        viewModel.loadArchiveFiles(archiveFolderId.toString())
      }
    }
  }

  override fun shouldScrollToolbar(): Boolean {
    return hideToolbarOnScroll
  }

  @SuppressLint("NotifyDataSetChanged")
  override fun onStartupLoaded(startupResponse: StartupResponse) {
    adapter.notifyDataSetChanged()
  }

  override fun loadNextPage() {
    // A page is only requested when the adapter is not already in its loaded state and no refresh
    // is running, which avoids overlapping loads.
    if (!adapter.isLoadedState() && !isRefreshing()) {
      viewModel.loadNextPage(archiveFolderId.toString())
    }
  }

  private fun onDeleteConfirmed(archiveItem: ArchiveItem, dialog: DialogInterface, which: Int) {
    // The downloads list is reloaded right after removal so the offline folder shows the item
    // gone.
    viewModel.removeItem(archiveItem)
    viewModel.loadDownloads()
  }

  private fun onDeleteCancelled(dialog: DialogInterface, which: Int) {
    dialog.dismiss()

  }

  private fun onOwnedProductsChanged(ownedProducts: OwnedProductsDto?) {
    if (ownedProducts != null) {
      adapter.ownedProducts = ownedProducts
      adapter.notifyDataSetChanged()
    }
  }

  private fun onFolderTitleChanged(title: String) {
  }

  private fun onDocumentItemChanged(item: ArchiveItem) {
    // A document status update records the item and asks for storage permission. The permission
    // result later opens it through openDocument.
    if (item.fileType == ArchiveItemType.DOCUMENT) {
      selectedItem = item

      val activity = activity as BaseActionBarActivity
      viewModel.requestStoragePermissions(activity)
    }

    // Only the download flags are copied onto the adapter's own instance of the item. An item that
    // is not in the list is ignored.
    val editedItem = adapter.findItemById(item.id)
    if (editedItem != null) {
      editedItem.isBeingDownloaded = item.isBeingDownloaded
      editedItem.isDownloaded = item.isDownloaded
      adapter.updateItem(editedItem)
    }
  }

  private fun onCurrentItemChanged(item: ArchiveItem?) {
    currentItem = item
    bindCurrentFolder()
  }

  private fun onErrorSignal(folderId: String) {
    showArchiveError()
  }

  private fun onRefreshComplete(empty: Void?) {
    setRefreshing(false)
  }

  private fun onItemsLoaded(items: ListState<ArchiveItem>?) {

    // assign items to adapter
    items?.let { state ->
      when (state) {
        is ListState.Replaced -> {
          // A copy is made so the downloads entry can be appended without changing the view
          // model's list.
          val itemsToAdd = ArrayList(state.items)

          // At the root, an extra downloads entry is appended when anything is downloaded, except
          // in the section tagged "articles".
          if (isRootFolder &&
            viewModel.hasDownloadedItems() && archiveSectionTag != "articles"
          ) {
            itemsToAdd.add(
              ArchiveItem.downloadArchiveItem
            )
          }

          //When there is a file type filter, it will assign the filtered list to the adapter
          fileTypeFilter?.also { type ->
            val list = mutableListOf<ArchiveItem>()
            // For example, with a DOCUMENT filter and items [FOLDER, DOCUMENT, DOCUMENT], two
            // items are shown and the empty label stays hidden.
            for (archiveItem in itemsToAdd) {
              if (archiveItem.fileType == fileTypeFilter) list.add(archiveItem)
            }

            adapter.setSourceList(ListState.Replaced(list))
            view?.findViewById<View>(R.id.empty_label)!!
              .setVisibleOrInvisible(list.isEmpty())
          } ?: kotlin.run {
            adapter.setSourceList(ListState.Replaced(itemsToAdd))
            view?.findViewById<View>(R.id.empty_label)!!.setVisibleOrInvisible(itemsToAdd.isEmpty())
          }
        }

        else -> {
          // Any other list state is passed to the adapter as-is, without the downloads entry or
          // the filter.
          adapter.setSourceList(state)
        }
      }
    }
    // Refreshing is cleared even when a null state arrives.
    setRefreshing(false)
  }

  private fun onErrorDismissed(dialog: DialogInterface, which: Int) {
    // Dismissing the error leaves the folder screen.
    activity?.onBackPressed()
  }

  private fun onArchiveItemClicked(
    archiveItem: ArchiveItem,
    clickType: Int,
    ownedProducts: OwnedProductsDto,
    hasExpiredPPV: Boolean,
    hasUnredeemedMerch: Boolean
  ) {
    val navActivity = activity as BaseActionBarActivity

    // Click type 1 opens the item, type 2 downloads it, and type 3 offers deletion. Any other
    // value does nothing.
    when (clickType) {
      1 -> {
        selectedItem = archiveItem
        // Opening needs the bound parent folder. Before one is bound, the tap is ignored, though
        // selectedItem is still recorded.
        currentItem?.let {
          viewModel.onArchiveItemClicked(
            it,
            archiveItem,
            adapter.sourceItems,
            archiveSectionTag,
            this,
            navActivity,
            ownedProducts,
            hasExpiredPPV,
            hasUnredeemedMerch
          )
        }
      }

      2 -> {
        // When offline, the banner is shown but the download is still requested.
        if (!NetworkState.isConnected(requireActivity())) {
          navActivity.getOfflineNotifier()?.show()
        }

        viewModel.downloadItem(archiveItem)
      }

      3 -> {
        // Deletion is only offered inside the offline folder. Elsewhere a type-3 click has no
        // effect.
        if (isOfflineFolder) {
          val builder: AlertDialog = AlertDialog.Builder(requireActivity()).create()
          builder.setTitle(archiveItem.name)
          builder.setMessage("Delete item from offline?")
          builder.setButton(
            DialogInterface.BUTTON_POSITIVE, "ok"
          ) { listener, which -> this@ArchiveFolderFragment.onDeleteConfirmed(archiveItem, listener, which) }
          builder.setButton(
            DialogInterface.BUTTON_NEGATIVE, "cancel"
          ) { listener, which -> this@ArchiveFolderFragment.onDeleteCancelled(listener, which) }
          builder.show()
        }
      }
    }
  }

  fun showFolderDialog(archiveItem: ArchiveItem) {
    val dialog = FolderDialog.newInstance(archiveItem)
    val fragmentManager = requireActivity().supportFragmentManager
    dialog.show(fragmentManager, DialogTags.tag())
    // Closing the dialog refreshes the folder, so a purchase made there shows up in the list.
    dialog.setDismissListener(object : DismissListener {
      override fun onDismiss() {
        onRefresh()
      }
    })
  }

  private fun showArchiveError() {
    val alertDialog = AlertDialog.Builder(requireActivity())
      .setTitle(getString(R.string.music_archive_error_title))
      .setMessage(R.string.music_archive_error_message)
      .setPositiveButton(R.string.ok_button, ::onErrorDismissed)
    alertDialog.show()
  }

  private fun bindCurrentFolder() {
    val folderItem = currentItem ?: return
    // From here on, loads and paging use this item's id instead of the argument id.
    archiveFolderId = folderItem.id.toLong()
    adapter.archiveViewType = folderItem.viewType
    // The adapter's downloadEnabled flag takes the item's hideNames value.
    adapter.downloadEnabled = folderItem.hideNames

    if (folderItem.viewType == ArchiveViewType.ARTICLE_LIST) {
      recyclerView!!.addItemDecoration(ListDividerDecoration(requireActivity(), 1, android.R.attr.listDivider, false))
    }

    // For example, a FOLDER in GALLERY view with nested folders gets 2 columns, and without nested
    // folders it gets 3. A non-folder gets 3. LIST and ARTICLE_LIST always end at 1, overriding
    // everything before.
    var spanCount = if (folderItem.fileType === ArchiveItemType.FOLDER) 2 else 3
    spanCount = if (folderItem.viewType === ArchiveViewType.GALLERY) (if (folderItem.hasNestedFolders) spanCount else 3) else spanCount
    spanCount = if (folderItem.viewType === ArchiveViewType.LIST) 1 else spanCount
    spanCount = if (folderItem.viewType === ArchiveViewType.ARTICLE_LIST) 1 else spanCount

    (recyclerView!!.layoutManager as GridLayoutManager).spanCount = spanCount

    if (folderItem.meta?.secondaryImage != null) {
      val versions = folderItem.meta
        ?.secondaryImage?.imageFromApi?.versions

      // This path needs the view to exist, because of the !!.
      ImageDisplayer.loadVersionUrl(versions, view?.findViewById<ImageView>(R.id.secondary_image)!!, ImageCropType.PLAIN, 500f)

    } else {
      view?.findViewById<LinkPreviewImage>(R.id.secondary_image)
        ?.visibility = View.GONE
    }

    view?.findViewById<DTextView>(R.id.titleTextView)?.text = folderItem.name
    view?.findViewById<DTextView>(R.id.descriptionTextView)!!.text = folderItem.meta?.description

    // An empty or missing description hides its view. The view is not made visible again here when
    // a later item has a description.
    if (TextUtils.isEmpty(folderItem.meta?.description)) {
      view?.findViewById<DTextView>(R.id.descriptionTextView)!!
        .visibility = View.GONE
    }

    // Binding always ends with a load of this folder's contents.
    onRefresh()
  }
}

/** The banner the activity shows while the app is offline. */
private fun BaseActionBarActivity.getOfflineNotifier() = messageBanner
