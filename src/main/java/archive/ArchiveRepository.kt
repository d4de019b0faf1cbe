package archive

import core.kernel.Result
import app.paging.ListState
import uc.i_2
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItem
import yc.b_2

/**
 * Repository for archive folders and files; list results reach observers through observeItems and
 * failures through observeErrors.
 */
interface ArchiveRepository {

    fun observeItems(): i_2<ListState<ArchiveItem>>
    fun observeErrors(): i_2<BasicError>

    fun search(query: String): i_2<Result<BasicError, List<ArchiveItem>>>
    /**
     * True while the last search or fetchNextPage response carried a next token.
     */
    fun hasNextPage(): Boolean
    fun fetchNextPage(): i_2<Result<BasicError, List<ArchiveItem>>>

    fun getArchiveFolder(archiveFolderId: String): i_2<Result<BasicError, ArchiveItem>>
    fun getArchiveFolders(archiveFolderId: String): b_2
    fun getTaggedArchiveFolder(tag: String): i_2<Result<BasicError, ArchiveItem>>

    fun getArchiveFiles(archiveFolderId: String, assetType: String?): b_2
    fun getNextPage(archiveFolderId: String)
}
