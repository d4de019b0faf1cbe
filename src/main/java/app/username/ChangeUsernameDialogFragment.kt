/*
 * Shows a bottom-sheet form for editing the username, validates each keystroke and hands the
 * accepted name back through the sheet's result callback. onCreateDialog sets things up in a fixed
 * order: observers first, then the current name from the arguments, then the views and the
 * validator, then a first check of the save button. A save goes from the update button to the view
 * model's checkUsername. The view model replies through its view LiveData, which handleState turns
 * into field errors, helper text, a toast, or a result followed by dismiss. A separate nameSubject
 * stream opens full-screen dialogs; it is subscribed when the dialog is created, cleared on pause
 * and subscribed again on resume.
 */
package app.username

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.lifecycle.ViewModelProvider
import app.account.AccountApi
import app.dialog.showFullScreenDialog
import app.ext.CreatorViewModelFactory
import app.ext.getDiscipleApplication
import app.logging.Logger2
import app.ui.BottomSheetFragment
import app.ui.resources.ViewIds
import core.kernel.onNotNull
import core.kernel.onNull
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import settings.SettingsManager
import ui.form.UsernameValidator
import uk.co.valroro.dadaf.R
import uk.co.valroro.theme.widget.layout.DRelativeLayout
import uk.co.valroro.theme.widget.text.DTextInputEditText
import uk.co.valroro.theme.widget.text.DTextInputLayout
import uk.co.valroro.theme.widget.text.DTextView

/**
 * The generic String is the result type, and only the SavedState branch of handleState delivers
 * one, carrying the saved name.
 */
class ChangeUsernameDialogFragment : BottomSheetFragment<String>() {
    
    /**
     * Both repositories are injected in onCreate and are read only inside the viewModel factory,
     * so viewModel must not be touched before onCreate has run.
     */
    @Inject lateinit var settingsRepository: SettingsManager
    @Inject lateinit var accountRepository: AccountApi
    
    /**
     * Stays null until setupViews builds it; every validator!! call comes after that, including
     * the text watcher's, because the watcher is added after the validator is assigned.
     */
    private var validator: UsernameValidator? = null
    
    /**
     * Read from the arguments in onCreateDialog; it is null when newInstance was given null, and
     * then the caret is placed at position 0.
     */
    private var currentUsername: String? = null
    
    /**
     * Each view is looked up once, on first use, from dialogView, so none of these may be read
     * before super.onCreateDialog has returned.
     */
    private val subtitle by lazy { dialogView.findViewById<DTextView>(ViewIds.subtitle) }
    private val usernameTextInputEdit by lazy { dialogView.findViewById<DTextInputEditText>(ViewIds.usernameTextInputEdit) }
    private val usernameInputLayout by lazy { dialogView.findViewById<DTextInputLayout>(ViewIds.usernameTextInputLayout) as DTextInputLayout }
    private val dialogCancelButton by lazy { dialogView.findViewById<DRelativeLayout>(ViewIds.dialogCancelButton) }
    private val dialogUpdateButton by lazy { dialogView.findViewById<DRelativeLayout>(ViewIds.dialogUpdateButton) }
    private val counterTextView by lazy { dialogView.findViewById<DTextView>(ViewIds.counterTextView) }

    /**
     * Holds the nameSubject subscription; onResume uses its size to tell whether that subscription
     * is still live.
     */
    private val disposables = CompositeDisposable()
    
    /**
     * ViewModelProvider keeps one instance per fragment across configuration changes, so the
     * factory lambda runs only when no instance is stored yet.
     */
    private val viewModel: ChangeUsernameViewModel by lazy {
        ViewModelProvider(this, CreatorViewModelFactory{
            ChangeUsernameViewModel(requireActivity().application, settingsRepository, accountRepository)
        }).get(ChangeUsernameViewModel::class.java)
    }

