/*
 * Manages the actions on a single post: like, save, share and tag colour. setup must run first,
 * because it stores the post id and a bitmask of flags that the is… checks read. fetchPost and
 * toggleLike replace post with the repository's version and signal the attached view. The view is
 * held nullably between attachView and detachView, so these callbacks are skipped while it is
 * detached. Saved state is mirrored into PreferenceStore.
 */
package app.posts.video

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import haptics.HapticFeedback
import app.feed.posts.PostsApi
import app.prefs.PreferenceStore
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import uk.co.valroro.disciple.core.repository.posts.model.entity.Post
import uk.co.valroro.disciple.core.repository.posts.model.entity.ShareLink
import ui.widget.ViewStateCallbacks

class PostActionsViewModel(private val heptic: HapticFeedback,
                           private val localDataStorage: PreferenceStore,
                           private val postsRepository: PostsApi,
                           private val tagColor: Int) : ViewModel() {

    /**
     * A bitmask read by hasFlag: 1 liked, 2 pinned, 4 reported, 8 expanded, 16 hidden, 32 muted.
     */
    private var flags = 0
    private var sourceId: Long = 0
    var postId: Long = 0
        private set
    var mode = ScaleMode.Crop
        private set
    private val disposables = CompositeDisposable()
    private var view: ViewStateCallbacks? = null
    var post: Post? = null
    val busy = MutableLiveData<Boolean>()
    val saved = MutableLiveData<Boolean>()

    override fun onCleared() {
        disposables.clear()
    }

    fun attachView(view: ViewStateCallbacks) {
        this.view = view
    }

    fun detachView() {
        this.view = null
    }

    fun unsave() {
        saved.value = false
        localDataStorage.setEnabled(false)
    }

    fun save() {
        saved.value = true
        localDataStorage.setEnabled(true)
    }

    fun setBusy(value: Boolean) {
        busy.value = value
        if (value)
            // Only turning busy on reloads saved from storage; turning it off leaves saved as it
            // is.
            saved.value = localDataStorage.isEnabled()
    }

    fun setup(postId: Long, sourceId: Long, mode: ScaleMode, flags: Int) {
        this.postId = postId
        this.sourceId = sourceId
        this.mode = mode
        this.flags = flags
    }

    fun isLiked(): Boolean {
        return hasFlag(1)
    }

    fun isPinned(): Boolean {
        return hasFlag(2)
    }

    fun isReported(): Boolean {
        return hasFlag(4)
    }

    fun isPending(): Boolean {
        // A negative id counts as pending. Zero, the default before setup, is neither pending nor
        // fetched.
        return postId < 0;
    }

    fun isExpanded(): Boolean {
        return hasFlag(8);
    }

    fun isHidden(): Boolean {
        return hasFlag(16);
    }

    /** The post as it stands after what was done to it here (a like, a tag colour), or null before it loads. */
    fun updatedPost(): Post? = post

    fun isMuted(): Boolean {
        return hasFlag(32);
    }

    fun fetchPost() {
        // Only positive ids are fetched, so pending and not-yet-set posts make no request.
        if (postId > 0) {
            disposables.add(postsRepository.setPostTagColor(postId.toString(), tagColor)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe { result ->
                        result.fold({ e -> e.exception?.printStackTrace() }, { p ->
                            post = p

                            // post was assigned on the line above, so the !! cannot fail here.
                            if (!post!!.isShareable()) {
                                view?.onEnter();
                            }

                            view?.onReset()
                        })
                    })
        }
    }

    fun toggleLike() {
        // Requires post to be loaded, otherwise the !! throws. A liked post goes through
        // updatePostTag and an unliked one through setPostTagColorAsync.
        if (post!!.liked) {
            disposables.add(postsRepository.updatePostTag(post!!.id, tagColor)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ result ->
                        result.fold({ _ ->
                            view?.onExit();
                        }, { post ->
                            view?.onExit()
                            // Both success and failure call onExit, but only a success replaces
                            // post and resets the view.
                            this.post = post
                            view?.onReset()
                        })
                    }))
        } else {
            disposables.add(postsRepository.setPostTagColorAsync(post!!.id, tagColor)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ result ->
                        result.fold({ _ ->
                            view?.onExit()
                        }, { post ->
                            view?.onExit()
                            this.post = post
                            view?.onReset()
                            // Only the like path gives haptic feedback, and only after a success.
                            heptic.vibrate()
                        })
                    }));
        }
    }

    fun hasFlag(value: Int): Boolean {
        // Example with flags = 5: hasFlag(4) gives 5 and 4 = 4, which is above 0, so true;
        // hasFlag(2) gives 0, so false.
        return (flags and value) > 0
    }

    fun share(shareType: ShareType, shareSuccess: (postId: String, type: ShareType, shareLink: ShareLink) -> Unit) {
        // There is no observeOn, so shareSuccess runs on whichever thread the share-link source
        // emits on. A failed lookup calls nothing.
        disposables.add(postsRepository
                .getShareLink(postId.toString())
                .subscribe { shareLink ->
                    shareLink.fold(
                            { /* Do Nothing */ },
                            { shareSuccess(postId.toString(), shareType, it) })
                })
    }

    companion object
}
