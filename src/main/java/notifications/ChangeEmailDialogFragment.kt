/*
 * Bottom sheet dialog that lets the user change their email address. newInstance stores the
 * current email in the arguments, and onCreateDialog hands it to ChangeEmailViewModel, wires the
 * input and buttons, and subscribes to the view model's state. Each edit is validated by the view
 * model, and the accept button sends the change request. handleState turns the resulting states
 * into button enabling, field errors, toasts, the result callback and dismissal. Pending requests
 * are dropped on pause, and a fresh container is installed on resume.
 */
package notifications

import android.app.Dialog
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.account.AccountApi
import app.ext.CreatorViewModelFactory
import app.ext.getDiscipleApplication
import app.logging.Logger2
import app.ui.BottomSheetFragment
import app.ui.resources.ViewIds
import ui.widget.bindClick as bind
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import core.kernel.onNotNull
import core.kernel.onNull
import javax.inject.Inject
import settings.SettingsManager
import ui.form.EmailValidator
import uk.co.valroro.dadaf.R
import uk.co.valroro.theme.widget.layout.DRelativeLayout
import uk.co.valroro.theme.widget.text.DTextInputEditText
import uk.co.valroro.theme.widget.text.DTextInputLayout
import uk.co.valroro.theme.widget.text.DTextView

class ChangeEmailDialogFragment : BottomSheetFragment<String>() {

    companion object {
        /**
         * The argument key "email" must match the key read in onCreateDialog.
         */
        fun newInstance(currentUserName: String?): ChangeEmailDialogFragment {
            val c = ChangeEmailDialogFragment()
            with(Bundle()) {
                putString("email", currentUserName)
                c.arguments = this
            }
            return c
        }
    }

    @Inject
    lateinit var accountRepository: AccountApi
    @Inject
    lateinit var settingsRepository: SettingsManager

    /**
     * Built on first use. The factory reads the injected repositories, so it must not be touched
     * before the injection in onCreate.
     */
    private val viewModel: ChangeEmailViewModel by lazy {
        ViewModelProvider(this, CreatorViewModelFactory {
            ChangeEmailViewModel(requireActivity().application, accountRepository, settingsRepository)
        }).get(ChangeEmailViewModel::class.java)
    }

    /**
     * Each view is looked up once from dialogView with !!, so its first access throws if
     * dialogView is still null.
     */
    private val subtitle: TextView by lazy { dialogView!!.findViewById<DTextView>(ViewIds.subtitle) }
    private val emailTextInputEdit: TextInputEditText by lazy { dialogView!!.findViewById<DTextInputEditText>(ViewIds.emailTextInputEdit) }
    private val emailInputLayout: TextInputLayout by lazy { dialogView!!.findViewById<DTextInputLayout>(ViewIds.emailTextInputLayout)  }
    private val dialogCancelButton: DRelativeLayout by lazy { dialogView!!.findViewById<DRelativeLayout>(ViewIds.dialogCancelButton) }
    private val dialogAcceptButton: DRelativeLayout by lazy { dialogView!!.findViewById<DRelativeLayout>(ViewIds.dialogAcceptButton) }

    override fun getLayoutResId() = R.layout.dialog_change_email

    private fun setSubmitEnabled(enabled: Boolean) {
        // Unlike setAcceptEnabled, this tolerates a missing dialog view or button.
        dialogView?.findViewById<DRelativeLayout>(ViewIds.dialogAcceptButton)?.setEnabled(enabled)
    }

    private fun showMessage(message: String) {
        // Re-enables the accept button, which the click handler disabled while the request ran.
        dialogAcceptButton.setEnabled(true)
        Toast.makeText(
            activity, message, Toast.LENGTH_LONG
        ).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getDiscipleApplication(this).appComponent().inject(this)
    }

    override fun onPause() {
        super.onPause()
        // Clears pending subscriptions so a result cannot arrive while the dialog is paused.
        // onResume then installs a new container.
        viewModel.disposeRequests()
    }

    override fun onResume() {
        super.onResume()
        viewModel.resetDisposables()
    }

    private fun handleState(state: ChangeEmailState) {
        when(state) {
            is ChangeEmailState.IdleState -> {
                // Accept stays enabled only for a valid address that differs from the current one,
                // as computed in validateEmail.
                setAcceptEnabled(state.enabledUpdate)
                state.validationError.onNotNull {
                    emailInputLayout.error = it
                    emailInputLayout.isErrorEnabled = true
                }.onNull {
                    emailInputLayout.isErrorEnabled = false
                }
            }
            is ChangeEmailState.ErrorState -> {
                Toast.makeText(activity, state.message, Toast.LENGTH_LONG).show()
                // Lets the user retry after a failed request or one that needs confirmation.
                setAcceptEnabled(true)
            }
            is ChangeEmailState.SuccessState -> {
                // The result reaches the caller before the toast is shown and the dialog is
                // dismissed.
                resultCallback.call(state.email)

                showMessage(getString(R.string.change_email_without_confirmation, state.email))
                dismiss()
            }
        }

    }

    private fun setAcceptEnabled(enable: Boolean) {
        dialogAcceptButton.setEnabled(enable)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // Must be set before setupInputs runs, because the subtitle shows this email.
        viewModel.email = arguments?.getString("email")
        setupInputs()
        setupButtons()
        // Sets the initial enabling from the field's current text. Later edits go through the view
        // model.
        setSubmitEnabled(EmailValidator.isValid(emailTextInputEdit.getText().toString()))
        return dialog
    }

    private fun setupInputs() {
        var colorStateList = ColorStateList.valueOf(
            ContextCompat.getColor(
                requireActivity(),
                R.color.fixed_color_grey_7B
            )
        )
        emailTextInputEdit.setBackgroundTintList(colorStateList)

        // Observed with the fragment as lifecycle owner, so state updates follow its lifecycle.
        viewModel.state.observe(this) { handleState(it) }
        emailInputLayout.setHint(getString(R.string.dialog_change_email_hint))
        subtitle.setText(getString(R.string.dialog_change_email_subtitle, viewModel.email))
        emailInputLayout.setCounterEnabled(false)
        emailTextInputEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                // Every edit is validated, which emits a new IdleState through event.
                viewModel.validateEmail(editable)
            }
        })
    }

    private fun setupButtons() {
        dialogAcceptButton.bind {
            val name: String = emailTextInputEdit.text.toString()
            if (EmailValidator.isValid(name)) {
                // Disabled before the request so that repeated taps send only one. The error and
                // success paths re-enable it.
                dialogAcceptButton.setEnabled(false)
                viewModel.requestEmailChange(name)
            } else Logger2.warn("ChangeEmailDialogFragment", "Username is not valid")
        }
        dialogCancelButton.bind { dismiss() }
    }
}
