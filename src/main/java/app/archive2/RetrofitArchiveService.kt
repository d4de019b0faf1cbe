package app.archive2

import app.auth.e0_2
import core.kernel.Result
import uc.i_2
import uk.co.valroro.disciple.backend.service.archive.ArchiveServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.archive.ArchiveService
import uk.co.valroro.disciple.core.service.archive.dto.ArchiveFilesResponseDto
import uk.co.valroro.disciple.core.service.archive.dto.ArchiveFolderResponseDto
import uk.co.valroro.disciple.core.service.archive.dto.ArchiveFoldersResponseDto

/**
 * Wraps each call's response in a Result so callers get success or a BasicError instead of a
 * stream error.
 */
class RetrofitArchiveService(val retrofit: ArchiveServiceRetrofit) : ArchiveService {


    companion object {
        /**
         * The adapters below are paired per call. Each success wraps the response unchanged. Each
         * failure builds a BasicError with code -1 and the throwable's localized message, or an
         * empty string when that is null, and keeps the throwable as cause.
         */
        fun taggedFolderSuccess(dto: ArchiveFolderResponseDto): Result<BasicError, ArchiveFolderResponseDto> = Result.Success(dto)
        fun taggedFolderFailure(throwable: Throwable): Result<BasicError, ArchiveFolderResponseDto> =
            Result.Failure<BasicError>(BasicError(-1, throwable.localizedMessage ?: "", throwable))

        fun searchFilesSuccess(dto: ArchiveFilesResponseDto): Result<BasicError, ArchiveFilesResponseDto> = Result.Success(dto)
        fun searchFilesFailure(throwable: Throwable): Result<BasicError, ArchiveFilesResponseDto> =
            Result.Failure<BasicError>(BasicError(-1, throwable.localizedMessage ?: "", throwable))

        fun downloadFileSuccess(dto: e0_2): Result<BasicError, e0_2> = Result.Success(dto)
        fun downloadFileFailure(throwable: Throwable): Result<BasicError, e0_2> =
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


    override fun getTaggedArchiveFolder(tag: String): i_2<Result<BasicError, ArchiveFolderResponseDto>> {
        // The failure mapper turns an error into a Result.Failure value, so the returned stream
        // carries both outcomes as Result.
        return retrofit.getTaggedArchiveFolder(tag).L(::taggedFolderSuccess).R(::taggedFolderFailure)
    }

    override fun archiveSearch(query: String): i_2<Result<BasicError, ArchiveFilesResponseDto>> {
        return retrofit.archiveSearch(query).L(::searchFilesSuccess).R(::searchFilesFailure)
    }

    /**
     * A null fileUrl is passed to the retrofit call as is. Any failure from it then comes back as
     * a downloadFileFailure Result.
     */
    override fun downloadFile(fileUrl: String?): i_2<Result<BasicError, e0_2>> {
        return retrofit.downloadFile(fileUrl).L(::downloadFileSuccess).R(::downloadFileFailure)
    }

    /**
     * A null assetType is passed through to the retrofit call unchanged.
     */
    override fun getArchiveFiles(archiveFolderId: String, assetType: String?): i_2<Result<BasicError, ArchiveFilesResponseDto>> {
        return retrofit.getArchiveFiles(archiveFolderId, assetType).L(::archiveFilesSuccess).R(::archiveFilesFailure)
    }

    override fun getArchiveFolder(archiveFolderId: String): i_2<Result<BasicError, ArchiveFolderResponseDto>> {
        return retrofit.getArchiveFolder(archiveFolderId).L(::archiveFolderSuccess).R(::archiveFolderFailure)
    }

    /**
     * The folder id selects whose folders are listed, and the result uses the plural folders DTO.
     */
    override fun getArchiveFolders(archiveFolderId: String): i_2<Result<BasicError, ArchiveFoldersResponseDto>> {
        return retrofit.getArchiveFolders(archiveFolderId).L(::archiveFoldersSuccess).R(::archiveFoldersFailure)
    }

    /**
     * The url is passed whole to the retrofit call, so it must be the complete next-page address.
     */
    override fun getNextPage(url: String): i_2<Result<BasicError, ArchiveFilesResponseDto>> {
        return retrofit.getNextPage(url).L(::nextPageSuccess).R(::nextPageFailure)
    }


}
