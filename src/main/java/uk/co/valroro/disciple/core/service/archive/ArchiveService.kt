/*
 * Declares the archive operations: listing folders, fetching one folder by id or by tag, listing
 * files with an optional asset type, following a page URL, searching and downloading a file. Every
 * call returns an RxJava Observable that emits a Result holding either a BasicError or the
 * response.
 */
package uk.co.valroro.disciple.core.service.archive

import okhttp3.ResponseBody as EmptyResponse

import annotations.PlayerMode

import io.reactivex.Observable

import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.archive.dto.ArchiveFilesResponseDto
import uk.co.valroro.disciple.core.service.archive.dto.ArchiveFolderResponseDto
import uk.co.valroro.disciple.core.service.archive.dto.ArchiveFoldersResponseDto

import core.kernel.Result

interface ArchiveService {
    fun getArchiveFolders(archiveFolderId: String): Observable<Result<BasicError, ArchiveFoldersResponseDto>>
    fun getArchiveFolder(archiveFolderId: String): Observable<Result<BasicError, ArchiveFolderResponseDto>>
    fun getTaggedArchiveFolder(tag: String): Observable<Result<BasicError, ArchiveFolderResponseDto>>
    fun getArchiveFiles(archiveFolderId: String, assetType: String?): Observable<Result<BasicError, ArchiveFilesResponseDto>>
    /**
     * getNextPage takes a full URL rather than an id, and returns the same DTO type as
     * getArchiveFiles and archiveSearch.
     */
    fun getNextPage(url: String): Observable<Result<BasicError, ArchiveFilesResponseDto>>
    fun downloadFile(@PlayerMode fileUrl: String?): Observable<Result<BasicError, EmptyResponse>>
    fun archiveSearch(query: String): Observable<Result<BasicError, ArchiveFilesResponseDto>>
}
