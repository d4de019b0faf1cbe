/*
 * Wraps each call of ArchiveServiceRetrofit so that its stream emits a Result instead of failing.
 * A successful response is mapped through a companion factory into Result.Success. Any error from
 * the call is turned by onErrorReturn into a single Result.Failure item, after which the stream
 * completes. Callers therefore see failures as values rather than as onError signals, and every
 * endpoint here is wrapped the same way.
 */
package app.archive2

import okhttp3.ResponseBody
import core.kernel.Result
import io.reactivex.Observable
import uk.co.valroro.disciple.backend.service.archive.ArchiveServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.archive.ArchiveService
import uk.co.valroro.disciple.core.service.archive.dto.ArchiveFilesResponseDto
import uk.co.valroro.disciple.core.service.archive.dto.ArchiveFolderResponseDto
import uk.co.valroro.disciple.core.service.archive.dto.ArchiveFoldersResponseDto

/**
 * Holds no state beyond the injected retrofit interface and adds no caching or retrying, so each
 * method is a direct pass-through plus result wrapping.
 */
class RetrofitArchiveService(val retrofit: ArchiveServiceRetrofit) : ArchiveService {


    /**
     * There is one pair of factories for each endpoint, so each method reference fixes the success
     * type of the Result for its own stream. The failure bodies are identical apart from that
     * declared type.
     */
    companion object {
        fun taggedFolderSuccess(dto: ArchiveFolderResponseDto): Result<BasicError, ArchiveFolderResponseDto> = Result.Success(dto)
        /**
         * Failures always carry code -1 and keep the throwable itself. A null localizedMessage
         * becomes an empty string, so the message field is never null.
         */
        fun taggedFolderFailure(throwable: Throwable): Result<BasicError, ArchiveFolderResponseDto> =
            Result.Failure<BasicError>(BasicError(-1, throwable.localizedMessage ?: "", throwable))

        fun searchFilesSuccess(dto: ArchiveFilesResponseDto): Result<BasicError, ArchiveFilesResponseDto> = Result.Success(dto)
        fun searchFilesFailure(throwable: Throwable): Result<BasicError, ArchiveFilesResponseDto> =
            Result.Failure<BasicError>(BasicError(-1, throwable.localizedMessage ?: "", throwable))

        fun downloadFileSuccess(dto: ResponseBody): Result<BasicError, ResponseBody> = Result.Success(dto)
        fun downloadFileFailure(throwable: Throwable): Result<BasicError, ResponseBody> =
            Result.Failure<BasicError>(BasicError(-1, throwable.localizedMessage ?: "", throwable))

        fun archiveFilesSuccess(dto: ArchiveFilesResponseDto): Result<BasicError, ArchiveFilesResponseDto> = Result.Success(dto)
        fun archiveFilesFailure(throwable: Throwable): Result<BasicError, ArchiveFilesResponseDto> =
            Result.Failure<BasicError>(BasicError(-1, throwable.localizedMessage ?: "", throwable))

        fun archiveFolderSuccess(dto: ArchiveFolderResponseDto): Result<BasicError, ArchiveFolderResponseDto> = Result.Success(dto)
        fun archiveFolderFailure(throwable: Throwable): Result<BasicError, ArchiveFolderResponseDto> =
            Result.Failure<BasicError>(BasicError(-1, throwable.localizedMessage ?: "", throwable))

        fun archiveFoldersSuccess(dto: ArchiveFoldersResponseDto): Result<BasicError, ArchiveFoldersResponseDto> = Result.Success(dto)
        fun archiveFoldersFailure(throwable: Throwable): Result<BasicError, ArchiveFoldersResponseDto> =
            Result.Failure<BasicError>(BasicError(-1, throwable.localizedMessage ?: "", throwable))

        fun nextPageSuccess(dto: ArchiveFilesResponseDto): Result<BasicError, ArchiveFilesResponseDto> = Result.Success(dto)
        fun nextPageFailure(throwable: Throwable): Result<BasicError, ArchiveFilesResponseDto> =
            Result.Failure<BasicError>(BasicError(-1, throwable.localizedMessage ?: "", throwable))
    }


    /**
     * Each override forwards its arguments unchanged to the Retrofit interface, then maps the
     * value to Success or recovers the error as Failure, in that order.
     */
    override fun getTaggedArchiveFolder(tag: String): Observable<Result<BasicError, ArchiveFolderResponseDto>> {
        return retrofit.getTaggedArchiveFolder(tag).map(::taggedFolderSuccess).onErrorReturn(::taggedFolderFailure)
    }

    override fun archiveSearch(query: String): Observable<Result<BasicError, ArchiveFilesResponseDto>> {
        return retrofit.archiveSearch(query).map(::searchFilesSuccess).onErrorReturn(::searchFilesFailure)
    }

    /**
     * fileUrl may be null and is passed on as is, with no check made here.
     */
    override fun downloadFile(fileUrl: String?): Observable<Result<BasicError, ResponseBody>> {
        return retrofit.downloadFile(fileUrl).map(::downloadFileSuccess).onErrorReturn(::downloadFileFailure)
    }

    /**
     * assetType is nullable and is forwarded unchanged alongside the folder id.
     */
    override fun getArchiveFiles(archiveFolderId: String, assetType: String?): Observable<Result<BasicError, ArchiveFilesResponseDto>> {
        return retrofit.getArchiveFiles(archiveFolderId, assetType).map(::archiveFilesSuccess).onErrorReturn(::archiveFilesFailure)
    }

    override fun getArchiveFolder(archiveFolderId: String): Observable<Result<BasicError, ArchiveFolderResponseDto>> {
        return retrofit.getArchiveFolder(archiveFolderId).map(::archiveFolderSuccess).onErrorReturn(::archiveFolderFailure)
    }

    override fun getArchiveFolders(archiveFolderId: String): Observable<Result<BasicError, ArchiveFoldersResponseDto>> {
        return retrofit.getArchiveFolders(archiveFolderId).map(::archiveFoldersSuccess).onErrorReturn(::archiveFoldersFailure)
    }

    /**
     * Takes a url rather than an id and yields the same file response type as archiveSearch and
     * getArchiveFiles.
     */
    override fun getNextPage(url: String): Observable<Result<BasicError, ArchiveFilesResponseDto>> {
        return retrofit.getNextPage(url).map(::nextPageSuccess).onErrorReturn(::nextPageFailure)
    }


}
