/*
 * Implements GroupMapper's tap callbacks by forwarding each one to a post-side method, so a post
 * implements only the four abstract methods declared here.
 */
package app.paragraph

import textmarkup.GroupMapper

/**
 * A post's paragraph taps under the post's names: a mention opens the member, a hashtag its tag,
 * "show more" the post.
 */
interface PostListener : GroupMapper {
    fun onHashTagClicked(text: String)
    fun onPollOptionClicked(id: Long)
    fun onItemClicked()

    /**
     * The post's image list was tapped where no image opens.
     */
    fun onImageListReset()

    override fun onMentionClicked(id: Long) = onPollOptionClicked(id)

    override fun onHashtagClicked(tag: String) = onHashTagClicked(tag)

    override fun onShowMoreClicked() = onItemClicked()
}
