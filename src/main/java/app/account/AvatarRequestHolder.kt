/*
 * Keeps the id from the latest successful upload and wraps it in a CreateAvatarRequestDto; the
 * start, failure and cancel callbacks do nothing.
 */
package app.account

import app.upload.UploadCallbacks
import uk.co.valroro.disciple.core.service.account.dto.CreateAvatarRequestDto

class AvatarRequestHolder : UploadCallbacks {
    private var avatarId = ""

    override fun onSucceeded(id: String) {
        this.avatarId = id
    }

    override fun onFailed(giphy: String) {
    }

    override fun onStarted(id: String?) {
    }

    override fun onCancelled(id: String) {
    }

    fun toRequestDto() = CreateAvatarRequestDto(avatarId)
}
