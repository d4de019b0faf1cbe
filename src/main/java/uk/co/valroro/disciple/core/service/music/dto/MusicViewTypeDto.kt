/*
 * Lists display styles for an archive item. Gson maps each lower-case JSON string to its constant.
 */
package uk.co.valroro.disciple.core.service.music.dto

import com.google.gson.annotations.SerializedName

enum class MusicViewTypeDto {
    @SerializedName("gallery")
    GALLERY,

    @SerializedName("article_list")
    ARTICLE_LIST,

    @SerializedName("folder")
    FOLDER,

    @SerializedName("list")
    LIST
}
