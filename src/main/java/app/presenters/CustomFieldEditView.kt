package app.presenters

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonObject
import java.math.BigInteger
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.Ref
import ui.style.colorWithAlpha
import ui.style.contextComponent
import ui.widget.hideKeyboard
import ui.widget.setGone
import ui.widget.setTintColor
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.kernel.model.entity.CustomUserField
import uk.co.valroro.disciple.core.kernel.model.entity.CustomValue
import uk.co.valroro.disciple.core.kernel.model.value.ValueType
import uk.co.valroro.theme.widget.materialdatetimepicker.date.DatePickerDialog
import ui.widget.EditTextCursor
import ui.view.ImageTintUtils
import util.onFocusChanged

/**
 * A RelativeLayout that hosts one editable custom profile field. Callers set customField,
 * customValue and usePlainColours first and then call inflateLayout, because inflateLayout picks
 * the layout from usePlainColours and fills the lateinit views that nearly every other method
 * uses; calling setHelperText or setTextWatcher before it throws on an uninitialised property. The
 * entered text is read back out through addValueToJson.
 */
class CustomFieldEditView(context: Context): RelativeLayout(context) {

    /**
     * The getter derives the text from the field's flags, while the setter only pushes text into
     * the views, so reading after a set returns the derived text. For example, a non-public
     * mandatory field gives "*Required. Not displayed on your profile.", and a public field gives
     * a single space, which plain-colour mode hides because it trims to empty.
     */
    var helperText: String
        /**
         * The property setter would have the same JVM signature as the setHelperText(String)
         * function, so it gets a distinct JVM name.
         */
        @JvmName("setHelperTextValue") set(value) = setHelperText(value)
        get() = when {
            customField == null -> ""
            customField?.isPublic == false && customField?.isMandatory == false -> "Not displayed on your profile"
            customField?.isPublic == false && customField?.isMandatory == true -> "*Required. Not displayed on your profile."
            else -> " "
        }

    private var errorView: TextView? = null
    lateinit var textInputLayout: TextInputLayout
        private set
    private lateinit var textInputEditText: EditText
    /**
     * For DATE and MULTIPLE fields this field takes the focus in place of the visible one, and
     * gaining focus opens the picker or the choice dialog.
     */
    private lateinit var focusableEditText: EditText
    var customField: CustomUserField? = null
    var customValue: CustomValue? = null
    private var hintView: TextView? = null
    private var helperView: TextView? = null
    /**
     * This is read by inflateLayout to choose the layout, and again by setHelperText and
     * setErrorText, so it must be set before inflation.
     */
    var usePlainColours = false
    /**
     * This holds the chosen date. For DATE fields, addValueToJson writes this value rather than
     * the displayed text.
     */
    var myCalendar: Calendar = Calendar.getInstance()
    /**
     * This is a snapshot of the formatted stored value, taken in updateFromField, and is the
     * baseline for isValueChanged.
     */
    private var currentText: String? = ""
    /**
     * This is the last label picked in the choice dialog. It is used to preselect an option when
     * customValue has no value.
     */
    private var selectedOption: String? = null

    fun inflateLayout() {
        val layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val layout: Int =
                if (usePlainColours) R.layout.profile_edit_text_input_plain_colours else R.layout.profile_edit_text_input
        val inflate = View.inflate(context, layout, null)
        errorView = inflate.findViewById(R.id.textinput_error)
        textInputLayout = inflate.findViewById(R.id.text_input_layout)
        textInputEditText = inflate.findViewById(R.id.text_input_edittext)
        focusableEditText = inflate.findViewById(R.id.focusable_et)
        hintView  = inflate.findViewById(R.id.tv_hint)
        helperView  = inflate.findViewById(R.id.tv_helper)

        errorView?.let { ImageTintUtils.applyTint(it, 7) }
        if (usePlainColours) {
            textInputEditText.setTintColor(textInputEditText.context.contextComponent().getColor("post_detail")
                    .colorWithAlpha(0.2f))
        }
        layoutParams.addRule(CENTER_HORIZONTAL)
        inflate.layoutParams = layoutParams
        // The field is populated before the view is attached. If customField is still null, this
        // step does nothing.
        updateFromField()
        addView(inflate)
    }

