/*
 * Declares the file-archive endpoints as a Retrofit interface: list files and folders, search,
 * fetch tagged folders, follow pagination links and download file contents. Every call returns an
 * RxJava Observable that sends its request only when subscribed. Listing calls deliver converted
 * DTOs, while downloadFile hands back the raw body for the caller to read.
 */
package uk.co.valroro.disciple.backend.service.archive

import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url
import io.reactivex.Observable
import uk.co.valroro.disciple.core.service.archive.dto.ArchiveFilesResponseDto
import uk.co.valroro.disciple.core.service.archive.dto.ArchiveFolderResponseDto
import uk.co.valroro.disciple.core.service.archive.dto.ArchiveFoldersResponseDto

interface ArchiveServiceRetrofit {
    /**
     * When assetType is null, Retrofit omits asset_type, so the request is made with no asset
     * filter.
     */
    @GET("/api/v1/files")
    fun getAllArchiveFiles(@Query(value = "asset_type") assetType: String?): Observable<ArchiveFilesResponseDto>

    @GET("/api/v1/archive_folders/{archive_folder_id}/folders")
    fun getArchiveFolders(
        @Path(value = "archive_folder_id") archiveFolderId: String
    ): Observable<ArchiveFoldersResponseDto>

    @GET("/api/v1/archive_folders/{folder_id}")
    fun getArchiveFolder(
        @Path(value = "folder_id") folderId: String
    ): Observable<ArchiveFolderResponseDto>

    /**
     * The tag is URL-encoded into one path segment, so a tag of "a/b" is sent as a%2Fb rather than
     * as two segments.
     */
    @GET("/api/v1/archive_folders/tagged/{tag}")
    fun getTaggedArchiveFolder(
        @Path(value = "tag") tag: String
    ): Observable<ArchiveFolderResponseDto>

    @GET("/api/v2/files")
    fun archiveSearch(
        @Query(value = "query") query: String
    ): Observable<ArchiveFilesResponseDto>

    @GET("/api/v1/archive_folders/{archive_folder_id}/files")
    fun getArchiveFiles(
        @Path(value = "archive_folder_id") archiveFolderId: String,
        @Query(value = "asset_type") assetType: String?
    ): Observable<ArchiveFilesResponseDto>

    /**
     * The caller passes the next-page link it received; an absolute link replaces the base URL,
     * and the response uses the same DTO type as the first page.
     */
    @GET
    fun getNextPage(@Url url: String) : Observable<ArchiveFilesResponseDto>

    @Streaming // avoids buffering the whole file in memory
    @GET
    fun downloadFile(@Url fileUrl: String?): Observable<ResponseBody>


    companion object Factory {
        fun create(retrofit: Retrofit): ArchiveServiceRetrofit = retrofit.create(ArchiveServiceRetrofit::class.java)
    }
}
