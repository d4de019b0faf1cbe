/*
 * Receives the single outcome of each username validation.
 */
package ui.form

interface UsernameCallback {

    fun onTooShort()

    fun onTooLong()

    fun onSameAsCurrent()

    fun onValid()
}
