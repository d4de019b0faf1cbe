/*
 * Shows a horizontal RecyclerView of groups bound to a HorizontalGroupListViewModel. bind drops
 * any previous model without saving it, creates the adapter once, and observes the model's groups.
 * It also restores the saved scroll position. Each update maps entries to per-id item models that
 * are kept across updates and submits them to the adapter. An item click saves the scroll position
 * and then forwards the item through the model to its controller. unsubscribe saves the scroll
 * position and stops observing.
 */
package ui.grouplist

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.scope.ViewModelBinder
import app.ui.resources.ViewIds
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.repository.groups.model.entity.GroupListEntry
import ui.grouplist2.HorizontalGroupController
import ui.grouplist2.HorizontalGroupViewModel

class HorizontalGroupListWidget @JvmOverloads constructor(context: Context,
                                                          attrs: AttributeSet? = null,
                                                          defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), ViewModelBinder<HorizontalGroupListViewModel> {

    override var vm: HorizontalGroupListViewModel? = null

    var adapter: GroupListAdapter? = null

    private val groupsObserver = Observer<List<GroupListEntry>> { updateGroups(it) }

    /**
     * Keeps insertion order. Maps an entry id to its item model so the same id keeps the same
     * instance across updates.
     */
    private val itemsById = linkedMapOf<String, HorizontalGroupViewModel>()

    private val itemListener: HorizontalGroupController = object : HorizontalGroupController {
        override fun onItemClicked(horizontalGroupWidgetVM: HorizontalGroupViewModel) {
            // Saved before notifying, because the selection may navigate away and the position is
            // needed on the next bind.
            saveScrollState()
            vm?.notifyItemSelected(horizontalGroupWidgetVM)
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_horizontal_group_list, this, true)
        val manager = LinearLayoutManager(context, HORIZONTAL, false)
        findViewById<RecyclerView>(ViewIds.groupsRecycler).layoutManager = manager
    }

    fun updateGroups(groups: List<GroupListEntry>?) {
        groups?.let { group ->
            val differentItems = group.map { entry ->
                if (itemsById.containsKey(entry.id)) {
                    // An existing item receives the new entry through its LiveData instead of
                    // being replaced.
                    itemsById[entry.id]?.entryLiveData?.setValue(entry)
                    itemsById[entry.id]!!
                } else {
                    val viewWidget = HorizontalGroupViewModel(entry.id, entry, itemListener)
                    itemsById[entry.id] = viewWidget
                    viewWidget
                }
            }
            // Nothing is submitted while no adapter exists, which is the case before the first
            // bind.
            adapter?.submitItems(differentItems)
        }
    }

    fun saveScrollState() {
        vm?.let {
            val recyclerView = findViewById<RecyclerView>(ViewIds.groupsRecycler)
            it.savedState = recyclerView.layoutManager?.onSaveInstanceState()
        }
    }

    override fun bind(owner: LifecycleOwner, vm: HorizontalGroupListViewModel) {
        // The previous model's observer is removed without saving its scroll state, so a rebind
        // does not overwrite it.
        detachViewModel(saveState = false)

        // The adapter is created once and keeps the lifecycle owner from the first bind, even when
        // later binds pass another owner.
        if (adapter == null) {
            adapter = GroupListAdapter(owner)

            val recycler = findViewById<RecyclerView>(ViewIds.groupsRecycler)
            recycler.adapter = adapter
        }

        this.vm = vm

        // When the owner is active, LiveData delivers the current list at once, so updateGroups
        // fills the adapter right away.
        vm.groupsLiveData.observe(owner, groupsObserver)

        vm.savedState?.run {
            val recyclerView = findViewById<RecyclerView>(ViewIds.groupsRecycler)
            recyclerView.layoutManager?.onRestoreInstanceState(this)
        }
    }

    fun detachViewModel(saveState: Boolean) {
        if (saveState) {
            saveScrollState()
        }
        vm?.groupsLiveData?.removeObserver(groupsObserver)
        vm = null
    }

    /**
     * Unlike a rebind, this saves the scroll position before detaching.
     */
    override fun unsubscribe() {
        detachViewModel(saveState = true)
    }

}
