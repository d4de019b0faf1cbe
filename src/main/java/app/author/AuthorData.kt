/*
 * One author's display fields as a value object, built by AuthorViewModel.bind and published
 * through its LiveData; bind always passes a non-null sponsored.
 */
package app.author

import app.image.ImageDisplayer
import org.joda.time.DateTime
import uk.co.valroro.disciple.core.kernel.model.value.Badge

data class AuthorData(
    val authorId: String,
    val name: String,
    val placeHolderId: ImageDisplayer.AvatarPlaceholder,
    val avatar: String?,
    val verified: Boolean,
    val publishedAt: DateTime?,
    val groupName: String?,
    val sponsored: Boolean?,
    val badgesEnabled: Boolean,
    val badges: List<Badge>
)
