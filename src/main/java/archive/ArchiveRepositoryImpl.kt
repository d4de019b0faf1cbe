/*
 * Fetches archive folders and files from ArchiveService, turns each response entry into an
 * ArchiveItem with ArchiveMapper, and saves the results in ArchiveCache so later failures can fall
 * back to them. Search results page through the nextPageToken field, while folder listings page
 * through the link held in archiveItemsCache. Methods that return an Observable hand every
 * outcome, thrown errors included, to the subscriber as a Result. Methods that subscribe
 * internally push lists into archiveItemsCache and failures into errorSubject.
 */
package archive

import android.app.Application
import core.kernel.Result
import core.kernel.flatMap
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import core.kernel.right
import core.kernel.toBasicError
import archive.mapping.ArchiveMapper
import app.paging.EndlessManager
import app.paging.PagedListState
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItem
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItemsResponse
import uk.co.valroro.disciple.core.service.archive.ArchiveService

class ArchiveRepositoryImpl(private val archiveService: ArchiveService,
                            application: Application): ArchiveRepository {

    /**
     * Shared by search and fetchNextPage: each response overwrites it with meta.next, so a new
     * search restarts paging and a null link makes hasNextPage false.
     */
    private var nextPageToken: String? = null

    private val archiveItemsCache: EndlessManager<ArchiveItem> = PagedListState()
    /**
     * A PublishSubject replays nothing, so observers of observeErrors only see failures raised
     * after they subscribe.
     */
    private val errorSubject = PublishSubject.create<BasicError>()
    private val cache = ArchiveCache(application)

    override fun observeItems() = archiveItemsCache.observeItems()

    override fun observeErrors(): Observable<BasicError> = errorSubject

    override fun search(query: String) = archiveService.archiveSearch(query)
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .map<Result<BasicError, List<ArchiveItem>>> {
                // A response without a right value makes !! throw here, and onErrorReturn below
                // turns that into a Failure like any network error.
                val response = it.right!!
                nextPageToken = response.meta?.next

                val items = response.files.map { ArchiveMapper.toArchiveItem(it) }
                Result.Success<List<ArchiveItem>>(items)
            }
            .onErrorReturn {
                val error = it.toBasicError()
                Result.Failure<BasicError>(error)
            }

    override fun hasNextPage(): Boolean = nextPageToken != null

    /**
     * The token is read when fetchNextPage is called, not when the result is subscribed, so the
     * request uses the token stored at call time.
     */
    override fun fetchNextPage() = archiveService.getNextPage(nextPageToken ?: "")
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .map<Result<BasicError, List<ArchiveItem>>> {
                val response = it.right!!
                nextPageToken = response.meta?.next

                val items = response.files.map { ArchiveMapper.toArchiveItem(it) }
                Result.Success<List<ArchiveItem>>(items)
            }
            .onErrorReturn {
                val error = it.toBasicError()
                Result.Failure<BasicError>(error)
            }

    /**
     * Subscribes at once and returns the Disposable; callers see the outcome only through
     * observeItems and observeErrors.
     */
    override fun getArchiveFiles(archiveFolderId: String, assetType: String?) =
            archiveService.getArchiveFiles(archiveFolderId, assetType)
                    .observeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io())
                    .map {
                        // Result.flatMap maps only a success, so a failure result from the service
                        // reaches errorSubject unchanged without touching the local cache.
                        it.flatMap { response ->
                            archiveItemsCache.nextPage = response.meta?.next

                            val items = response.files.map { ArchiveMapper.toArchiveItem(it) }
                            // The first page is cached under the folder id, the same key that the
                            // error fallbacks read.
                            cache.saveItems(items, archiveFolderId)
                            return@flatMap Result.Success<List<ArchiveItem>>(items)
                        }
                    }
                    .onErrorReturn {
                        // Only thrown errors reach here: the folder's last cached list, or an
                        // empty list if none was saved, is published before the error goes to
                        // errorSubject.
                        archiveItemsCache.publishList(cache.loadItems(archiveFolderId))
                        Result.Failure<BasicError>(it.toBasicError())
                    }
                    .subscribe {
                        // Failures go to errorSubject and successes replace the published list,
                        // keeping the next-page link that the map above stored.
                        it.fold(
                                { errorSubject.onNext(it) },
                                { archiveItemsCache.publish(it) }
                        )
                    }

    override fun getArchiveFolder(archiveFolderId: String) =
            archiveService.getArchiveFolder(archiveFolderId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .map {
                        // The cached item is read first so that a response with no right value
                        // still succeeds with it; with a saved copy the lookup returns that copy,
                        // and with none it returns Failure(BasicError()). Because
                        // observeOn(mainThread) comes before map, this read and the save below run
                        // on the main thread.
                        var archiveItem = cache.loadItem(archiveFolderId)
                        it.right?.let {
                            archiveItem = ArchiveMapper.toArchiveItem(it.folder)
                            cache.saveItem(archiveItem!!, archiveFolderId)
                        }

                        if(archiveItem != null) {
                            Result.Success<ArchiveItem>(archiveItem!!)
                        } else Result.Failure<BasicError>(BasicError())
                    }
                    .onErrorReturn {
                        // Thrown errors skip the cache fallback in map, so they fail even when a
                        // cached copy exists.
                        Result.Failure<BasicError>(it.toBasicError())
                    }

    /**
     * Same flow as getArchiveFiles but for subfolders: no next-page link is stored, and the list
     * is cached under the folder id.
     */
    override fun getArchiveFolders(archiveFolderId: String) =
            archiveService.getArchiveFolders(archiveFolderId)
                    .observeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io())
                    .map<Result<BasicError, List<ArchiveItem>>> {
                        // Unlike getArchiveFiles, a failure result makes !! throw, so it also
                        // takes the cached-list fallback below.
                        val response = it.right!!
                        val items = response.folders.map { ArchiveMapper.toArchiveItem(it) }
                        cache.saveItems(items, archiveFolderId)
                        Result.Success<List<ArchiveItem>>(items)
                    }
                    .onErrorReturn {
                        archiveItemsCache.publishList(cache.loadItems(archiveFolderId))
                        Result.Failure<BasicError>(it.toBasicError())
                    }
                    .subscribe {
                        it.fold(
                            { errorSubject.onNext(it) },
                            { archiveItemsCache.publishList(it) }
                        )
                    }

    override fun getNextPage(archiveFolderId: String) {
        val next = archiveItemsCache.nextPage()

        next?.let {
            // The next-page link is taken before the request, so a second scroll does not fetch
            // the same page; the items shown so far stay until the page is added after them.
            archiveItemsCache.startLoading()

            archiveService.getNextPage(next)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .map<Result<BasicError, ArchiveItemsResponse>> {
                    val response = it.right!!

                    val items = response.files.map { ArchiveMapper.toArchiveItem(it) }
                    // Each page is cached under its own link rather than the folder id, so the
                    // fallback below shows only the list saved under the folder id.
                    cache.saveItems(items, next)
                    // The items are rewrapped with the original meta so that the subscriber gets
                    // the page and its onward link in one value.
                    Result.Success<ArchiveItemsResponse>(
                            ArchiveItemsResponse(
                                    items,
                                    response.meta
                            )
                    )
                }
                .onErrorReturn {
                    archiveItemsCache.publishList(cache.loadItems(archiveFolderId))
                    Result.Failure<BasicError>(it.toBasicError())
                }
                .subscribe {
                    // appendPage receives the new link, which is null when the response carries no
                    // next link.
                    it.fold(
                            { errorSubject.onNext(it) },
                            { archiveItemsCache.appendPage(it.archiveItems, it.meta?.next) }
                    )
                }
        }
    }

    override fun getTaggedArchiveFolder(tag: String) =
            archiveService.getTaggedArchiveFolder(tag)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .map {
                    // Same cache fallback as getArchiveFolder, but keyed by the tag, and map runs
                    // on the io scheduler.
                    var archiveItem = cache.loadItem(tag)
                    it.right?.let {
                        archiveItem = ArchiveMapper.toArchiveItem(it.folder)
                        cache.saveItem(archiveItem!!, tag)
                    }

                    if(archiveItem != null) {
                        Result.Success<ArchiveItem>(archiveItem!!)
                    } else Result.Failure<BasicError>(BasicError())
                }
                .onErrorReturn {
                    Result.Failure<BasicError>(it.toBasicError())
                }
}
