/*
 * Exposes paged group list states through LiveData and keeps every Rx subscription it starts in
 * one CompositeDisposable, so the owner can drop them all with clearSubscriptions.
 */
package app.groups.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.groups.GroupRepository
import app.paging.ListState
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import uk.co.valroro.disciple.core.repository.groups.model.entity.GroupListEntry

class GroupListViewModel(private val groupsRepository: GroupRepository) : ViewModel() {

    val groupsLiveData = MutableLiveData<ListState<GroupListEntry>>()

    /**
     * Disposables of the subscriptions
     */
    private val disposables = CompositeDisposable()

    fun loadGroups() {
        // Emissions are observed on the io thread, so postValue is needed; LiveData's setValue may
        // only be called on the main thread.
        val subscription = groupsRepository
                .getGroupListPages()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe { groupsLiveData.postValue(it) }
        disposables.add(subscription)

        // Start the pager only while no groups are shown yet
        val currentGroups = groupsLiveData.value?.items
        if (currentGroups.isNullOrEmpty()) {
            val pagerSubscription = groupsRepository
                    .getFeaturedGroupsPager()
            disposables.add(pagerSubscription)
        }
    }

    /**
     * clear disposes the current subscriptions but leaves the container usable, so loadGroups can
     * be called again afterwards.
     */
    fun clearSubscriptions() = disposables.clear()

    /**
     * Starts the pager unconditionally, unlike loadGroups, which skips it once groups are present.
     */
    fun refreshGroups() {
        val pagerSubscription = groupsRepository
                .getFeaturedGroupsPager()
        disposables.add(pagerSubscription)
    }

}
