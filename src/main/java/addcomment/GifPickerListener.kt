/*
 * Implemented by whatever receives the gif chosen in the gif picker.
 */
package addcomment

import uk.co.valroro.disciple.core.repository.giphy.model.GifResult

/**
 * Told of the gif picked for a comment.
 */
interface GifPickerListener {
    fun onGifPicked(gifResult: GifResult)
}
