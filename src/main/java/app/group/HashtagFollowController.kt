/*
 * Works out the action bar settings for a group screen and publishes them through followState. For
 * a hashtag key, bindGroup posts a titled setting and then loads the followed hashtags to choose a
 * follow or unfollow action. For any other key it posts image-first settings taken from the group.
 * bindDisplayName and setVisible post other kinds of settings, and the latest post replaces the
 * earlier ones.
 */
package app.group

import app.actionbar.ActionBarSettings
import app.actionbar.FollowState
import app.ext.liveDataWithDefault
import app.hashtags.HashtagRepository
import core.kernel.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.actionbar.LeftIconMode
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.repository.hashtags.model.HashtagItem

class HashtagFollowController(
        private val hashtagsRepository: HashtagRepository,
        val groupKey: String,
        private val isTopLevel: Boolean,
        private val leftIconMode: LeftIconMode?
) {
    /**
     * Starts from base settings built with false until a bind call posts real ones.
     */
    val followState = liveDataWithDefault(ActionBarSettings.createBase(false))

    fun bindGroup(group: Group) {
        if (Group.isHashKey(groupKey)) {
            followState.postValue(ActionBarSettings.TitledSettings(groupKey))
            observeFollowedHashtags()
        } else {
            // The info icon appears only for groups that are enabled and not onefeed. Image-first
            // is used for top-level screens or onefeed groups.
            followState.postValue(ActionBarSettings.ImageFirstSettings(group.name,
                    showInfoIcon = group.isEnabled && !group.onefeed,
                    leftIconMode = leftIconMode ?: LeftIconMode.NONE,
                    useImageFirst = isTopLevel || group.onefeed
            ))
        }
    }

    fun bindDisplayName(displayName: String) {
        followState.postValue(ActionBarSettings.TitleSettings(displayName))
    }

    fun observeFollowedHashtags() {
        // Each call starts a new fetch, and its result goes to refreshFollowState.
        hashtagsRepository.getFollowedHashtags().subscribe(::refreshFollowState)
    }

    private fun refreshFollowState(result: Result<BasicError, List<HashtagItem>>) {
        // Failure posts the NONE follow action. Success for a non-hashtag key posts nothing.
        result.fold(
                { failure ->
                    followState.postValue(ActionBarSettings.TitledSettings(groupKey, FollowState.FollowAction.NONE))
                },
                { followedHashtags ->
                    if (Group.isHashKey(groupKey)) {
                        // The whole text must match. For example, if groupKey is "#news" and an
                        // item's text is "#news", the action is UNFOLLOW. With no match, or an
                        // empty list, the action is FOLLOW.
                        val isFollowed = followedHashtags.any { it.text == groupKey }

                        followState.postValue(ActionBarSettings.TitledSettings(groupKey, when {
                            isFollowed -> FollowState.FollowAction.UNFOLLOW
                            else -> FollowState.FollowAction.FOLLOW
                        }))
                    }
                })
    }

    fun setVisible(visibility: Boolean) {
        followState.postValue(ActionBarSettings.ProfileSettings(visibility))
    }
}
