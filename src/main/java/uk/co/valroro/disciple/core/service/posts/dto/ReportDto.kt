/*
 * Report record in which every field has a default, so it can be built with no arguments.
 */
package uk.co.valroro.disciple.core.service.posts.dto

data class ReportDto(val id : Int = 0,
                     val authorId : Int = 0,
                     val reportableType: String = "",
                     val reportableId : Int = 0,
                     val reason : String = "")
