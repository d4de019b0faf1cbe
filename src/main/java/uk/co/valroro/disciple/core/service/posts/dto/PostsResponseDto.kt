/*
 * Pairs a list of PostDto with its PostsMetaDto paging metadata.
 */
package uk.co.valroro.disciple.core.service.posts.dto

data class PostsResponseDto(val posts: List<PostDto>, val meta: PostsMetaDto)
