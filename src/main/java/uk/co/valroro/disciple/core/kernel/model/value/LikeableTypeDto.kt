/*
 * A plain enum with the constants Asset and Post, with no data or methods.
 */
package uk.co.valroro.disciple.core.kernel.model.value

enum class LikeableTypeDto {
    Asset, Post
}
