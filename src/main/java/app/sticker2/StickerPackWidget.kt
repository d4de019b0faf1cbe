/*
 * FrameLayout that shows a sticker pack's stickers in a four-column grid. bind detaches from any
 * earlier view model, installs a new adapter for the given owner, then observes the view model's
 * UI state. Each emitted state submits its sticker list to the adapter.
 */
package app.sticker2

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.scope.ViewModelBinder
import app.ui.resources.ViewIds
import uk.co.valroro.dadaf.R

class StickerPackWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr), ViewModelBinder<StickerPackViewModel> {

    private var adapter: StickerPackAdapter? = null
    private var viewModel: StickerPackViewModel? = null
    private val stateObserver = Observer<StickerPackWidgetUiData> { renderState(it) }

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_sticker_pack, this, true)
        findViewById<RecyclerView>(ViewIds.stickerPackRecycler).layoutManager = GridLayoutManager(context, 4)
    }

    override fun bind(owner: LifecycleOwner, vm: StickerPackViewModel) {
        // Removing the observer from the previous view model first stops its emissions from
        // reaching this widget after rebinding.
        unsubscribe()
        adapter = StickerPackAdapter(owner).also {
            findViewById<RecyclerView>(ViewIds.stickerPackRecycler).adapter = it
        }
        // vm must be set here because unsubscribe uses it to find the LiveData to detach from.
        this.vm = vm
        vm.uiStateLiveData.observe(owner, stateObserver)
    }

    override fun unsubscribe() {
        vm?.uiStateLiveData?.removeObserver(stateObserver)
    }

    override var vm: StickerPackViewModel?
        get() = viewModel
        set(value) {
            viewModel = value
        }

    // No state to clear.
    fun reset() {
    }

    fun renderState(state: StickerPackWidgetUiData?) {
        // A null state leaves the current list in place.
        state?.run { adapter?.submitList(stickers) }
    }

}
