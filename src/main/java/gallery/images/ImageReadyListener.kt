/*
 * Callback that receives the image view each time a pager image moves.
 */
package gallery.images

import com.ortiz.touchview.TouchImageView

interface ImageReadyListener {

    fun onImageReady(imageView: TouchImageView)

}
