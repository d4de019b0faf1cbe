/*
 * A clickable view that shows a StickerViewModel's sticker image and submits it on click. bind
 * observes the model's LiveData, so each new value loads its url into the image view. A click
 * calls submitSticker on whichever model is bound.
 */
package sticker.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.image.loadImage
import app.scope.ViewModelBinder
import app.ui.resources.ViewIds
import uk.co.valroro.dadaf.R
import uk.co.valroro.widgets.sticker.single.StickerData

class StickerWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ViewModelBinder<StickerViewModel> {

    /**
     * A single Observer instance, so removeObserver in unsubscribe can detach the same object that
     * bind attached.
     */
    private val stickerObserver: Observer<StickerData> = Observer { onStickerChanged(it) }

    override var vm: StickerViewModel? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_sticker, this, true)
        setOnClickListener { onWidgetClick(it) }
    }

    private fun onWidgetClick(view: View) {
        vm?.submitSticker()
    }

    private fun onStickerChanged(sticker: StickerData?) {
        setStickerData(sticker)
    }

    private fun setStickerData(sticker: StickerData?) {
        // A null sticker or url leaves the previously loaded image in place.
        sticker?.url?.let {
            findViewById<ImageView>(ViewIds.widget_sticker_image).loadImage(it)
        }
    }

    override fun bind(owner: LifecycleOwner, vm: StickerViewModel) {
        // Detaches the old model first, so its LiveData stops driving this view before the new
        // model takes over.
        unsubscribe()
        this.vm = vm
        vm.stickerLiveData.observe(owner, stickerObserver)
    }

    override fun unsubscribe() {
        vm?.stickerLiveData?.removeObserver(stickerObserver)
        vm = null
    }
}
