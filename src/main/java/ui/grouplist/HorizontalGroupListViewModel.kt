/*
 * Holds the groups for one horizontal group list and exposes them through LiveData. It keeps the
 * scroll state the widget saves between bindings. It forwards item selections to an optional
 * controller.
 */
package ui.grouplist

import android.os.Parcelable
import androidx.lifecycle.MutableLiveData
import app.identity.Identifiable
import uk.co.valroro.disciple.core.repository.groups.model.entity.GroupListEntry
import ui.grouplist2.HorizontalGroupViewModel

class HorizontalGroupListViewModel(loadedGroups: List<GroupListEntry>,
                                   private var horizontalGroupListWidgetController: HorizontalGroupListController?) : Identifiable {

    /**
     * A fixed id, so every instance reports the same identity.
     */
    override val id = "ONE_FEED"

    /**
     * Written by the widget when an item is clicked or on unsubscribe. It is restored on the next
     * bind.
     */
    var savedState: Parcelable? = null

    private val groups = mutableListOf<GroupListEntry>()

    val groupsLiveData = MutableLiveData<List<GroupListEntry>>()

    init {
        groups.addAll(loadedGroups)
        // The LiveData holds the internal mutable list itself. setValue must run on the main
        // thread, so the model has to be built there.
        groupsLiveData.setValue(groups)
    }

    fun notifyItemSelected(item: HorizontalGroupViewModel) {
        horizontalGroupListWidgetController?.onItemSelected(this, item)
    }

}
