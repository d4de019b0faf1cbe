package commentinput

import androidx.lifecycle.v_2
import sd.b_2

/**
 * With no controller, submit only flips sending to true and nothing else happens, so the flag
 * stays set until reset is called.
 */
class CommentInputState(private val controller: CommentInputController? = null) {
    val cancelSubject: b_2<Boolean> = b_2.m0()
    val sending = v_2<Boolean>()
    val errorText = v_2<String>()
    val characterCount = v_2<Int>()

    /**
     * Seeds the live values so observers get an initial sending=false and no error or count before
     * any change.
     */
    init {
        sending.o(false)
        errorText.o(null)
        characterCount.o(null)
    }

    fun setErrorText(newText: String?) = errorText.m(newText)

    fun setCharacterCount(newCount: Int) = characterCount.m(newCount)

    /**
     * Emits true on cancelSubject so anything still waiting on a send can stop; the character
     * count is left unchanged.
     */
    fun reset() {
        sending.m(false)
        cancelSubject.c(true)
        errorText.m(null)
    }

    /**
     * Sending is set before the controller runs so the UI shows the busy state even if onSubmit
     * finishes at once.
     */
    fun submit(content: String) {
        sending.o(true)
        controller?.onSubmit(this, content)
    }
}
