/*
 * Report request carrying a reason and a postId, both defaulting to empty strings.
 */
package uk.co.valroro.disciple.core.service.posts.dto

data class ReportRequestDto( val reason: String = "",
                             val postId: String = "")
