/*
 * Holds observable state for a comment input box and passes submissions to an optional controller,
 * which gets this state so it can set errors or reset it.
 */
package commentinput

import androidx.lifecycle.MutableLiveData
import io.reactivex.subjects.PublishSubject

class CommentInputState(private val controller: CommentInputController? = null) {
    val cancelSubject: PublishSubject<Boolean> = PublishSubject.create()
    val sending = MutableLiveData<Boolean>()
    val errorText = MutableLiveData<String>()
    val characterCount = MutableLiveData<Int>()

    init {
        sending.setValue(false)
        errorText.setValue(null)
        characterCount.setValue(null)
    }

    fun setErrorText(newText: String?) = errorText.postValue(newText)

    fun setCharacterCount(newCount: Int) = characterCount.postValue(newCount)

    fun reset() {
        sending.postValue(false)
        cancelSubject.onNext(true)
        errorText.postValue(null)
    }

    /**
     * Uses setValue, so it must run on the main thread; with no controller it only marks sending
     * as true.
     */
    fun submit(content: String) {
        sending.setValue(true)
        controller?.onSubmit(this, content)
    }
}
