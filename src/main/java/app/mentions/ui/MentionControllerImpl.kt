/*
 * Watches a SelectionAwareEditText for '@' or '#' words and shows a friend or hashtag search
 * fragment in a chooser container, then writes the picked result back into the text. Each
 * showXChooser call subscribes observeText to debounced text changes run through a TriggerPattern.
 * A match slides the container in and creates or refreshes the fragment, while an EMPTY result
 * hides it. All subscriptions share one CompositeDisposable, cleared by dismiss, and the blocked
 * and skip flags. Any selection change hides the chooser.
 */
package app.mentions.ui

import android.animation.Animator
import android.content.Context
import android.view.View
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.jakewharton.rxbinding2.widget.RxTextView
import app.util.ActivityChecks
import app.music.player.ErrorDialog
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.repository.mentions.model.HashtagSearchItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.Locale
import java.util.concurrent.TimeUnit
import ui.widget.SelectionAwareEditText

class MentionControllerImpl(
    val context: Context,
    private val rootView : View,
    val fragmentManager : FragmentManager,
    val editText : SelectionAwareEditText) : MentionController {

    companion object {}
    enum class MentionType {
        HASHTAGS,
        MENTIONS
    }

    /**
     * When true, text events are dropped both before the debounce and again on delivery, so no
     * chooser opens.
     */
    private var blocked = false
    /**
     * Both skip flags are set after any pick so that the text change made by applyMention is
     * ignored once, instead of reopening a chooser for the inserted name.
     */
    private var skipMentions = false
    private var skipHashtags = false
    /**
     * Shown when a match arrives after the host activity is no longer valid.
     */
    private val editTextHelper = ErrorDialog(editText)

    @IdRes
    private val chooserId = R.id.atmention_chooser

    /**
     * This container holds the chooser fragment; showChooser and animateHide animate its
     * visibility and vertical translation.
     */
    private val chooserView: View = rootView.findViewById(R.id.atmention_chooser)

    /**
     * Replaced after dispose in dismiss, because a disposed CompositeDisposable disposes anything
     * added to it later.
     */
    var disposables = CompositeDisposable()

    init {
        // Moving the cursor hides any open chooser; a later text change can open it again.
        editText.setOnSelectionChanged {
            hide()
        }
    }

    override fun getText(): String? {
        // Gives null instead of an empty string when nothing has been typed.
        return if (editText.text.isNullOrEmpty()) null else editText.text?.toString()
    }

    override fun setBlocked(blocked: Boolean) {
        this.blocked = blocked
    }

    /**
     * Each call adds a further subscription, so calling both methods runs mention and hashtag
     * detection side by side on the same text.
     */
    override fun showMentionChooser(mentions : MutableList<Long>, postId: Long) {
        observeText(MentionPattern(), MentionType.MENTIONS, postId, mentions)
    }

    override fun showHashtagChooser(mentions : MutableList<Long>, postId: Long) {
        observeText(HashtagPattern(), MentionType.HASHTAGS, postId, mentions)
    }

    override fun hide() {
        // The fragment is removed only after the slide-out ends. If the container is not visible,
        // the callback never runs and the fragment is not removed.
        animateHide {
            removeFragment(fragmentManager, chooserId)
        }
    }

    override fun dismiss() {

        // Stops every text subscription, but leaves the chooser and its fragment as they are.
        disposables.dispose()
        disposables = CompositeDisposable()
    }

    private fun showChooser() {
        // Animates only from GONE, so repeated matches while the chooser is open do not restart
        // the slide. The view starts 128dp down and rises to 0 over 300ms.
        if (chooserView.visibility == View.GONE) {
            chooserView.visibility = View.VISIBLE
            chooserView.translationY = chooserView.dpToPx(128)
            chooserView.animate()
                .translationY(0f)
                .setDuration(300)
                .setListener(object : Animator.AnimatorListener {

                    override fun onAnimationRepeat(animation: Animator?) {
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        chooserView.visibility = View.VISIBLE
                    }

                    override fun onAnimationCancel(animation: Animator?) {}

                    override fun onAnimationStart(animation: Animator?) {
                        chooserView.visibility = View.VISIBLE
                    }
                }).start()
        }
    }

    private fun observeText(pattern: TriggerPattern, mentionType: MentionType, postId: Long, mentions : MutableList<Long>) {

        // Blocked events are filtered before the debounce, so only the last event of a burst
        // within 250ms reaches the pattern, which maps it to a match or EMPTY. Delivery then moves
        // to the main thread for view and fragment work.
        val s = RxTextView.textChangeEvents(editText)
            .filter { !isBlocked() }
            .debounce(250, TimeUnit.MILLISECONDS)
            .compose(pattern)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {

                // Checked again because blocked may have been set during the debounce window.
                if (isBlocked()) {
                    return@subscribe
                }

                // Data class equality applies here, so any search of "", 0 and false counts as no
                // match.
                if (it != AtMentionSearch.EMPTY) {
                    // Consumes the one-shot skip set by a pick; the next match of that type is
                    // then handled normally.
                    if (skipMentions && mentionType == MentionType.MENTIONS) {
                        skipMentions = false
                        return@subscribe
                    }

                    if (skipHashtags && mentionType == MentionType.HASHTAGS) {
                        skipHashtags = false
                        return@subscribe
                    }

                    // With an invalid activity, the dialog is shown once and the chooser hidden
                    // instead of touching fragments.
                    if (!ActivityChecks.isActivityValid(context)) {

                        if (!editTextHelper.isShowing()) {
                            editTextHelper.show()
                        }

                        hide()
                        return@subscribe
                    }

                    if (mentionType == MentionType.HASHTAGS) {

                        showChooser()
                        // The fragment hands back the picked item and the trigger string, whose
                        // length decides how much text applyMention replaces.
                        showHashtagFragment(fragmentManager, chooserId, it.searchString.toString(), postId) { result, triggerString ->

                            skipMentions = true
                            skipHashtags = true

                            it.applyMention(editText, result.text, triggerString)
                            hide()
                        }
                    }

                    if (mentionType == MentionType.MENTIONS) {

                        showChooser()
                        showMentionFragment(fragmentManager, chooserId, it.searchString.toString(), postId) { friend, triggerString ->

                            skipMentions = true
                            skipHashtags = true

                            // The name is inserted with an '@' prefix, and the friend's id is
                            // appended to the caller's list, so every pick mutates that list.
                            it.applyMention(editText, "@" + friend.displayName, triggerString)

                            mentions.add(friend.id.toLong())

                            hide()
                        }

                    }
                }
                else {
                    // Hides only when the fragment of this subscription's own type is showing, so
                    // an EMPTY from hashtag detection does not close the mention chooser, and the
                    // reverse also holds.
                    if (isChooserShowing(fragmentManager, chooserId, mentionType)) {
                        hide()
                    }
                }
            }

        disposables.add(s)
    }

    /**
     * Returns true only when the container holds the fragment class matching mentionType; an empty
     * container gives false.
     */
    fun isChooserShowing(fragmentManager: FragmentManager, @IdRes chooserId: Int, mentionType: MentionType): Boolean {

        // Check which fragment is showing in fragment container...

        val foundFragment = fragmentManager.findFragmentById(chooserId)

        val mentionsShown = foundFragment is FriendSearchFragment && mentionType == MentionType.MENTIONS
        val hashtagsShown = foundFragment is HashtagSearchFragment && mentionType == MentionType.HASHTAGS

        return mentionsShown || hashtagsShown
    }

    private fun showHashtagFragment(
        fragmentManager: FragmentManager,
        @IdRes chooserId: Int,
        query: String,
        postId: Long,
        addTag: (HashtagSearchItem, String) -> Unit
    ) {
        val foundFragment = fragmentManager.findFragmentById(chooserId)

        // A visible fragment of the same type is reused with a new search. Otherwise a fresh one
        // replaces whatever the container holds, carrying the query and postId as arguments.
        if (foundFragment is HashtagSearchFragment && foundFragment.isVisible) {

            // Hashtag queries are lowercased with the default locale, while mention queries below
            // keep their case.
            foundFragment.search(query.toLowerCase(Locale.getDefault()))
        } else {

            val fragment = HashtagSearchFragment()
            fragment.clickHandler = addTag
            fragment.arguments = MentionSearchFragment.newArguments(query, postId)

            replaceFragment(fragmentManager, chooserId, fragment)
        }
    }

    private fun showMentionFragment(
        fragmentManager: FragmentManager,
        @IdRes chooserId: Int,
        query: String,
        postId: Long,
        addTag: (Friend, String) -> Unit) {

        val foundFragment = fragmentManager.findFragmentById(chooserId)

        // Same reuse-or-replace rule as for hashtags, with FriendSearchFragment.
        if (foundFragment is FriendSearchFragment && foundFragment.isVisible) {

            foundFragment.search(query)
        } else {

            val fragment =
                FriendSearchFragment()
            fragment.clickHandler = addTag
            fragment.arguments = MentionSearchFragment.newArguments(query, postId)

            replaceFragment(fragmentManager, chooserId, fragment)
        }
    }

    private fun replaceFragment(fragmentManager: FragmentManager, @IdRes chooserId: Int, fragment: Fragment) {
        // commit schedules the replacement for later on the main thread rather than running it
        // immediately.
        fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down).replace(chooserId, fragment).commit()
    }

    fun removeFragment(fragmentManager: FragmentManager, @IdRes chooserId : Int) {

        val foundFragment = fragmentManager.findFragmentById(chooserId)

        // An empty container leaves nothing to remove.
        if (foundFragment != null) {
            fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down).remove(foundFragment).commit()
        }
    }

    private fun isBlocked() :Boolean {

        return this.blocked
    }

    private fun animateHide(callBack: () -> Unit) {
        // Slides the container 128dp down over 300ms, then runs callBack and sets it GONE. A
        // cancelled animation does nothing, so the view stays visible.
        if (chooserView.visibility == View.VISIBLE) {
            chooserView.animate()
                .translationY(chooserView.dpToPx(128))
                .setDuration(300)
                .setListener(object : Animator.AnimatorListener {

                    override fun onAnimationRepeat(animation: Animator?) {
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        callBack()
                        chooserView.visibility = View.GONE
                    }

                    override fun onAnimationCancel(animation: Animator?) {}

                    override fun onAnimationStart(animation: Animator?) {
                        chooserView.visibility = View.VISIBLE
                    }
                }).start()
        }
    }
}
