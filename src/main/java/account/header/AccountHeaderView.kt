/*
 * Renders an account's profile header and turns taps on it into calls on its AccountViewModel.
 * bind registers two stored observers on the model's LiveData. Account updates flow through
 * setAccount, which sets visibility, loads the avatar, animates changed counters and rewires the
 * click handlers. Bitmap updates go through setBitmap into the same profile image. Handlers reach
 * the model through the vm field, so once unsubscribe clears it those taps do nothing, and a
 * spinner started by a tap is reset by the next account update.
 */
package account.header

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.image.ImageDisplayer
import app.scope.ViewModelBinder
import app.ui.resources.ViewIds
import counter.CountingTextView
import com.bumptech.glide.Glide
import ui.widget.layoutInflater
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import ui.view.setOnClick
import ui.widget.setGone
import uk.co.valroro.dadaf.R
import uk.co.valroro.theme.widget.image.DImageView
import uk.co.valroro.theme.widget.layout.DCountAnimationTextView
import uk.co.valroro.theme.widget.layout.DRelativeLayout
import uk.co.valroro.theme.widget.text.DTextView

class AccountHeaderView : RelativeLayout, ViewModelBinder<AccountViewModel> {

    /**
     * Read at click time by the handlers, so taps always reach the model from the latest bind;
     * null before bind and after unsubscribe, when those taps do nothing.
     */
    override var vm: AccountViewModel? = null

    /**
     * Kept as a field so removeObserver in unsubscribe gets the same instance that observe
     * registered; a fresh lambda per bind could not be removed. A null value reaches setAccount
     * and is ignored there.
     */
    private val accountObserver = Observer<AccountData?> { setAccount(it) }

    private val avatarObserver = Observer<Bitmap> { setBitmap(it) }

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {
        // Attaching to this view makes the inflated widgets its descendants, which every
        // findViewById lookup below depends on.
        LayoutInflater.from(context).inflate(R.layout.widget_account_header, this, true)
    }

