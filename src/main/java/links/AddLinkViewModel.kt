package links

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * A link being added to a draft, as its preview shows it.
 */
data class AddLinkData(
    val title: String?,
    val description: String?,
    val imageUrl: String?,
    val url: String?
)

/**
 * The link a draft carries; removing it publishes null.
 */
open class AddLinkViewModel {

    private val linkData = MutableLiveData<AddLinkData>()

    fun linkPreview(): LiveData<AddLinkData> = linkData

    fun setLink(data: AddLinkData?) {
        linkData.value = data
    }

    open fun removeLink() {
        linkData.value = null
    }
}
