/*
 * Gallery picks carry their address as a string, while the camera callbacks take no argument;
 * implementations hold channelName as a settable property.
 */
package mediapicker

/**
 * Told of the media picked for a post or comment: an image or video from the gallery by its
 * address, or one just taken with the camera, which is saved under [channelName].
 */
interface MediaPickerListener {

    var channelName: String?

    fun onImagePicked(dataString: String)

    fun onCameraImagePicked()

    fun onVideoPicked(dataString: String)

    fun onCameraVideoPicked()
}
