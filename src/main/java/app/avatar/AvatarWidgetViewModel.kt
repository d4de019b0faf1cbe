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

    /** Clears the picture and badge, so a reused view shows the placeholder until the next author is set. */
    fun resetAvatar() {
        avatarData.value?.let { avatarData.value = it.copy(url = null, badge = null, badgeImage = null) }
    }
}
