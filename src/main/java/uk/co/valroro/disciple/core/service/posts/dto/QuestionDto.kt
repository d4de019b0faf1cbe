/*
 * Question whose voted flag and votesCount stay mutable after construction.
 */
package uk.co.valroro.disciple.core.service.posts.dto

data class QuestionDto(val id: Long, val content: String, var voted: Boolean, var votesCount: Int)
