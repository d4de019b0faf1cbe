/*
 * Callback that receives a submitted comment along with its input state.
 */
package commentinput

interface CommentInputController {
    fun onSubmit(state: CommentInputState, content: String)
}
