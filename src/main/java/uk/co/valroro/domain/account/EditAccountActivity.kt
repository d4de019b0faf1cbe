/*
 * Lets the user edit custom profile fields and save their values. onCreate reads the field
 * definitions and current values from the intent extras (see createArguments), builds one
 * CustomFieldEditView per field in fieldsContainer, and sets the save button's state once. Every
 * text change checks that field again and recomputes the button, which needs all fields valid and
 * at least one value changed. Saving gathers each field view's value into one JSON object under
 * "values", sends it through accountRepository while a spinner shows, and either finishes or shows
 * an error dialog. Back asks for confirmation only when a value has changed.
 */
package uk.co.valroro.domain.account

import app.actionbar.ActionBarSettings
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import xf.ViewClickBinder
import com.google.gson.JsonObject
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar
import app.dialog.showMessageDialog
import app.music.player.ErrorDialog
import app.ext.getDiscipleApplication
import ui.form.FieldValidator
import app.presenters.CustomFieldEditView
import io.reactivex.android.schedulers.AndroidSchedulers
import uk.co.valroro.activity.MainNavActivity
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.kernel.model.entity.CustomUserField
import uk.co.valroro.disciple.core.kernel.model.entity.CustomValue
import ui.widget.hideKeyboard

class EditAccountActivity : MainNavActivity() {
    private lateinit var saveButton: TextView
    private lateinit var fieldsContainer: LinearLayout
    private lateinit var progressBar: CircleProgressBar
    private var validator = FieldValidator()
    /**
     * readIntentExtras replaces both lists when the extras carry them; otherwise they stay empty
     * and no field views are built.
     */
    var customValues: ArrayList<CustomValue> = ArrayList()
    var customFields: ArrayList<CustomUserField> = ArrayList()

    private fun createFieldView(field: CustomUserField): View {
        // If several values share the field's id, the last one wins; a field with no value yet
        // passes null to setCustomValue.
        val last = customValues.lastOrNull { x -> x.fieldId == field.fieldId }
        val view = CustomFieldEditView(this).apply {
            setCustomField(field)
            setCustomValue(last)
            setUsePlainColours(false)
            inflateLayout()
            setTextWatcher(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // this@apply is the new field view, not the TextWatcher, so only this field
                    // shows its errors; the save button state is then recomputed over all fields.
                    validator.checkFieldAndShowErrors(this@apply)
                    updateSaveButton()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }
        return view
    }

    /**
     * Returns true when at least one CustomFieldEditView child reports isValueChanged, and it
     * checks no validity. Other children are skipped, and an empty container gives false.
     */
    private fun hasInvalidField(): Boolean {
        var changed = false
        // With zero children the range is 0..-1, so the loop body never runs.
        for (i in 0..(fieldsContainer.childCount - 1)) {
            val child = fieldsContainer.getChildAt(i)
            if (child is CustomFieldEditView) {
                if (child.isValueChanged) changed = true
            }
        }
        return changed
    }

    /**
     * Hides the spinner first so it does not stay visible under the dialog after a failed save or
     * a failed validation.
     */
    private fun showErrorDialog() {
        setProgressVisible(false)
        ErrorDialog().create(this, getString(R.string.error_generic), false, false).show()
    }

    /**
     * Reached only from the success branch of saveCustomValues.
     */
    private fun closeAfterSave() {
        setProgressVisible(false)
        finish()
    }

    private fun saveCustomValues() {
        // Every field view adds its value to this one shared object, which is then nested under
        // the "values" key of the request.
        val jsonArray = JsonObject()
        for (i in 0..(fieldsContainer.childCount - 1)) {
            val child = fieldsContainer.getChildAt(i)
            if (child is CustomFieldEditView) {
                child.addValueToJson(jsonArray)
            }
        }
        val jsonObject = JsonObject()
        jsonObject.add("values", jsonArray)

        // The spinner appears before the request starts, and both the success path and the error
        // paths hide it again.
        setProgressVisible(true)

        // Results are observed on the main thread because both handlers touch views, and one of
        // them finishes the activity. The first fold branch and a stream error both show the error
        // dialog; only the second fold branch closes the screen.
        val disposable = accountRepository
            .updateCustomUserValues(jsonObject)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result ->
                    result.fold(
                        { showErrorDialog() },
                        { closeAfterSave() }
                    )
                },
                { showErrorDialog() }
            )

