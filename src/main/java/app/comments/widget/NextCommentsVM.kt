/*
 * Backs a "next comments" row. loadingState lets only one request reach the controller until
 * resetLoading is called, and countState carries the number shown on the button.
 */
package app.comments.widget

import androidx.lifecycle.MutableLiveData
import app.identity.Identifiable

class NextCommentsVM(
    private val controller: NextCommentsController,
    private val elementsCount: Int,
    override val id: String = "NEXT_COMMENT"
) : Identifiable {

    val loadingState = MutableLiveData<Boolean>()
    val countState = MutableLiveData<Int>()

    init {
        // loadingState is set synchronously so loadMore works at once. The count is posted, so it
        // arrives later on the main thread.
        resetLoading()
        countState.postValue(elementsCount)
    }

    fun resetLoading() {
        loadingState.value = false
    }

    fun loadMore() {
        // A second tap sees true and is ignored until the controller calls resetLoading.
        if (loadingState.value == false) {
            loadingState.value = true
            controller.onLoadMoreComments(this)
        }
    }

    /**
     * A null loading value counts as not loading.
     */
    val isLoading: Boolean get() = loadingState.value ?: false

}
