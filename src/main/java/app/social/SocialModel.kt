/*
 * Combines the post's SocialState with local flags (enabled, share loading, like in progress) into
 * one SocialActionState on state. update and each setter republish the whole state, and publish
 * sets the LiveData value directly, so these calls belong on the main thread. Taps go to the
 * SocialListener.
 */
package app.social

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.mediapicker.NumberFormatter
import haptics.HapticFeedback

/**
 * The view model of a post's comment, share and like controls.
 */
class SocialModel(private val listener: SocialListener, private val haptics: HapticFeedback) {
    private val mutableState = MutableLiveData(SocialActionState())
    val state: LiveData<SocialActionState> get() = mutableState

    /** False dims every control, as for a post that is still uploading. */
    var enabled: Boolean = true
        set(value) {
            field = value
            publish()
        }

    var isVideoReady: Boolean = false

    /**
     * Null until update is called; publish then uses all-false flags and zero counts.
     */
    private var social: SocialState? = null
    private var likeInProgress = false

    private var loading = false

    /** True while a share link is requested. */
    val isLoading: Boolean
        get() = loading

    val commentCount: Int
        get() = social?.commentsCount ?: 0

    fun update(state: SocialState) {
        social = state
        publish()
    }

    fun commentClicked() = listener.onShareClicked()

    fun shareClicked() = listener.onContentClicked()

    fun likeClicked() {
        // When disabled or not likeable, there is no haptic feedback and no callback.
        if (!enabled || social?.likeable != true) return
        haptics.perform()
        // Passes the current liked flag, so the listener decides which way to toggle.
        listener.onExpandedChanged(social?.liked == true)
    }

    fun likeLongClicked() = haptics.vibrate()

    fun formatLikeCount(count: Int): String = NumberFormatter.format(count)

    fun isProcessing() = likeInProgress

    /**
     * Set by the caller while a like request runs; publish shows it as likeInProgress.
     */
    fun setProcessing(processing: Boolean) {
        likeInProgress = processing
        publish()
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
        publish()
    }

    /**
     * The same rule as likeEnabled in the published state.
     */
    fun getLikesState() = social?.likeable == true && enabled

    fun isCommentsEnabled() = social?.commentable == true && enabled

    private fun publish() {
        val social = social ?: SocialState(false, false, 0, false, false, false, 0)
        mutableState.value = SocialActionState(
            commentsVisible = social.commentsVisible,
            commentsEnabled = social.commentable && enabled,
            commentCount = social.commentsCount,
            shareVisible = social.shareable,
            shareInProgress = isLoading,
            likeEnabled = social.likeable && enabled,
            isLiked = social.liked,
            likeCount = social.likesCount,
            likeInProgress = likeInProgress
        )
    }
}
