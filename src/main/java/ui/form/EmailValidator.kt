/*
 * Wraps the platform email pattern and some simple length checks. Each field check works out
 * validity, then showError sets or clears the field's error and returns the same result.
 * isValidEmailAddress and validate are second names for isValid and isEmailFieldValid.
 */
package ui.form

import android.util.Patterns
import android.widget.EditText
import uk.co.valroro.dadaf.R

/**
 * Checks of the sign-in form's email and password fields; a field that fails shows its error.
 */
object EmailValidator {

    /** The shortest password that sign-up takes. */
    const val MIN_PASSWORD_LENGTH = 10

    /**
     * Surrounding spaces are trimmed first, so text with leading or trailing spaces can still
     * pass; an empty text fails.
     */
    fun isValid(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()

    fun isValidEmailAddress(email: String): Boolean = isValid(email)

    fun isEmailFieldValid(field: EditText): Boolean =
        showError(field, isValid(field.text.toString()), R.string.error_message_validate_email)

    fun validate(field: EditText): Boolean = isEmailFieldValid(field)

    fun isPasswordFieldValid(field: EditText): Boolean =
        showError(field, field.text.isNotEmpty(), R.string.error_message_validate_password)

    /**
     * Counts untrimmed characters: nine characters fail and ten pass.
     */
    fun isPasswordFieldLongEnough(field: EditText): Boolean =
        showError(field, field.text.length >= MIN_PASSWORD_LENGTH, R.string.error_message_password_too_short)

    private fun showError(field: EditText, valid: Boolean, messageId: Int): Boolean {
        // A valid field gets null, which clears an error left by an earlier failed check.
        field.error = if (valid) null else field.resources.getString(messageId)
        return valid
    }
}
