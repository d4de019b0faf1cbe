/*
 * Backs a "next replies" row under one comment. It works like the comments version, and also
 * carries commentId and nextPageUrl so the controller knows which replies page to fetch.
 */
package app.comments.widget

import androidx.lifecycle.MutableLiveData
import app.identity.Identifiable

class NextRepliesVM(
    private val controller: NextRepliesController,
    private val elementsCount: Int,
    val commentId: String,
    val nextPageUrl: String,
    override val id: String = "NEXT_REPLIES"

    ) : Identifiable {

    val loadingState = MutableLiveData<Boolean>()
    val countState = MutableLiveData<Int>()

    init {
        // loadingState is set synchronously so loadMore works at once. The count is posted and
        // arrives later on the main thread.
        resetLoading()
        countState.postValue(elementsCount)
    }

    fun resetLoading() {
        loadingState.value = false
    }

    fun loadMore() {
        // While a request is in flight, taps are ignored until the controller calls resetLoading.
        if (loadingState.value == false) {
            loadingState.value = true
            controller.onLoadMoreReplies(this)
        }
    }


}
