/*
 * Shows a user's avatar image with an optional text badge, badge image and verified mark, driven
 * by an AvatarWidgetViewModel. bind subscribes one observer to the model's avatarData, and each
 * emission runs setAvatar, which reloads the image, reapplies the dp size fields and shows or
 * hides the badge and mark views. The size fields are read only inside setAvatar, so changing them
 * takes effect on the next emission. unsubscribe detaches the observer and clears vm, after which
 * image taps do nothing.
 */
package uk.co.valroro.widgets.avatar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.avatar.AvatarData
import app.avatar.AvatarWidgetViewModel
import ui.widget.onClick
import app.mentions.ui.dpToPx
import app.image.ImageDisplayer
import app.image.loadSvg
import app.ui.resources.ViewIds
import app.scope.ViewModelBinder
import ui.style.contextComponent
import uk.co.valroro.dadaf.R
import uk.co.valroro.theme.widget.image.DImageView
import uk.co.valroro.theme.widget.layout.DLinearLayout
import uk.co.valroro.theme.widget.text.DTextView
import ui.widget.setGone

class AvatarWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), ViewModelBinder<AvatarWidgetViewModel> {
    override var vm: AvatarWidgetViewModel? = null
    /**
     * Kept in a field so that unsubscribe removes the same instance that bind registered.
     */
    private val badgeObserver: Observer<AvatarData> = Observer { badgeData -> setAvatar(badgeData) }
    var badgeTextSize: Int = 12
    var badgeImageSize: Int = 12
    var badgePadding: Int = 1
    var verifiedMarkSize: Int = 20

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_avatar, this, true)
    }

    private fun setAvatar(badgeData: AvatarData) {
        findViewById<ImageView>(ViewIds.verified_content_image).let {
            ImageDisplayer.loadUrl(badgeData.url, it, badgeData.userId.toLong(), badgeData.placeHolderId)
            // The listener reads vm when tapped, not when it is set, so a tap after unsubscribe
            // does nothing.
            it.onClick { vm?.requestRefresh() }
        }

        setGone(findViewById<DLinearLayout>(ViewIds.badge_container), badgeData.badge == null)
        setGone(findViewById<DImageView>(ViewIds.badgeImage), badgeData.badgeImage == null)
        findViewById<DTextView>(ViewIds.badge_text).textSize = badgeTextSize.toFloat()
        findViewById<DImageView>(ViewIds.badgeImage).layoutParams.width = dpToPx(badgeImageSize).toInt()
        findViewById<DImageView>(ViewIds.badgeImage).layoutParams.height = dpToPx(badgeImageSize).toInt()
        // Each dp value is converted and then truncated by toInt, and the same padding is applied
        // to all four sides of the container.
        val badgePaddingPx = dpToPx(badgePadding).toInt()
        findViewById<DLinearLayout>(ViewIds.badge_container).setPadding(badgePaddingPx, badgePaddingPx, badgePaddingPx, badgePaddingPx)
        findViewById<AppCompatImageView>(ViewIds.verified_mark).layoutParams.width = dpToPx(verifiedMarkSize).toInt()
        findViewById<AppCompatImageView>(ViewIds.verified_mark).layoutParams.height = dpToPx(verifiedMarkSize).toInt()
        // The verified mark is only shown for verified users without a text badge
        setGone(findViewById<AppCompatImageView>(ViewIds.verified_mark), !badgeData.verified || badgeData.badge != null)

        // When badge is null the container is hidden, but its earlier text is left in place.
        if (badgeData.badge != null) {
            findViewById<DTextView>(ViewIds.badge_text).text = badgeData.badge
        }

        badgeData.badgeImage?.let { badgeImage ->
            loadSvg(badgeImage, context, context.contextComponent().assetColourKey("post_background"), findViewById<DImageView>(ViewIds.badgeImage))
        }
    }

    override fun bind(owner: LifecycleOwner, vm: AvatarWidgetViewModel) {
        // Dropping the previous model's subscription first keeps the widget listening to one model
        // at a time.
        unsubscribe()
        vm.avatarData.observe(owner, badgeObserver)
        this.vm = vm
    }

    override fun unsubscribe() {
        vm?.avatarData?.removeObserver(badgeObserver)
        vm = null
    }
}
