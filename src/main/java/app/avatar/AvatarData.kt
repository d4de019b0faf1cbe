/*
 * Immutable snapshot of one user's avatar: image URL, badge, verification flag and placeholder.
 */
package app.avatar

import app.image.ImageDisplayer

data class AvatarData(
    val userId: String,
    val url: String?,
    val badge: String?,
    val badgeImage: String?,
    val verified: Boolean,
    val placeHolderId: ImageDisplayer.AvatarPlaceholder
)
