/*
 * Loads archive folders and their item lists from the repository and publishes them through
 * LiveData. Folder loads post the folder item, or the folder id or tag when they fail. List pages
 * reach archiveListLiveData only through the subscription set up by observeStreams, where each
 * emission first gets local download state merged in, or through loadDownloads. Every Rx
 * subscription shares one CompositeDisposable, which onCleared or clearSubscriptions empties. Item
 * clicks are routed by type and access to folders, links, articles, audio, documents or the media
 * viewer.
 */
package app.archive

import android.Manifest
import android.os.Build
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.analytics.AnalyticsEventTracker
import app.mediapicker.DefaultNavigationHandler
import app.mediapicker.MusicServiceManager
import app.mediapicker.PermissionRequester
import app.paging.ListState
import app.tabs.ActivityRequest
import archive.ArchiveRepository
import core.kernel.Result
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import subscription.SubscriptionService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import uk.co.valroro.activity.MainNavActivity
import uk.co.valroro.disciple.core.deeplink.DeepLinkExecutor
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItem
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItemType
import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbumTrack
import uk.co.valroro.disciple.core.service.subscription.dto.OwnedProductsDto
import uk.co.valroro.domain.archive.ArchiveFolderFragment
import uk.co.valroro.domain.archive.ArchiveItemDownloader
import uk.co.valroro.domain.video.MediaItem

/**
 * Every Rx subscription started here goes into the single disposables container, so clearing it
 * stops all of them at once.
 */
