/*
 * Holds the loading flag and item count for a load-more row, and hands itself to a
 * RepliesController when more is requested. Its id is the anchor string, which is PREVIOUS_COMMENT
 * unless one is given.
 */
package app.comments.widget

import androidx.lifecycle.MutableLiveData
import app.identity.Identifiable

class LoadMoreViewModel(
    val controller: RepliesController,
    val elementsCount: Int,
    private val anchorId: String = "PREVIOUS_COMMENT"
) : Identifiable {
    private val loadingInternal = MutableLiveData<Boolean>()
    val countLiveData = MutableLiveData<Int>()

    val loadingLiveData: MutableLiveData<Boolean>
        get() = loadingInternal

    init {
        // Because LiveData setValue must run on the main thread, instances must be built on it.
        resetLoading()
        countLiveData.postValue(elementsCount)
    }

    fun resetLoading() {
        loadingInternal.value = false
    }

    fun requestMore() {
        // Only an exact false starts a request. The flag then stays true, blocking repeats, until
        // resetLoading runs.
        if (loadingInternal.value == false) {
            loadingInternal.value = true
            controller.onLoadMore(this)
        }
    }

    val isLoading: Boolean
        get() = loadingInternal.value ?: false

    override val id: String
        get() = anchorId

}