    /**
     * Ignores null, leaving whatever the last update showed. Flags are applied first and handlers
     * rewired next; the block at the end sets the final profile-button visibility and clears any
     * loading spinners.
     */
    private fun setAccount(accountData: AccountData?) {
        if (accountData != null) {
            findViewById<AppCompatImageView>(ViewIds.verifiedIcon).isVisible = accountData.isProfileVerifiedVisible
            findViewById<DImageView>(ViewIds.three_dots).isVisible = accountData.isThreeDotsVisible
            findViewById<LinearLayout>(ViewIds.profileButtons).isVisible = accountData.isProfileButtonsVisible.not()

            ImageDisplayer.loadImage(
                accountData.avatar,
                findViewById<DImageView>(ViewIds.profileImage),
                accountData.id.toLong(),
                600f,
                ImageDisplayer.AvatarPlaceholder.POST
            )

            // The counter's current text is the previous count and the animation's start, so it
            // must hold a plain integer; toInt throws NumberFormatException for anything else, an
            // empty text included.
            val followingsCount: Int = findViewById<DCountAnimationTextView>(ViewIds.followingsCount).text.toString().toInt()

            // Only a changed count animates: text 12 with a new count of 15 runs 12 to 15, while
            // 15 and 15 leave the view untouched.
            if (followingsCount != accountData.followedUsersCount) {
                animateCount(findViewById<DCountAnimationTextView>(ViewIds.followingsCount), followingsCount, accountData.followedUsersCount)
            }

            val postsCount: Int = findViewById<DCountAnimationTextView>(ViewIds.postsCount).text.toString().toInt()

            if (postsCount != accountData.postsCount) {
                animateCount(findViewById<DCountAnimationTextView>(ViewIds.postsCount), postsCount, accountData.postsCount)
            }

            val followersCount: Int = findViewById<DCountAnimationTextView>(ViewIds.followersCount).text.toString().toInt()

            if (followersCount != accountData.followersCount) {
                animateCount(findViewById<DCountAnimationTextView>(ViewIds.followersCount), followersCount, accountData.followersCount)
            }

            findViewById<DTextView>(ViewIds.userName).text = accountData.displayName

            // Handlers are set again on every update and capture this accountData, so values such
            // as isFollowed and isIgnoreMessagesVisible come from the update that installed them.
            findViewById<DImageView>(ViewIds.profileImage).setOnClick({
                vm?.onAvatarClick()
            })

            findViewById<LinearLayout>(ViewIds.sideInfoFollowers).setOnClick({
                vm?.showFollowers()
            })

            findViewById<LinearLayout>(ViewIds.sideInfoFollowings).setOnClick({
                vm?.showFollowings()
            })

            findViewById<DImageView>(ViewIds.three_dots).setOnClick({
                // The tapped view becomes the popup's anchor.
                showMoreMenu(it!!, accountData.isIgnoreMessagesVisible)
            })

            // Disabling the button and swapping its label for a spinner blocks repeat taps while
            // the request runs; isInvisible keeps the label's space so the button does not resize.
            // The next update's setAcceptRequestVisible restores clickability and hides the
            // spinner.
            findViewById<DRelativeLayout>(ViewIds.button_accept_request).setOnClick({
                findViewById<DRelativeLayout>(ViewIds.button_accept_request).isClickable = false
                findViewById<DTextView>(ViewIds.text_accept_request).isInvisible = true
                findViewById<ProgressBar>(ViewIds.progress_accept_request).isVisible = true
                vm?.acceptRequest()
            })

            findViewById<DRelativeLayout>(ViewIds.button_add_as_friend).setOnClick({
                findViewById<DRelativeLayout>(ViewIds.button_add_as_friend).isClickable = false
                findViewById<DTextView>(ViewIds.text_add_as_friend).isInvisible = true
                findViewById<ProgressBar>(ViewIds.progress_add_as_friend).isVisible = true
                vm?.addAsFriend()
            })

            findViewById<DRelativeLayout>(ViewIds.button_cancel_request).setOnClick({
                findViewById<DRelativeLayout>(ViewIds.button_cancel_request).isClickable = false
                findViewById<DTextView>(ViewIds.text_cancel_request).isInvisible = true
                findViewById<ProgressBar>(ViewIds.progress_cancel_request).isVisible = true
                vm?.cancelRequest()
            })

            findViewById<DRelativeLayout>(ViewIds.button_ignore_request).setOnClick({
                findViewById<DRelativeLayout>(ViewIds.button_ignore_request).isClickable = false
                findViewById<DTextView>(ViewIds.text_ignore_request).isInvisible = true
                findViewById<ProgressBar>(ViewIds.progress_ignore_request).isVisible = true
                vm?.ignoreRequest()
            })

            // Chooses unfollow or follow from the captured isFollowed; the spinner shown here is
            // cleared when the next update reaches the follow block below.
            findViewById<DRelativeLayout>(ViewIds.button_follow).setOnClick({
                findViewById<DTextView>(ViewIds.text_follow).isInvisible = true
                findViewById<ProgressBar>(ViewIds.progress_follow).isVisible = true
                if (accountData.isFollowed) vm?.unfollow() else vm?.follow()
            })

            findViewById<DRelativeLayout>(ViewIds.button_send_message).setOnClick({
                vm?.sendMessage()
            })

            // This assignment decides the profile buttons' visibility for the update.
            findViewById<LinearLayout>(ViewIds.profileButtons).isVisible = accountData.isProfileButtonsVisible
            findViewById<DRelativeLayout>(ViewIds.button_send_message).isVisible = accountData.isSendMessageVisible

            // Each setter also hides its spinner, ending any loading state a tap started.
            setAcceptRequestVisible(accountData.isAcceptRequestVisible)
            setAddFriendVisible(accountData.isAddFriendVisible)
            setCancelRequestVisible(accountData.isCancelRequestVisible)
            setIgnoreRequestVisible(accountData.isIgnoreRequestVisible)

            // When shown, the spinner is hidden and the label restored; isSelected lets selector
            // drawables style the followed state, and the text switches between following and
            // follow.
            if (accountData.isFollowVisible) {
                findViewById<DRelativeLayout>(ViewIds.button_follow).isVisible = true
                findViewById<ProgressBar>(ViewIds.progress_follow).isGone = true

                findViewById<DTextView>(ViewIds.text_follow).isVisible = true
                findViewById<DTextView>(ViewIds.text_follow).isSelected = accountData.isFollowed

                if (accountData.isFollowed) {
                    findViewById<DTextView>(ViewIds.text_follow).setText(R.string.profile_following)
                } else {
                    findViewById<DTextView>(ViewIds.text_follow).setText(R.string.profile_follow)
                }
            } else {
                findViewById<DRelativeLayout>(ViewIds.button_follow).isGone = true
                findViewById<DTextView>(ViewIds.text_follow).isGone = true
                findViewById<ProgressBar>(ViewIds.progress_follow).isGone = true
            }
        }
    }

    /**
     * Draws a bitmap pushed through avatarLiveData into the image view that setAccount also loads,
     * cropped to a circle with a cross-fade.
     */
    private fun setBitmap(bitmap: Bitmap) {
        Glide.with(context)
            .load(bitmap)
            .apply(RequestOptions.circleCropTransform())
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(findViewById<DImageView>(ViewIds.profileImage))
    }