class ArchiveViewModel(
    private val archiveRepository: ArchiveRepository,
    private val archiveItemDownloader: ArchiveItemDownloader,
    private val ownedProductsService: SubscriptionService,
    private val musicServiceManager: MusicServiceManager,
    private val deepLinkExecutor: DeepLinkExecutor,
    private val postTracker: AnalyticsEventTracker
) : ViewModel() {

    /**
     * Receives the folder item after a successful plain or tagged folder load, right after the
     * view is tracked.
     */
    val itemLiveData = MutableLiveData<ArchiveItem>()
    /**
     * Fed from two places: the observeItems stream after mergeDownloadStatus, and loadDownloads as
     * a ListState.Replaced.
     */
    val archiveListLiveData = MutableLiveData<ListState<ArchiveItem>>()
    val ownedProductsLiveData = MutableLiveData<OwnedProductsDto>()

    /**
     * Posted on failure only, holding the folder id or the archive tag that failed, so observers
     * can tell which load to retry.
     */
    val folderIdLiveData = MutableLiveData<String>()
    /**
     * Void allows only null, so this works purely as a signal that the repository reported an
     * error.
     */
    val errorLiveData = MutableLiveData<Void>()
    val itemStatusLiveData = MutableLiveData<ArchiveItem>()

    private val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * No scheduler is set here, so the thread comes from the repository stream; postValue keeps
     * LiveData delivery correct from any thread.
     */
    fun loadArchiveFolder(folderId: String) {
        disposables.add(archiveRepository.getArchiveFolder(folderId)
            .subscribe(
                { onArchiveFolderLoaded(folderId, it) },
                { onArchiveFolderError(folderId, it) }
            )
        )
    }

    private fun onArchiveFolderLoaded(
        folderId: String,
        result: Result<BasicError, ArchiveItem>
    ) {
        // The first branch handles the BasicError result by posting the id; the second tracks the
        // view by the loaded item's id and posts the item.
        result.fold({
            folderIdLiveData.postValue(folderId)
        }, {
            postTracker.trackFolderView(it.id)
            itemLiveData.postValue(it)
        })
    }

    private fun onArchiveFolderError(
        folderId: String,
        e: Throwable
    ) {
        // A thrown error posts the same id as a BasicError result, so observers see both kinds of
        // failure the same way.
        folderIdLiveData.postValue(folderId)
        Log.e(TAG, "getArchiveFolder(folderId=$folderId)", e)
    }

    /** Loads the folder's details and its first page (see loadArchiveFolder). */
    fun loadFolderDetails(folderId: String) = loadArchiveFolder(folderId)

    /**
     * Same flow as loadArchiveFolder but keyed by tag, so on failure folderIdLiveData carries the
     * tag rather than a folder id.
     */
    fun loadTaggedArchiveFolder(archiveTag: String) {
        disposables.add(archiveRepository.getTaggedArchiveFolder(archiveTag)
            .subscribe(
                { onTaggedArchiveFolderLoaded(archiveTag, it) },
                { onTaggedArchiveFolderError(archiveTag, it) }
            ))
    }

    private fun onTaggedArchiveFolderLoaded(
        archiveTag: String,
        result: Result<BasicError, ArchiveItem>
    ) {
        result.fold({
            folderIdLiveData.postValue(archiveTag)
        }, {
            postTracker.trackFolderView(it.id)
            itemLiveData.postValue(it)
        })
    }

    private fun onTaggedArchiveFolderError(
        archiveTag: String,
        e: Throwable
    ) {
        folderIdLiveData.postValue(archiveTag)
        Log.e(TAG, "getTaggedArchiveFolder(archiveTag=$archiveTag)", e)
    }

    /**
     * Each call adds three new subscriptions; calling it again without clearSubscriptions would
     * post every emission twice.
     */
    fun observeStreams() {
        disposables.add(archiveRepository
            .observeItems()
            .map { mergeDownloadStatus(it) }
            .subscribe(this::onListData, this::logListDataError)
        )
        disposables.add(archiveRepository
            .observeErrors()
            .subscribe(this::clearError, this::logListError)
        )
        disposables.add(archiveItemDownloader
            .itemStatusObservable
            .subscribe(
                { itemStatusLiveData.postValue(it) },
                { logItemStatusError(it) }
            )
        )
    }

    fun loadArchiveFiles(folderId: String) {
        // The returned disposable is added so the request is cancelled together with the other
        // subscriptions.
        disposables.add(archiveRepository.getArchiveFiles(folderId, null))
    }

    fun loadArchiveFolders(folderId: String) {
        disposables.add(archiveRepository.getArchiveFolders(folderId))
    }

    fun loadNextPage(folderId: String) {
        archiveRepository.getNextPage(folderId)
    }

    private fun onListData(it: ListState<ArchiveItem>) {
        archiveListLiveData.postValue(it)
    }

    private fun logListDataError(e: Throwable) {
        Log.e(TAG, "attach()#listData()", e)
    }

    private fun logListError(e: Throwable) {
        Log.e(TAG, "attach()#listError()", e)
    }

    private fun logItemStatusError(e: Throwable) {
        Log.e(TAG, "attach()#itemStatusObservable", e)
    }

    /**
     * The argument is ignored; only the fact that an error arrived is forwarded.
     */
    private fun clearError(it: BasicError) {
        errorLiveData.postValue(null)
    }

    // Fetches the owned products in the background and publishes them on the main thread.
    fun loadOwnedProducts() {
        GlobalScope.launch {
            // GlobalScope.launch without a dispatcher runs on Dispatchers.Default, so this call
            // stays off the main thread.
            val result = ownedProductsService.getOwnedProducts2()
            withContext(Dispatchers.Main) {
                // On failure only the exception's stack trace is printed and ownedProductsLiveData
                // keeps its previous value.
                result.handle({
                    it.exception?.printStackTrace()
                }, {
                    ownedProductsLiveData.postValue(it)
                })
            }
        }
    }

    /**
     * CompositeDisposable.clear disposes current subscriptions but leaves the container usable, so
     * streams can be observed again afterwards.
     */
    fun clearSubscriptions() = disposables.clear()

    fun removeItem(archiveItem: ArchiveItem) {
        archiveItemDownloader.removeItem(archiveItem)
    }

    fun loadDownloads() {
        // The downloader is read on the computation scheduler and the result is posted, so callers
        // never block.
        disposables.add(Single
            .fromCallable { loadDownloadedItems() }
            .subscribeOn(Schedulers.computation())
            .subscribe({ publishDownloadedItems(it) }, { logDownloadedItemsError(it) })
        )
    }

    private fun loadDownloadedItems(): List<ArchiveItem> =
        archiveItemDownloader.loadDownloadedItems(true)

    private fun publishDownloadedItems(listState: List<ArchiveItem>) {
        // Replaced hands observers the downloaded items as the whole list instead of a page added
        // to it.
        archiveListLiveData.postValue(ListState.Replaced(listState))
    }

    private fun logDownloadedItemsError(it: Throwable?) {
        Log.e(TAG, "getDownloadedItems()", it)
    }

    fun downloadItem(archiveItem: ArchiveItem) {
        archiveItemDownloader.downloadArchiveItem(archiveItem)
    }

    /**
     * Runs synchronously on the caller's thread; an IllegalArgumentException counts as no
     * downloads, while any other exception propagates.
     */
    fun hasDownloadedItems(): Boolean {
        val untrackedDownloads = try {
            archiveItemDownloader.loadDownloadedItems(true)
        } catch (e: IllegalArgumentException) {
            listOf<ArchiveItem>()
        }
        return !untrackedDownloads.isEmpty()
    }

    fun onArchiveItemClicked(
        folder: ArchiveItem,
        archiveItem: ArchiveItem,
        archiveItems: List<ArchiveItem>,
        archiveTag: String?,
        fragment: ArchiveFolderFragment,
        activity: MainNavActivity,
        ownedProducts: OwnedProductsDto,
        isPremiumUser: Boolean,
        printEdition: Boolean
    ) {
        // Branch order decides routing: the downloads folder first, then items with a product
        // name, then the subscriber access check; if that check returns false, the click does
        // nothing.
        when {
            // The downloads folder opens with fixed arguments and ignores the clicked item's id
            // and the current tag.
            archiveItem.isDownloadArchiveFolder() -> DefaultNavigationHandler(activity).apply {
                openArchiveFolder("", -1, true)
            }
            // Items with a product name bypass ensureSubscriberAccess; unless printEdition is set
            // they only show the folder dialog.
            !TextUtils.isEmpty(archiveItem.productName) -> when {
                !printEdition -> {
                    fragment.showFolderDialog(archiveItem)
                }
                archiveItem.fileType == ArchiveItemType.FOLDER -> {
                    openFolder(activity, archiveItem, archiveTag)
                }
                else -> {
                    openFileOrMedia(folder, archiveItem, ownedProducts, archiveItems, activity)
                }
            }
            // For folders, premium users open anything, and others get the billing dialog only
            // when the folder is premiumOnly; non-folder items go to openFileOrMedia whatever
            // isPremiumUser is.
            activity.ensureSubscriberAccess(archiveItem.premiumOnly) -> when {
                archiveItem.fileType == ArchiveItemType.FOLDER -> if (isPremiumUser) {
                    openFolder(activity, archiveItem, archiveTag)
                } else if (archiveItem.premiumOnly) {
                    activity.showBillingDialog()
                } else {
                    openFolder(activity, archiveItem, archiveTag)
                }
                else -> openFileOrMedia(folder, archiveItem, ownedProducts, archiveItems, activity)
            }
        }
    }

    /**
     * Nothing happens when meta is null; a folder with a link URL is fetched again before its link
     * opens.
     */
    private fun openFolder(activity: MainNavActivity, item: ArchiveItem, archiveTag: String?) {
        item.meta?.let {
            if (it.androidLinkUrl != null) {
                disposables.add(archiveRepository.getArchiveFolder(item.id)
                    .subscribe(
                        { onArchiveFolderForOpen(activity, item, it) },
                        { onShowFolderError(activity, item, it) }
                    ))
            } else {
                // item.id is parsed with toLong, so a non-numeric id throws NumberFormatException
                // here.
                DefaultNavigationHandler(activity).openArchiveFolder(archiveTag, item.id.toLong())
            }
        }
    }

    private fun onArchiveFolderForOpen(
        activity: MainNavActivity,
        archiveItem: ArchiveItem,
        result: Result<BasicError, ArchiveItem>
    ) {
        // Both branches open a link: a BasicError falls back to the clicked item, while success
        // uses the refetched item, whose meta then decides the target.
        result.fold({
            openLink(activity, archiveItem)
        }, { newArchiveItem ->
            openLink(activity, newArchiveItem)
        })
    }

    private fun onShowFolderError(
        activity: MainNavActivity,
        archiveItem: ArchiveItem,
        e: Throwable
    ) {
        // A thrown error still opens the clicked item's own link before logging.
        openLink(activity, archiveItem)
        Log.e(TAG, "showFolder()", e)
    }

    /**
     * Dispatch order: a URL starting with "/" such as "/news/1" becomes a deep link, then
     * musicServiceManager gets a chance, and otherwise linksAppearNative picks an in-app web page
     * or an external URI; a null meta or URL does nothing.
     */
    private fun openLink(activity: MainNavActivity, item: ArchiveItem) {
        item.meta?.let { m ->
            m.androidLinkUrl?.let { androidLinkUrl ->
                if (androidLinkUrl.startsWith("/")) {
                    val deepLink = deepLinkExecutor.create(androidLinkUrl, false)
                    activity.executeDeepLink(deepLink)
                } else if (musicServiceManager.tryOpenUri(androidLinkUrl)) {
                    Log.d(TAG, "Opening uri")
                } else {
                    // Inside the openInApp branch linksAppearNative is true, so showButtons and
                    // showLoading are false, allowZoom is false, externalLinksInBrowser is true
                    // and sharing follows linksShareable.
                    val openInBrowser = !m.linksAppearNative
                    val openInApp = m.linksAppearNative

                    if (openInApp) {
                        DefaultNavigationHandler(activity).openWebPage(
                            androidLinkUrl,
                            !m.linksAppearNative,
                            false,
                            m.linksShareable,
                            m.linksAppearNative,
                            openInBrowser,
                            ""
                        )
                    } else {
                        DefaultNavigationHandler(activity).openUri(androidLinkUrl)
                    }
                }
            }
        }
    }

    private fun openFileOrMedia(
        folder: ArchiveItem,
        archiveItem: ArchiveItem,
        ownedProducts: OwnedProductsDto,
        archiveItems: List<ArchiveItem>,
        activity: MainNavActivity
    ) {
        // indexOf uses equals and returns -1 when the clicked item is absent; only the image and
        // video branch checks it.
        val currentPosition = archiveItems.indexOf(archiveItem)
        when (archiveItem.fileType) {
            ArchiveItemType.ARTICLE -> {
                // An article with no file returns silently without navigating.
                val file = archiveItem.file ?: return

                DefaultNavigationHandler(activity).openArticle(
                    file.id,
                    true,
                    archiveItem.name,
                    file.displayUrl
                )
            }
            ArchiveItemType.AUDIO -> {
                // Audio plays as a one-track list built from the clicked item, with the folder as
                // the album, starting at index 0.
                val tracks = listOf(archiveItem.toMusicAlbum())
                DefaultNavigationHandler(activity).openMusicPlayerWithTrack(MusicAlbumTrack(
                    folder.toMusicAlbum(),
                    tracks,
                    0
                ), false)

            }
            ArchiveItemType.DOCUMENT -> {
                // Documents only trigger the storage permission request with ACCESS_PDF_REQUEST;
                // nothing is opened in this method.
                requestStoragePermissions(activity)
            }
            ArchiveItemType.IMAGE, ArchiveItemType.VIDEO -> {
                // The viewer gets every listed item mapped to a MediaItem, opened at the clicked
                // index; when the item is not in the list, nothing opens.
                if (currentPosition >= 0) {
                    DefaultNavigationHandler(activity).openMediaViewer(
                        archiveItems.map { MediaItem.fromArchiveItem(it, activity) },
                        ownedProducts,
                        currentPosition
                    )
                }
            }
            else -> Unit
        }
    }

    override fun onCleared() {
        // Subscriptions are cleared first so no stream keeps posting while the downloader is
        // cleared.
        disposables.clear()
        archiveItemDownloader.clear()
    }

    // Copies the download state of locally stored items onto the matching listed items.
    private fun mergeDownloadStatus(items: ListState<ArchiveItem>): ListState<ArchiveItem> {
        // Built fresh on each call; with duplicate ids, toMap keeps the last entry.
        val downloadedItemsMap = archiveItemDownloader
            .loadDownloadedItems(false).map { it.id to it }.toMap()

        // Items are mutated in place and the same ListState is returned; items with no downloaded
        // counterpart keep their current flags.
        items.items.forEach { item ->
            if (downloadedItemsMap.containsKey(item.id)) {
                // The lookup follows the containsKey check, so it finds the entry just confirmed.
                val downloadedItem = downloadedItemsMap[item.id]!!
                item.isDownloaded = downloadedItem.isDownloaded
                item.isBeingDownloaded = downloadedItem.isBeingDownloaded
            }
        }
        return items
    }

    fun requestStoragePermissions(activity: MainNavActivity) {
        val permissions = mutableListOf<String>().apply {
            add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            add(Manifest.permission.READ_EXTERNAL_STORAGE)
            // ACCESS_MEDIA_LOCATION exists only from API 29 (Android Q), so it is added only on
            // those versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) add(Manifest.permission.ACCESS_MEDIA_LOCATION)
        }
        PermissionRequester().requestPermissions(activity, permissions, ActivityRequest.ACCESS_PDF_REQUEST)
    }

    companion object {
        /**
         * Resolves to the simple class name and tags every log call in this class.
         */
        val TAG = ArchiveViewModel::class.java.simpleName
    }

}

/** The in-app web page for a link, as openWebView shows it. */
private fun DefaultNavigationHandler.openWebPage(
    url: String,
    showButtons: Boolean,
    allowZoom: Boolean,
    allowSharing: Boolean,
    externalLinksInBrowser: Boolean,
    showLoading: Boolean,
    shareTitle: String
) = openWebView(url, showButtons, allowZoom, allowSharing, externalLinksInBrowser, showLoading, shareTitle)
