/*
 * Checks a proposed username against a length range and against the current name. It reports
 * exactly one outcome to the callback and returns true only for a valid name.
 */
package ui.form

class UsernameValidator(private val initialName: String?,
                        private val maxLenght: Int,
                        private val callback: UsernameCallback) {

    fun validate(value: String?, checkIfUsernameIsTheSame: Boolean = true): Boolean {
        val newName = value?.trim()
        // The length is measured after trimming, so "  ab  " becomes "ab" (2 characters) and
        // reports too short. The minimum of 3 is checked before the maximum.
        if (newName.isNullOrEmpty() || newName.length < 3) {
            callback.onTooShort()
        } else if (newName.length > maxLenght) {
            callback.onTooLong()
        } else if (checkIfUsernameIsTheSame && initialName == newName) {
            callback.onSameAsCurrent()
        } else {
            callback.onValid()
            return true
        }
        return false
    }

}
