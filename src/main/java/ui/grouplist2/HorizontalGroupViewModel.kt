/*
 * Holds one group's id, list entry and click controller for a tile view. The entry goes into
 * LiveData at construction only when it is non-null, and clicks are passed to the controller along
 * with this model.
 */
package ui.grouplist2

import androidx.lifecycle.MutableLiveData

import app.identity.Identifiable

import uk.co.valroro.disciple.core.repository.groups.model.entity.GroupListEntry

class HorizontalGroupViewModel(private val groupId: String, entry: GroupListEntry?, private var controller: HorizontalGroupController?) : Identifiable {

    override val id: String
        get() = groupId

    private var entry: GroupListEntry? = entry

    val entryLiveData = MutableLiveData<GroupListEntry>()

    init {
        entry?.let { entryLiveData.value = it }
    }

    fun onClick() {
        controller?.onItemClicked(this)
    }
}
