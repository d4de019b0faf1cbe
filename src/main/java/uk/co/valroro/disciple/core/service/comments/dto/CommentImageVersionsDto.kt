/*
 * Maps string keys to image versions, defaulting to an empty Gson LinkedTreeMap.
 */
package uk.co.valroro.disciple.core.service.comments.dto

import com.google.gson.internal.LinkedTreeMap

data class CommentImageVersionsDto(
        var id: Long? = null,
        val versions: Map<String, CommentImageVersionDto> = LinkedTreeMap()
)
