/*
 * Holds one author's display state for a view. bind feeds the avatar widget and publishes the same
 * fields as a new AuthorData in LiveData. Avatar clicks and item clicks both go to the optional
 * AuthorController, with this view model as the argument. Without a controller, clicks do nothing.
 */
package app.author

import androidx.lifecycle.MutableLiveData
import app.avatar.AvatarWidgetListener
import app.avatar.AvatarWidgetViewModel
import app.image.ImageDisplayer
import org.joda.time.DateTime
import uk.co.valroro.disciple.core.kernel.model.value.Badge

class AuthorViewModel(private val authorController: AuthorController? = null) {

    val authorData = MutableLiveData<AuthorData>()

    /**
     * The listener ignores the widget it receives and passes the outer AuthorViewModel, so the
     * controller gets the same object for both kinds of click.
     */
    val avatarWidget = AvatarWidgetViewModel(object : AvatarWidgetListener {
        override fun onAvatarClick(avatarWidgetVm: AvatarWidgetViewModel) {
            authorController?.onAvatarClick(this@AuthorViewModel)
        }
    })

    fun resetAvatar() {
        avatarWidget.resetAvatar()
    }

    /**
     * Before the first bind there is no value, so this returns an empty string.
     */
    fun getAuthorId() =
        authorData.value?.authorId ?: ""

    fun onClick() {
        authorController?.onItemClick(this)
    }

    fun bind(
        authorId: String,
        name: String,
        placeHolderId: ImageDisplayer.AvatarPlaceholder,
        avatar: String?,
        publishedAt: DateTime?,
        verified: Boolean,
        groupName: String?,
        sponsored: Boolean,
        badgesEnabled: Boolean,
        badges: List<Badge>
    ) {
        avatarWidget.setUser(authorId, avatar, null, null, verified, placeHolderId)
        // Assigning value directly is a main-thread call; LiveData throws if bind runs on a
        // background thread.
        authorData.value =
            AuthorData(
                authorId = authorId,
                name = name,
                placeHolderId = placeHolderId,
                avatar = avatar,
                verified = verified,
                publishedAt = publishedAt,
                groupName = groupName,
                sponsored = sponsored,
                badgesEnabled = badgesEnabled,
                badges = badges
            )
    }
}
