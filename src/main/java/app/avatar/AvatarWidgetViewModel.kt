package app.avatar

import androidx.lifecycle.MutableLiveData
import app.image.ImageDisplayer

class AvatarWidgetViewModel(
    private val controller: AvatarWidgetListener? = null
) {
    val avatarData = MutableLiveData<AvatarData>()

    /**
     * Does nothing when the view model was built without a controller.
     */
    fun requestRefresh() {
        controller?.onAvatarClick(this)
    }

    /**
     * Null until setAvatar has run.
     */
    val userId: String?
        get() = avatarData.value?.userId

    fun setUser(
        userId: String,
        url: String?,
        badge: String?,
        badgeImage: String?,
        verified: Boolean,
        placeHolderId: ImageDisplayer.AvatarPlaceholder
    ) {
        // Setting MutableLiveData.value must happen on the main thread.
        avatarData.value = AvatarData(userId, url, badge, badgeImage, verified, placeHolderId)
    }

    /** The name under requestRefresh that the author's name calls (a tap on the author, as on the avatar). */
    fun resetAvatar() = requestRefresh()
}