    /**
     * The value is keyed by the field id as a string. Blank text is written as JSON null, so a
     * cleared field is still sent. NUMBER text goes through BigInteger, so "0042" becomes 42 and
     * non-integer text throws NumberFormatException. For DATE fields, myCalendar is used instead
     * of the text: 4 March 2021 gives "2021-03-04". Locale.US keeps the digits ASCII on any
     * device.
     */
    fun addValueToJson(result: JsonObject) {
        val customField: CustomUserField = this.customField ?: return
        val fieldId: Int = customField.fieldId
        var value: String = textInputEditText.text.toString()
        when {
            value.isBlank() -> result.add(fieldId.toString(), null)
            customField.valueType == ValueType.NUMBER -> result.addProperty(fieldId.toString(), BigInteger(value))
            customField.valueType == ValueType.DATE -> {
                val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                value = dateFormat.format(myCalendar.time)
                result.addProperty(fieldId.toString(), value)
            }
            else -> result.addProperty(fieldId.toString(), textInputEditText.text.toString())
        }
    }

    /** The field, its stored value and the colour mode, set as the edit screens build each field. */
    @JvmName("applyCustomField")
    fun setCustomField(field: CustomUserField?) {
        // Setting this after inflateLayout does not refresh the views; updateFromField must be
        // called again.
        customField = field
    }

    /**
     * These functions would clash on the JVM with the setters generated for the matching var
     * properties, so each gets its own JVM name.
     */
    @JvmName("applyCustomValue")
    fun setCustomValue(value: CustomValue?) {
        customValue = value
    }

    @JvmName("applyUsePlainColours")
    fun setUsePlainColours(plainColours: Boolean) {
        usePlainColours = plainColours
    }

    /**
     * The property getter and the isValueChanged() function would share a JVM signature, hence the
     * renamed getter.
     */
    @get:JvmName("valueChanged")
    val isValueChanged: Boolean
        get() = isValueChanged()

    /**
     * Listeners are added, not replaced, so calling this twice leaves both watchers active.
     */
    fun setTextWatcher(textWatcher: TextWatcher) {
        textInputEditText.addTextChangedListener(textWatcher)
    }

    /**
     * In plain mode the text goes into helperView and the layout's built-in helper is turned off
     * so the text is not shown twice. Resetting the tint here undoes the red tint from
     * setErrorText, because in this mode helper and error share helperView and the last call wins.
     */
    fun setHelperText(text: String) {
        if (usePlainColours) {
            helperView?.setTextColor(textInputLayout.context.contextComponent().getColor("post_text"))
            helperView?.text = text
            helperView?.setGone(text.trim().isEmpty())
            textInputLayout.isHelperTextEnabled = false
            textInputEditText.setTintColor(textInputEditText.context.contextComponent().getColor("post_detail").colorWithAlpha(0.2f))
        } else {
            textInputLayout.helperText = text
        }
    }

    /**
     * In plain mode the error is drawn in red in the same helperView used for the helper text, and
     * blank text hides that view.
     */
    fun setErrorText(text: String) {
        if (usePlainColours) {
            textInputLayout.isErrorEnabled = false
            helperView?.setTextColor(textInputLayout.context.getColor(R.color.disciple_red))
            helperView?.text = text
            helperView?.setGone(text.trim().isEmpty())
            textInputEditText.setTintColor(textInputLayout.context.getColor(R.color.disciple_red))
        } else {
            textInputLayout.error = text
        }
    }

    /** The error shown under the field; null or blank shows none. */
    var errorText: String?
        get() = textInputLayout.error?.toString()
        /**
         * A null value is passed on as "", so clearing the error goes through the same path as
         * setting one.
         */
        @JvmName("setErrorTextValue") set(value) = setErrorText(value ?: "")

    fun setFocusChangedListener(listener: View.OnFocusChangeListener) {
        textInputEditText.onFocusChangeListener = listener
    }

