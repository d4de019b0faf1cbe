/*
 * A stand-in for the app's REST server, for tests and the start: the archive's folders (found by
 * id or by the tag a menu section names, with their sub-folders and files), an article file's
 * asset (its likes and comments are kept with the wall's: WallRoutes' likers and comments), the
 * Play products a locked file is sold as, and the purchases the app reports. A fresh community's
 * archive is empty; its managers add folders and files (here: addFolder, addFolderFile).
 */
package stubs.server

import java.util.WeakHashMap

/** A folder of the archive; [viewType] is one of gallery, list, folder, article_list. */
class ArchiveFolder(val id: Long, val name: String, val tag: String?, val description: String, val viewType: String) {
    val folders = mutableListOf<ArchiveFolder>()
    val files = mutableListOf<FolderFile>()
}

/** A file in a folder ([fileType] Image, Document, Article, Track, Video), sold as [productName] when set. */
class FolderFile(val id: Long, val name: String, val fileType: String, val url: String, val productName: String?) {
    val likers = mutableSetOf<Long>() // the ids of the members who like it (an article)
    var downloadable = false // whether members may keep a copy on their device
    var publishedAt: String? = null // when it was published, shown with it when set
}

/** A purchase the app reported: the member, the Play product and its token. */
class Purchase(val memberId: Long, val productId: String, val token: String)

private class Archive {
    val folders = mutableListOf<ArchiveFolder>()
    val purchases = mutableListOf<Purchase>()
}

private val archiveState = WeakHashMap<StandInServer, Archive>()
private val StandInServer.archive: Archive get() = archiveState.getOrPut(this) { Archive() }

val StandInServer.archiveFolders: List<ArchiveFolder> get() = archive.folders
val StandInServer.purchases: List<Purchase> get() = archive.purchases

/** A new folder, at the top (the newest one with a [tag] is found by it) or inside [parent]. */
fun StandInServer.addFolder(name: String, tag: String? = null, parent: ArchiveFolder? = null, description: String = "",
                            viewType: String = "list"): ArchiveFolder = synchronized(this) {
    ArchiveFolder(nextId(), name, tag, description, viewType).also { archive.folders += it; parent?.folders?.add(it) }
}

/** A new file in [folder], its content served at its address. */
fun StandInServer.addFolderFile(folder: ArchiveFolder, name: String, fileType: String = "Image", productName: String? = null,
                                content: ByteArray = ByteArray(16), downloadable: Boolean = false): FolderFile = synchronized(this) {
    val id = nextId()
    media["/media/archive/$id"] = content
    FolderFile(id, name, fileType, url + "media/archive/$id", productName).also { it.downloadable = downloadable; folder.files += it }
}

private fun StandInServer.folderJson(folder: ArchiveFolder) = json("id" to folder.id, "name" to folder.name, "file_type" to "Folder",
    "view_type" to folder.viewType, "has_nested_folders" to folder.folders.isNotEmpty(), "premium_only" to false,
    "content_tags" to array(listOf()), "hide_names" to false, "meta" to json("description" to folder.description))

private fun StandInServer.folderFileJson(file: FolderFile) = json("id" to file.id, "name" to file.name, "file_type" to file.fileType,
    "file" to json("id" to file.id, "file_url" to file.url, "display_url" to file.url, "title" to file.name, "published_at" to file.publishedAt,
        "versions" to json("original" to json("base_url" to file.url, "thumbnail_url" to file.url, "width" to 100, "height" to 100))),
    "premium_only" to false, "has_nested_folders" to false, "view_type" to "", "product_name" to file.productName,
    "content_tags" to array(listOf()), "display_url" to file.url, "downloadable" to file.downloadable, "hide_names" to false)

private fun StandInServer.folder(call: Call, key: String) =
    archive.folders.firstOrNull { it.id.toString() == call.param(key) } ?: notFound("folder")

fun StandInServer.archiveRoutes() {
    route("GET", "/api/v1/archive_folders/tagged/{tag}") { call ->
        json("folder" to folderJson(archive.folders.lastOrNull { it.tag == call.param("tag") } ?: notFound("folder")))
    }
    route("GET", "/api/v1/archive_folders/{folder_id}") { call -> json("folder" to folderJson(folder(call, "folder_id"))) }
    route("GET", "/api/v1/archive_folders/{archive_folder_id}/folders") { call ->
        call.page("folders", folder(call, "archive_folder_id").folders.map { folderJson(it) })
    }
    route("GET", "/api/v1/archive_folders/{archive_folder_id}/files") { call ->
        val type = call.query("asset_type")
        call.page("files", folder(call, "archive_folder_id").files.filter { type == null || it.fileType == type }.map { folderFileJson(it) })
    }
    route("GET", "/api/v1/files") { call ->
        val type = call.query("asset_type")
        call.page("files", archive.folders.flatMap { it.files }.filter { type == null || it.fileType == type }.map { folderFileJson(it) })
    }
    route("GET", "/api/v2/articles/{articleId}/asset") { call ->
        val file = archive.folders.flatMap { it.files }.firstOrNull { it.id.toString() == call.param("articleId") && it.fileType == "Article" } ?: notFound("article")
        json("asset" to json("id" to file.id, "name" to file.name, "file_type" to file.fileType, "premium_only" to false, "product_name" to null,
            "content_tags" to array(listOf()), "meta" to null, "downloadable" to false, "comments_count" to comments.count { it.parentType == "files" && it.parentId == file.id }, "likes_count" to file.likers.size,
            "file" to json("id" to file.id, "title" to file.name, "summary" to null, "published_at" to "2026-01-01T00:00:00.000Z",
                "public_url" to file.url, "display_url" to file.url)))
    }
    // A product is sold on Play under its own name.
    route("GET", "/api/v1/purser/products/{product_name}/android_products") { call ->
        val name = call.param("product_name")
        if (archive.folders.none { folder -> folder.files.any { it.productName == name } }) notFound("product")
        json("android_products" to array(listOf(json("product_id" to name))))
    }
    route("POST", "/api/v1/purchases/android") { call ->
        val product = call.string("product_id") ?: call.string("subscription_id") ?: invalid("product_id is needed")
        val token = call.string("token") ?: invalid("token is needed")
        archive.purchases += Purchase(call.member.id, product, token)
        json()
    }
}
