/*
 * Holds one MediaData in live data for a MediaView, starting from an empty image model, and hands
 * clicks to an optional listener.
 */
package app.media

import androidx.lifecycle.MutableLiveData
import app.feed.posts.MediaType2

class MediaViewModel(
        initModel: MediaData = MediaData("", false, MediaType2.IMAGE),
        private val mediaController: MediaClickListener? = null) {

    fun performClick() {
        mediaLiveData.value?.let {
            mediaController?.onMediaClick(it)
        }
    }

    fun getAspectRatio() = mediaLiveData.value?.aspectRatio ?: 1f

    val mediaLiveData: MutableLiveData<MediaData> = MutableLiveData()

    /**
     * Runs after mediaLiveData is created, because initializers run in declaration order.
     */
    init {
        mediaLiveData.value = initModel
    }

    companion object {
        /**
         * Only builds the model, with premium as the blur flag; it is not stored anywhere.
         */
        fun create(url: String,
                   premium: Boolean,
                   type: MediaType2,
                   width: Int?,
                   height: Int?): MediaData =
                MediaData(url, premium, type, width, height)
    }
}
