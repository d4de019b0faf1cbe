/*
 * Lists the ways an archive can be displayed, and Gson maps each constant to a lowercase name.
 */
package uk.co.valroro.disciple.core.service.archive.dto

import com.google.gson.annotations.SerializedName

enum class ArchiveViewTypeDto {
    @SerializedName("gallery")
    GALLERY,

    @SerializedName("article_list")
    ARTICLE_LIST,

    @SerializedName("folder")
    FOLDER,

    @SerializedName("list")
    LIST
}
