/*
 * A post paragraph's text, edited flag, hashtags and mentions, all defaulted.
 */
package app.feed.posts

data class PostParagraph(val content:String? = null,
                         val edited:Boolean? = false,
                         val hashtags:List<Hashtag> = emptyList(),
                         val mentions:List<Mention> = emptyList())