    fun animateCount(
        view: CountingTextView,
        from: Int,
        to: Int
    ) {
        // Posting defers the one-second count from the old to the new value to the view's
        // UI-thread queue, after work already queued there.
        view.post {
            view
                .setAnimationDuration(1_000)
                .countAnimation(from, to)
        }
    }

    /**
     * InflateParams is suppressed because a popup's content is inflated without a parent.
     */
    @SuppressLint("InflateParams")
    fun showMoreMenu(anchor: View, isIgnoreMessagesVisible: Boolean) {
        val moreMenuView = context.layoutInflater()
            .inflate(R.layout.popup_menu_friend, null)

        // Measuring without constraints gives the content's natural width before showing, which
        // sizes the window and its offset.
        moreMenuView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)

        // Focusable, so it takes focus and a touch outside dismisses it.
        val moreMenu = PopupWindow(moreMenuView, moreMenuView.measuredWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true)

        val blockMessagesView = moreMenuView.findViewById<View>(R.id.btn_block)
        val ignoreMessagesView = moreMenuView.findViewById<View>(R.id.btn_ignore)

        // Each entry forwards to the model and then closes the menu.
        blockMessagesView.setOnClick({
            vm?.block()
            moreMenu.dismiss()
        })

        ignoreMessagesView.setOnClick({
            vm?.ignoreMessages()
            moreMenu.dismiss()
        })

        // The ignore-messages entry is removed from layout unless the account data allows it.
        ignoreMessagesView.setGone(isIgnoreMessagesVisible.not())

        moreMenu.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        moreMenu.elevation = 20f
        // An x offset of minus the menu's width puts its right edge at the anchor's left edge,
        // just below the anchor, unless the window must shift to fit the screen.
        moreMenu.showAsDropDown(anchor, -moreMenuView.measuredWidth, 0)
    }

    /**
     * Removing observers from any earlier model first stops a reused view from receiving two
     * models' updates, and avoids LiveData rejecting one observer under a second owner. Observing
     * with the owner delivers stored values once it is started and drops the observers when it is
     * destroyed.
     */
    override fun bind(owner: LifecycleOwner, vm: AccountViewModel) {
        unsubscribe()
        this.vm = vm
        vm.accountLiveData.observe(owner, accountObserver)
        vm.avatarLiveData.observe(owner, avatarObserver)
    }

    /**
     * Clickability follows visibility and the spinner is always hidden, resetting the state a tap
     * on this button set; the other three setters do the same for their own buttons.
     */
    fun setAcceptRequestVisible(isVisible: Boolean) {
        findViewById<DRelativeLayout>(ViewIds.button_accept_request).isClickable = isVisible
        findViewById<DRelativeLayout>(ViewIds.button_accept_request).isVisible = isVisible
        findViewById<DTextView>(ViewIds.text_accept_request).isVisible = isVisible
        findViewById<ProgressBar>(ViewIds.progress_accept_request).isVisible = false
    }

    fun setAddFriendVisible(isVisible: Boolean) {
        findViewById<DRelativeLayout>(ViewIds.button_add_as_friend).isClickable = isVisible
        findViewById<DRelativeLayout>(ViewIds.button_add_as_friend).isVisible = isVisible
        findViewById<DTextView>(ViewIds.text_add_as_friend).isVisible = isVisible
        findViewById<ProgressBar>(ViewIds.progress_add_as_friend).isVisible = false
    }

    fun setCancelRequestVisible(isVisible: Boolean) {
        findViewById<DRelativeLayout>(ViewIds.button_cancel_request).isClickable = isVisible
        findViewById<DRelativeLayout>(ViewIds.button_cancel_request).isVisible = isVisible
        findViewById<DTextView>(ViewIds.text_cancel_request).isVisible = isVisible
        findViewById<ProgressBar>(ViewIds.progress_cancel_request).isVisible = false
    }

    fun setIgnoreRequestVisible(isVisible: Boolean) {
        findViewById<DRelativeLayout>(ViewIds.button_ignore_request).isClickable = isVisible
        findViewById<DRelativeLayout>(ViewIds.button_ignore_request).isVisible = isVisible
        findViewById<DTextView>(ViewIds.text_ignore_request).isVisible = isVisible
        findViewById<ProgressBar>(ViewIds.progress_ignore_request).isVisible = false
    }

    /**
     * With no model bound the removals are skipped; clearing vm turns the model-bound handlers
     * into no-ops.
     */
    override fun unsubscribe() {
        vm?.accountLiveData?.removeObserver(accountObserver)
        vm?.avatarLiveData?.removeObserver(avatarObserver)
        vm = null
    }
}