    override fun getLayoutResId() = R.layout.dialog_change_name
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getDiscipleApplication().appComponent().inject(this)
    }
    
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        
        setupObservers()
        currentUsername = arguments?.getString(CURRENT_USERNAME)
        setupViews()
        // Needs validator, so it must follow setupViews; it checks the prefilled text so the
        // button state matches the name that is shown.
        setSaveEnabled(validator!!.validate(usernameTextInputEdit.text.toString()))
        return dialog
    }
    
    /**
     * Clearing on pause means nameSubject dialogs stop showing once the fragment is paused, and
     * they are subscribed again on resume.
     */
    override fun onPause() {
        super.onPause()
        disposables.clear()
    }

    override fun onResume() {
        super.onResume()
        // The first resume finds the subscription added by onCreateDialog and skips this step;
        // after onPause has cleared it, size is 0 and the stream is subscribed again, which avoids
        // a duplicate subscription.
        if (disposables.size() == 0) subscribeNameSubject()
    }
    
    @SuppressLint("SetTextI18n")
    fun updateCounter() {
        // Counts characters against 26 but never truncates: 26 characters shows "26/26" in grey,
        // while 27 shows "27/26" in red.
        val count = usernameTextInputEdit.text?.length ?: 0
        counterTextView.text = "$count/26"
        counterTextView.setTextColor(ContextCompat.getColor(requireActivity(), if (count <= 26) R.color.fixed_color_grey_99 else R.color.fixed_color_red_disciple))
    }
    
    fun setSaveEnabled(isEnabled: Boolean) {
        dialogUpdateButton.isEnabled = isEnabled
    }
    
    private fun setupViews(){
        // The subtitle is HTML text (mode 63 = compact)
        subtitle.text = HtmlCompat.fromHtml(getString(R.string.dialog_change_username_subtitle, currentUsername), 63)

        // The limit of 26 matches the counter threshold in updateCounter; the view model's
        // dialogCallback is passed in as the validator's callback.
        validator = UsernameValidator(currentUsername, 26, viewModel.dialogCallback)
        dialogView?.findViewById<DRelativeLayout>(ViewIds.dialogUpdateButton)?.setOnClickListener {
            val username = usernameTextInputEdit.text?.toString()
            // Validates again at click time, so only a valid name reaches checkUsername; the
            // outcome arrives later through viewModel.view and handleState.
            if (validator!!.validate(username)) {
                viewModel.checkUsername(username)
            } else {
                Logger2.warn("ChangeNameDialogFragment", "Username is not valid")
            }
        }

        dialogCancelButton.setOnClickListener {
            dismiss()
        }

        // Runs on every edit: onTextChanged refreshes the save button and afterTextChanged
        // refreshes the counter.
        usernameTextInputEdit.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) { updateCounter() }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                setSaveEnabled(validator!!.validate(usernameTextInputEdit.text?.toString()))
            }
        })
        
        // Setting the text fires the watcher added above, so the counter and save state update;
        // the caret is then moved to the end of the name.
        usernameTextInputEdit.setText(currentUsername)
        usernameTextInputEdit.setSelection(currentUsername?.length ?: 0)
    }

    private fun setupObservers(){
        val color = ContextCompat.getColor(requireActivity(), R.color.fixed_color_grey_7B)
        usernameTextInputEdit.backgroundTintList = ColorStateList.valueOf(color)
        updateCounter()

        // The fragment itself is the lifecycle owner, so LiveData delivers states only while the
        // fragment is at least started.
        viewModel.view.observe(this) { handleState(it) }

        subscribeNameSubject()
    }

    private fun subscribeNameSubject() {
        // Each emission is destructured into title and message; observeOn delivers it on the main
        // thread, so the full-screen dialog can be shown through requireActivity.
        disposables.add(viewModel.nameSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe { (title, message) ->
                requireActivity().showFullScreenDialog(
                    title = title,
                    message = message
                )
            })
    }
    
    private fun handleState(state: ViewState) {
        when (state) {
            is ViewState.FormState -> {
                dialogUpdateButton.isEnabled = state.enabledUpdate
                state.error.onNotNull {
                    usernameInputLayout.isHelperTextEnabled = false
                    usernameInputLayout.isErrorEnabled = true
                    usernameInputLayout.error = it
                }.onNull {
                    state.helper.onNotNull {
                        usernameInputLayout.isErrorEnabled = false
                        usernameInputLayout.isHelperTextEnabled = true
                        usernameInputLayout.helperText = it
                    }.onNull {
                        // error == null && helper == null
                        usernameInputLayout.isHelperTextEnabled = false
                    }
                }
            }
            is ViewState.ErrorState -> {
                Toast.makeText(activity, state.message, Toast.LENGTH_LONG).show()
                // Turns the update button back on so the user can try again after an error.
                dialogUpdateButton.isEnabled = true
            }
            is ViewState.SavedState -> {
                // The name goes to the caller before dismiss closes the sheet.
                resultCallback.call(state.name)
                dismiss()
            }
            is ViewState.SavingState -> {}
        }
    }
    
    companion object {
        
        private const val CURRENT_USERNAME = "username"
        
        /**
         * Stores the name under CURRENT_USERNAME in the arguments bundle, which onCreateDialog
         * reads back; null is accepted.
         */
        fun newInstance(currentUserName: String?): ChangeUsernameDialogFragment {
            val fragment = ChangeUsernameDialogFragment()
            
            val arguments = Bundle()
            arguments.putString(CURRENT_USERNAME, currentUserName)
            fragment.arguments = arguments
            
            return fragment
        }
    }
}