    fun updateDateText() {
        // The date is reformatted in the device's short style only when text is present, so a
        // cleared date stays empty. The elvis operator binds tighter than >, so a null text counts
        // as length 0.
        if (customField?.valueType == ValueType.DATE && textInputEditText.text?.length ?: 0 > 0) {
            val dateFormat = DateFormat.getDateInstance(DateFormat.SHORT)
            textInputEditText.setText(dateFormat.format(myCalendar.time))
        }
    }

    /**
     * This needs the views from inflateLayout and returns early when there is no field. A
     * mandatory field titled "Age" shows "Age*" both as the layout hint and in hintView.
     */
    fun updateFromField() {
        val customField: CustomUserField = this.customField ?: return
        var displayTitle = customField.title
        if (customField.isMandatory) displayTitle += "*"
        textInputLayout.hint = displayTitle
        hintView?.text = displayTitle
        setHelperText(helperText)

        currentText = customValue?.formatValue(customField.valueType)
        textInputEditText.setText(currentText)

        when (customField.valueType) {
            // The visible field is made unfocusable so no keyboard appears. Focus goes to
            // focusableEditText, whose focus gain opens the picker, and a tap on the visible field
            // is routed through onDateFieldClicked.
            ValueType.DATE -> {
                this.focusableEditText.setFocusable(true)
                this.focusableEditText.setFocusableInTouchMode(true)
                this.focusableEditText.setEnabled(true)
                this.focusableEditText.onFocusChanged { _, hasFocus ->
                    if (hasFocus) {
                        showDatePicker(context)
                    }
                }
                this.textInputEditText.setFocusable(false)
                this.textInputLayout.isCounterEnabled = false
                this.textInputEditText.setLines(1)
                this.textInputEditText.setOnClickListener {  view: View -> onDateFieldClicked(view) }

                // The calendar is seeded from the stored date so the picker opens on it.
                customValue?.date?.let { date: Date? -> myCalendar.time = date }
            }
            // This follows the same hidden-focus pattern as DATE, but opens the choice dialog.
            ValueType.MULTIPLE -> {
                focusableEditText.apply {
                    isEnabled = true
                    isFocusable = true
                    isFocusableInTouchMode = true
                }
                focusableEditText.onFocusChanged { _, hasFocus ->
                    if (hasFocus) {
                        showChoiceDialog(context, customValue, customField)
                    }
                }
                textInputLayout.isCounterEnabled = false
                textInputEditText.isFocusable = false
                textInputEditText.setOnClickListener { view: View -> onChoiceFieldClicked(customField, view) }
                textInputEditText.setLines(1)
            }
            // The counter is disabled, so the max length set here is neither displayed nor
            // enforced on input. TYPE_CLASS_NUMBER without signed or decimal flags offers digits
            // only, which fits the BigInteger parse.
            ValueType.NUMBER -> {
                textInputLayout.isCounterEnabled = false
                textInputLayout.setCounterMaxLength(15)
                textInputEditText.inputType = InputType.TYPE_CLASS_NUMBER
                textInputEditText.maxLines = 1
                textInputEditText.setLines(1)
            }
            ValueType.SHORT -> {
                textInputLayout.isCounterEnabled = false
                textInputLayout.setCounterMaxLength(60)
                textInputEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                textInputEditText.maxLines = 1
                textInputEditText.setLines(1)
            }
            // No line limits are set here, unlike the single-line types, so long text can wrap
            // over several lines.
            ValueType.LONG -> {
                textInputLayout.setCounterMaxLength(1000)
                textInputLayout.isCounterEnabled = false
                EditTextCursor.setCursorEnabled(textInputEditText, false)
                textInputEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            }
            ValueType.URL -> {
                textInputLayout.isCounterEnabled = false
                textInputLayout.setCounterMaxLength(1000)
                textInputEditText.inputType = InputType.TYPE_CLASS_TEXT
                textInputEditText.maxLines = 1
                textInputEditText.setLines(1)
            }
            else -> {}
        }
    }

