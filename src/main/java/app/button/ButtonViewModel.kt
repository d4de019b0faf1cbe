/*
 * Holds the latest button in LiveData and forwards render requests to an optional controller;
 * without a controller, requestRender does nothing.
 */
package app.button

import androidx.lifecycle.MutableLiveData

class ButtonViewModel(
    private val controller: ButtonWidgetController? = null
) {
    val buttonData = MutableLiveData<ButtonData>()

    fun requestRender() {
        controller?.render(this)
    }

    fun postButton(
        id: Int,
        name: String,
        url: String?,
        secret: Boolean,
        productName: String?
    ) {
        buttonData.value = ButtonData(id, name, url, secret, productName)
    }
}
