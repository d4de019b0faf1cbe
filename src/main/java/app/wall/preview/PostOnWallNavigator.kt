/*
 * Opens the post-on-wall screen through the activity's navigation controller, turning a Data value
 * into the screen's arguments. It lets the caller hear back through a fragment result keyed
 * ON_POST_CHANGE. The caller builds Data directly or through PostData, then calls openPostOnWall,
 * which registers the listener before navigating.
 */
package app.wall.preview

import androidx.fragment.app.Fragment
import androidx.fragment.app.clearFragmentResult
import androidx.fragment.app.setFragmentResultListener
import app.ext.findNavController2
import uk.co.valroro.dadaf.R
import uk.co.valroro.domain.wall.addpost.PostOnWallFragment

class PostOnWallNavigator {

    companion object {
        private const val ON_POST_CHANGE = "on_post_change"

        /**
         * What the post screen opens with; streamMuuid is the live stream the post announces.
         */
        fun PostData(
            groupKey: String?,
            actionType: PostOnWallFragment.ActionType = PostOnWallFragment.ActionType.CREATE,
            postId: Long = 0,
            postText: String? = null,
            oneFeed: Boolean = false,
            revealX: Int = 0,
            revealY: Int = 0,
            streamMuuid: String? = null,
            mentions: List<Long>? = null
        ) = Data(groupKey, actionType, postId, postText, oneFeed, revealX, revealY, streamMuuid, mentions)
    }

    fun openPostOnWall(
        fragment: Fragment,
        data: Data,
        onPostDestroy: (() -> Unit)? = null
    ) {
        // Clears any result left from an earlier opening, since the listener would otherwise
        // receive that stored result once the fragment is started.
        fragment.clearFragmentResult(ON_POST_CHANGE)
        // The result's key and bundle are ignored; the listener clears the result again and calls
        // onPostDestroy. It is registered even when there is no activity and nothing is navigated.
        fragment.setFragmentResultListener(ON_POST_CHANGE) { _, _ ->
            fragment.clearFragmentResult(ON_POST_CHANGE)
            onPostDestroy?.invoke()
        }
        // ScreenType is always POST here; streamMuuid given to PostData arrives as liveStreamId.
        fragment.activity?.findNavController2()?.navigate(
            R.id.action_to_postOnWallActivity,
            PostOnWallFragment.newInstance(
                groupKey = data.groupKey,
                screenType = PostOnWallFragment.ScreenType.POST,
                actionType = data.actionType,
                postId = data.postId,
                postText = data.postText,
                oneFeed = data.oneFeed,
                revealX = data.revealX,
                revealY = data.revealY,
                liveStreamId = data.liveStreamId,
                mentions = data.mentions
            )
        )
    }

    data class Data(
        val groupKey: String?,
        val actionType: PostOnWallFragment.ActionType = PostOnWallFragment.ActionType.CREATE,
        val postId: Long = 0,
        val postText: String? = null,
        val oneFeed: Boolean = false,
        val revealX: Int = 0,
        val revealY: Int = 0,
        val liveStreamId: String? = null,
        val mentions: List<Long>? = null
    )
}