        resumeDisposables.add(disposable)
    }

    private fun readIntentExtras() {
        // Missing extras, or a missing list, keep the empty defaults; the keys must match the ones
        // written by createArguments.
        intent.extras?.let { e ->
            val values = e.getParcelableArrayList<CustomValue>("values")
            val fields = e.getParcelableArrayList<CustomUserField>("fields")

            if (values != null)
                customValues = values
            if (fields != null)
                customFields = fields
        }
    }

    private fun setProgressVisible(visible: Boolean) {
        progressBar.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Enabled only when every field passes checkAllFields and some value changed. For example,
     * valid but untouched fields leave the button disabled.
     */
    fun updateSaveButton() {
        val fieldsOk = validator.checkAllFields(fieldsContainer)
        val dataChanged = hasInvalidField()
        saveButton.isEnabled = fieldsOk && dataChanged
    }

    /**
     * Applies the same rule as updateSaveButton, but through checkAllFieldsAndShowErrors with
     * false. It is called once, at the end of onCreate.
     */
    private fun updateSaveButtonValidated() {
        val fieldsOk = validator.checkAllFieldsAndShowErrors(fieldsContainer, false)
        val dataChanged = hasInvalidField()
        saveButton.isEnabled = fieldsOk && dataChanged
    }

    /**
     * With no changed value the screen closes straight away; otherwise a confirmation dialog
     * appears, and only its positive button closes the screen.
     */
    override fun onBackPressed() {
        val dataChanged = hasInvalidField()
        if (!dataChanged) {
            fieldsContainer.hideKeyboard()
            // let the keyboard hide, then close the activity
            fieldsContainer.post({ super.onBackPressed() })
        } else {
            val title = getString(R.string.discard_changes)
            val message = getString(R.string.changes_not_saved_confirm)
            val buttonApply = getString(R.string.ok_button)

            showMessageDialog(title, message, buttonApply, positiveListener = { _: DialogInterface, _: Int ->
                fieldsContainer.hideKeyboard()
                // let the keyboard hide, then close the activity
                fieldsContainer.post({ super.onBackPressed() })
            })
        }
    }

    /**
     * After a configuration change, each field view refreshes its date text; children that are not
     * field views fail the type check and are skipped.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        for (i in 0..fieldsContainer.childCount) {
            val child = fieldsContainer.getChildAt(i)
            if (child is CustomFieldEditView) {
                child.updateDateText()
            }
        }
    }

    /**
     * The body is empty, so calls to show the live stream banner do nothing on this screen.
     */
    public override fun showLiveStreamBanner(show: Boolean, streamId: String, begin: String?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        val target = findViewById<ViewGroup>(R.id.container)
        // The edit form is inflated into R.id.container inside activity_main instead of being set
        // as the content view.
        LayoutInflater.from(this).inflate(R.layout.activity_profile_edit, target, true)
        this.getDiscipleApplication().appComponent().inject(this)

        streamHelper.attach(this)
        saveButton = findViewById<TextView>(R.id.profile_save_button)

        // The extras must be read before the loop below builds views from customFields and
        // customValues.
        readIntentExtras()

        fieldsContainer = findViewById<LinearLayout>(R.id.profile_edit_container)
        progressBar = findViewById<CircleProgressBar>(R.id.progress_bar)

        // Tapping the form's empty area hides the keyboard.
        ViewClickBinder.bind(fieldsContainer, { it?.hideKeyboard() })

        ViewClickBinder.bind(saveButton, {
            if (it != null)
                it.hideKeyboard()
            // Validation runs again at tap time with errors shown; if it fails, the generic error
            // dialog appears and nothing is sent.
            if (validator.checkAllFieldsAndShowErrors(fieldsContainer, false))
                saveCustomValues()
            else {
                showErrorDialog()
            }
        })

        // Clears the container, then adds one edit view per field in customFields order.
        fieldsContainer.removeAllViews()
        for (field in customFields) {
            val customFieldView = createFieldView(field)
            fieldsContainer.addView(customFieldView)
        }

        streamHelper.setActionBar(
          this,
          ActionBarSettings.FACTORY.createCloseTitle(getString(R.string.profile_edit))
        )

        // Runs after the field views exist, so the first button state reflects them; with no
        // fields, hasInvalidField returns false and save stays disabled.
        updateSaveButtonValidated()
    }

    companion object Factory {
        /**
         * Builds the extras bundle that readIntentExtras consumes, so the "values" and "fields"
         * keys must stay in step with it.
         */
        fun createArguments(customValues: ArrayList<CustomValue>, customFields: ArrayList<CustomUserField>): Bundle {
            val arguments = Bundle()
            arguments.putParcelableArrayList("values", customValues)
            arguments.putParcelableArrayList("fields", customFields)
            return arguments
        }
    }
}
