/*
 * Holds a wall post widget and listens to the adapter's shared visible id subject. When its own
 * post's id arrives, it scrolls the post's image list back to the start if there are several
 * images. On stop it also disposes the subscription, which is recreated on the next attach.
 */
package feed

import app.adapter.BaseHolder
import app.wall.WallPostVM
import app.wall.WallWidget
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

class WallWidgetHolder(private val widget : WallWidget) : BaseHolder(ViewWrapper(widget)) {

    private lateinit var visibleSubject: PublishSubject<String>

    private var subscription: Disposable? = null

    override fun onStart() {
        super.onStart()
        widget.pauseImageList()
    }

    override fun onStop() {
        super.onStop()
        widget.resumeImageList()
        subscription?.dispose()
        subscription = null
    }

    fun getWidget() = widget

    fun bindVisibleEvents(visibleEvent: PublishSubject<String>) {
        subscription?.dispose()
        this.visibleSubject = visibleEvent
        subscription = visibleEvent.subscribe(::onVisibleEvent, ::onVisibleError)
    }

    // Scrolls this post's image list back to the start when the post becomes visible again.
    private fun onVisibleEvent(id: String) {
        // The bound view model may be null. For example, with this holder showing post "a" with
        // three images, emitting "a" scrolls its list back to the start. Emitting "b", or emitting
        // "a" when it has one image, does nothing.
        val vm = holderView().binder().vm as WallPostVM?
        if (vm?.id == id) {
            if (vm!!.imageListWidgetVM.imageCount() > 1) {
                getWidget().scrollImageListToStart()
            }
        }
    }

    private fun onVisibleError(throwable: Throwable) {
        throwable.printStackTrace()
    }

}
