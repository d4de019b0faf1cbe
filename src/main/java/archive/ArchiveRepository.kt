/*
 * Declares archive access in two styles. Search, fetchNextPage and the single-folder lookups
 * return Observables for the caller to subscribe to. getArchiveFolders and getArchiveFiles return
 * a Disposable, so they start their own work, and results are read through observeItems and
 * observeErrors; hasNextPage says whether fetchNextPage has another search page.
 */
package archive

import core.kernel.Result
import app.paging.ListState
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItem
import io.reactivex.disposables.Disposable

interface ArchiveRepository {

    fun observeItems(): Observable<ListState<ArchiveItem>>
    fun observeErrors(): Observable<BasicError>

    fun search(query: String): Observable<Result<BasicError, List<ArchiveItem>>>
    fun hasNextPage(): Boolean
    fun fetchNextPage(): Observable<Result<BasicError, List<ArchiveItem>>>

    fun getArchiveFolder(archiveFolderId: String): Observable<Result<BasicError, ArchiveItem>>
    fun getArchiveFolders(archiveFolderId: String): Disposable
    fun getTaggedArchiveFolder(tag: String): Observable<Result<BasicError, ArchiveItem>>

    fun getArchiveFiles(archiveFolderId: String, assetType: String?): Disposable
    fun getNextPage(archiveFolderId: String)
}