    // A tap first moves focus to the hidden focusable field; once it has focus the picker opens.
    private fun onDateFieldClicked(view: View) {
        if (!focusableEditText.hasFocus()) {
            focusableEditText.requestFocus()
        } else {
            showDatePicker(context)
        }
    }

    /**
     * This uses the same focus-first step as onDateFieldClicked, but opens the choice dialog.
     */
    private fun onChoiceFieldClicked(customField: CustomUserField, view: View) {
        if (!focusableEditText.hasFocus()) {
            focusableEditText.requestFocus()
        } else {
            showChoiceDialog(context, customValue, customField)
        }
    }

    /**
     * A null baseline counts as "". With a null stored value and an empty field the result is
     * false, while a baseline of "Bob" against the text "Bob " gives true.
     */
    fun isValueChanged() = !(if (currentText.isNullOrEmpty()) "" else currentText).equals(textInputEditText.text.toString())

    private fun showDatePicker(context: Context) {
        hideKeyboard(this@CustomFieldEditView)
        // The calendar is reseeded from the stored date on every opening. When there is no
        // customValue, the calendar keeps the last pick instead.
        customValue?.date?.let { date ->
            myCalendar.time = date
        }
        val onDateSetListener = object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                // monthOfYear goes straight into Calendar.MONTH, the same zero-based field the
                // picker was started from, so March is 2.
                myCalendar.set(Calendar.MONTH, monthOfYear)
                myCalendar.set(Calendar.YEAR, year)
                customValue?.let {
                    it.date = myCalendar.time
                }
                textInputEditText.setText(DateFormat.getDateInstance(DateFormat.SHORT).format(myCalendar.time))
            }
        }
        val fragment = DatePickerDialog.newInstance(onDateSetListener, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH))
        // Cancelling stamps the stored date with the current time and blanks the text. Because the
        // text is blank, addValueToJson then writes null for this field.
        fragment.setOnCancelListener { dialog: DialogInterface ->
            customValue?.let{it.date = Calendar.getInstance().time}
            textInputEditText.setText("")
        }
        // The context must be a FragmentActivity; any other context throws ClassCastException
        // here.
        fragment.show((context as FragmentActivity).supportFragmentManager, "Datetimepicker")
    }


    private fun showChoiceDialog(context: Context, customValue: CustomValue?, customField: CustomUserField) {
        hideKeyboard(this@CustomFieldEditView)
        // A field without choices gives an empty list.
        val options: Array<String> = customField.choices?.map { it.label }?.toTypedArray()  ?: arrayOf()

        val builder = AlertDialog.Builder(context)
        builder.setTitle(customField.title)
        // The stored value wins over the last pick. A label not in the list, or no label at all,
        // gives an indexOf result of -1, which becomes 0, so with ["Red","Blue"] and "Green", Red
        // shows as selected.
        val optionSelected = customValue?.value ?: selectedOption
        val selectedItem = Ref.IntRef()
        selectedItem.element = options.indexOf(optionSelected)
        if (selectedItem.element < 0) {
            selectedItem.element = 0
        }
        // A pick writes the label to selectedOption, customValue and the text, then closes the
        // dialog at once.
        builder.setSingleChoiceItems(options, selectedItem.element) { dialog: DialogInterface, i: Int ->
            selectedItem.element = i
            val option = options[i]
            selectedOption = option
            customValue?.let { it.value = option }
            textInputEditText.setText(selectedOption)
            dialog.dismiss()
        }

        val dialog: AlertDialog = builder.create()
        // The Clear button appears only for optional fields. It blanks the text alone:
        // customValue.value and selectedOption keep the old label, so the next opening preselects
        // it, while addValueToJson sends null.
        if (!customField.isMandatory) {
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Clear") { _: DialogInterface, i: Int ->
                textInputEditText.setText("")
            }
        }
        dialog.show()
    }

}

/** The stored date of a DATE value, read and written in the value's yyyy-MM-dd form. */
private var CustomValue.date: Date
    get() = getDate()
    set(date) = setDate(date)

