/*
 * Validates custom form fields that sit directly inside a ViewGroup. A field passes when three
 * checks pass. If it is mandatory, its text must not be blank. Its trimmed text must fit the
 * layout's counter maximum, except for DATE and MULTIPLE value types. If its type is URL and it
 * has text, that text must match the web URL pattern. The plain methods only read the views. The
 * "ShowErrors" methods also recolour the text and set one error message per field.
 */
package ui.form

import android.util.Patterns
import android.view.ViewGroup
import app.presenters.CustomFieldEditView
import app.ui.resources.ViewIds
import com.google.android.material.textfield.TextInputLayout
import androidx.core.content.ContextCompat as ContextColors
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.kernel.model.value.ValueType
import uk.co.valroro.theme.widget.text.DTextInputEditText
import ui.style.contextComponent

/**
 * Class responsible for form fields validation.
 */
class FieldValidator {

    /**
     * Only direct children are visited, and only those that are CustomFieldEditView. A null root
     * or a root with no children returns true.
     */
    fun checkAllFields(rootView: ViewGroup?): Boolean {
        var allValid = true

        rootView?.let {
            for (i in 0..rootView.childCount - 1) {
                val view = rootView.getChildAt(i)

                if (view is CustomFieldEditView) {
                    val fieldValid = checkField(view)
                    // checkField runs before the && is evaluated, so every field is checked even
                    // after one has failed.
                    allValid = allValid && fieldValid
                }
            }
        }
        return allValid
    }

    fun checkField(field: CustomFieldEditView): Boolean {
        val textInputLayout = field.textInputLayout
        val required = isRequiredSatisfied(field)
        // DATE and MULTIPLE fields are never length-checked, so only mandatory and URL rules apply
        // to them.
        val withinMaxLength = when (field.customField?.valueType) {
            ValueType.DATE -> true
            ValueType.MULTIPLE -> true
            else -> isWithinMaxLength(textInputLayout)
        }

        return required && withinMaxLength && isUrlValid(field)
    }

    fun checkAllFieldsAndShowErrors(rootView: ViewGroup?, userPlainColors: Boolean): Boolean {
        var allValid = true

        rootView?.let {
            for (i in 0..rootView.childCount - 1) {
                val view = rootView.getChildAt(i)

                if (view is CustomFieldEditView) {
                    // Each field is checked and styled, even after an earlier one has failed, so
                    // all invalid fields show their errors at once.
                    val fieldValid = checkFieldAndShowErrors(view, userPlainColors)
                    allValid = allValid && fieldValid
                }
            }
        }
        return allValid
    }

    fun checkFieldAndShowErrors(field: CustomFieldEditView, userPlainColors: Boolean = false): Boolean {
        val textInputLayout = field.textInputLayout
        val isRequiredSatisfied = isRequiredSatisfied(field)
        val isUrlValid = isUrlValid(field)
        // Same length rule as checkField, so both paths agree on validity.
        val withinMaxLength = when (field.customField?.valueType) {
            ValueType.DATE -> true
            ValueType.MULTIPLE -> true
            else -> isWithinMaxLength(textInputLayout)
        }
        // The result is decided before any styling, so the returned value does not depend on which
        // message is shown below.
        val isValid = isRequiredSatisfied && withinMaxLength && isUrlValid
        val context = field.textInputLayout.context
        val originalHintColor = if (userPlainColors) contextComponent(context).colorOf("post_text") else contextComponent(context).colorOf("post_text")
        // Failed fields get this red in every branch, while valid fields get the theme's
        // "post_text" colour.
        val errorColor = ContextColors.getColor(context, R.color.disciple_red)

        // Only the first failing rule is reported, in this order: mandatory, then length, then
        // URL. For example, an empty mandatory URL field shows "Mandatory field", not the URL
        // message.
        when {
            !isRequiredSatisfied -> {
                textInputLayout.editText?.setTextColor(errorColor)
                field.helperText = " "
                field.errorText = "Mandatory field"
            }
            !withinMaxLength -> {
                textInputLayout.editText?.setTextColor(errorColor)
                field.helperText = " "
                field.errorText = "This field is too long"
            }
            !isUrlValid -> {
                textInputLayout.editText?.setTextColor(errorColor)
                field.helperText = " "
                field.errorText = "Not a valid URL"
            }
            else -> {
                val originalHelperText = field.helperText
                field.helperText = originalHelperText
                textInputLayout.editText?.setTextColor(originalHintColor)
            }
        }

        return isValid
    }

    /**
     * Requires a DTextInputEditText with id ViewIds.textEdit inside the layout whose text is
     * non-null, because the !! throws otherwise. Surrounding whitespace is not counted. With
     * counterMaxLength 5, "  abc  " trims to length 3 and passes.
     */
    fun isWithinMaxLength(textInputLayout: TextInputLayout): Boolean {
        val inputText = textInputLayout.findViewById<DTextInputEditText>(ViewIds.textEdit).text!!
        val isWithinMaxLength = inputText.trim().length <= textInputLayout.counterMaxLength
        return isWithinMaxLength
    }

    /**
     * Whitespace-only text counts as empty. A field with no customField is treated as optional and
     * always passes.
     */
    fun isRequiredSatisfied(field: CustomFieldEditView): Boolean {
        val editText = field.textInputLayout.findViewById<DTextInputEditText>(ViewIds.textEdit)
        val text = editText.text
        val hasText = text != null && !text.isBlank()
        val mandatory = field.customField?.isMandatory ?: false
        return hasText || !mandatory
    }

    /**
     * Non-URL fields and blank fields always pass. Otherwise the whole untrimmed text must match
     * Patterns.WEB_URL, because matches() rather than find() is used.
     */
    fun isUrlValid(field: CustomFieldEditView): Boolean {
        val editText = field.textInputLayout.findViewById<DTextInputEditText>(ViewIds.textEdit)
        val text = editText.text
        val hasText = text != null && !text.isBlank()
        val isUrl = field.customField?.valueType == ValueType.URL
        return if (hasText && isUrl) {
            Patterns.WEB_URL.matcher(editText.text.toString()).matches()
        } else {
            true
        }
    }

    companion object
}
