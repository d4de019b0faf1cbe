/*
 * Runs an account setup screen where the user sets a username, picks an avatar, fills in the
 * custom fields flagged for onboarding and opts out of mailing lists before continuing. Saving
 * moves through a chain: the save click validates the username, optionally uploads the avatar,
 * then sends the username through the view model. After that, the observers registered in onCreate
 * carry the flow on by reloading the account, submitting custom field values and finally
 * navigating. The companion object holds these handlers, and each one receives the activity
 * explicitly. The avatar bitmap and uri, the field tracker and the mailing list adapter are shared
 * between the handlers.
 */
package uk.co.valroro.domain.account

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.actionbar.ActionBarSettings
import com.bumptech.glide.load.DataSource
import dialog.showAlertDialog
import app.ext.CreatorViewModelFactory
import app.ext.getApp
import app.image.ImageCropType
import app.image.ImageDisplayer
import app.mediapicker.DefaultNavigationHandler
import app.mediapicker.EmptyPermissionListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import mediapicker.ErrorDialogBuilder
import app.mediapicker.PermissionRequester
import app.mediapicker.StoragePermissions
import app.presenters.AvatarPicker
import app.presenters.CustomFieldEditView
import app.presenters.MailingListAdapter
import app.presenters.MailingViewModel
import app.tabs.ActivityRequest
import app.ui.resources.ViewIds
import app.upload.UploadProgressListener
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonObject
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar
import core.kernel.Result
import uk.co.valroro.dadaf.R
import uk.co.valroro.activity.MainNavActivity
import uk.co.valroro.disciple.core.deeplink.DeepLinkArguments
import uk.co.valroro.disciple.core.kernel.model.entity.Account
import uk.co.valroro.disciple.core.kernel.model.entity.CustomUserField
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.posts.model.value.UploadMediaFile
import uk.co.valroro.disciple.core.repository.posts.model.value.UploadMediaFileType
import uk.co.valroro.disciple.core.service.account.dto.CreateAvatarResponseDto
import uk.co.valroro.model.UserState
import uk.co.valroro.theme.widget.text.DTextInputEditText
import uk.co.valroro.theme.widget.text.DTextInputLayout
import uk.co.valroro.theme.widget.text.DTextView
import ui.form.FieldValidator
import ui.form.UsernameCallback
import ui.form.UsernameValidator
import ui.style.activityComponent
import ui.style.colorWithAlpha
import ui.style.contextComponent
import ui.widget.hideKeyboard
import ui.widget.setTintColor
import events.SingleUseEvent
import media.MediaOutputStream as UploadBuffer
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.target.Target
import androidx.core.view.children

class UpdateAccountActivity : MainNavActivity() {

    /**
     * Read from the "displayName" intent extra. It seeds both the username box and the
     * UsernameValidator as the current name.
     */
    private var displayName: String? = null
    lateinit var userNameLayout: TextInputLayout
    lateinit var userNameHint: TextView
    lateinit var userNameHelper: TextView
    lateinit var userNameEditText: TextInputEditText
    /**
     * Created in onCreate. updateSaveButtonState treats a null validator as invalid, while
     * onSaveClicked dereferences it with !!.
     */
    var usernameValidator: UsernameValidator? = null
        private set
    lateinit var tcText: TextView
    lateinit var fieldsContainer: LinearLayout
    lateinit var avatarImage: ImageView
    /**
     * Together with avatarBitmap, a non-null value here makes onSaveClicked upload an avatar. It
     * is set when the existing remote avatar finishes loading or when the user picks a new image.
     */
    var avatarUri: Uri? = null
    var avatarBitmap: Bitmap? = null
    lateinit var imageUploadHelper: AvatarPicker
    private lateinit var saveButton: TextView
    lateinit var loader: RelativeLayout
    lateinit var progressBar: CircleProgressBar
    /**
     * Created on first access, which is the first observe call in onCreate, after component
     * injection has run, so accountRepository is available to the factory.
     */
    val viewModel: MailingViewModel by lazy {
        val factory = CreatorViewModelFactory { MailingViewModel(accountRepository) }

        ViewModelProvider(this, factory)
                .get(MailingViewModel::class.java)
    }
    /**
     * Validates the custom field views inside fieldsContainer, both for the save button state and
     * for per-field error display.
     */
    private val fieldChangeTracker = FieldValidator()

    /**
     * Holds the mailing list rows; on save, its opt-out ids are passed to the view model's
     * unsubscribe.
     */
    private var listAdapter = MailingListAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val container = findViewById<ViewGroup>(R.id.container)
        // The update_user layout is inflated into the shared activity_main container, so every
        // later findViewById searches that combined hierarchy.
        LayoutInflater.from(this).inflate(R.layout.update_user, container, true)

        this.streamHelper.attach(this)
        // Injection has to run before anything reads the repositories or the navigation handler.
        getApp(this).component().inject(this)

        loader = findViewById(R.id.loader)
        progressBar = findViewById(R.id.progress_bar)
        imageUploadHelper = AvatarPicker(this)
        displayName = intent.getStringExtra("displayName")
        fieldsContainer = findViewById<LinearLayout>(ViewIds.profile_edit_container)

        // The username widgets live inside one included container, so each lookup is scoped to it
        // to reach the right text_input_layout, hint and helper.
        userNameLayout = findViewById<View>(ViewIds.update_username_container).findViewById<DTextInputLayout>(ViewIds.text_input_layout)
        userNameHint = findViewById<View>(ViewIds.update_username_container).findViewById<DTextView>(ViewIds.tv_hint)
        userNameHelper = findViewById<View>(ViewIds.update_username_container).findViewById<DTextView>(ViewIds.tv_helper)
        userNameEditText = userNameLayout.findViewById<DTextInputEditText>(ViewIds.text_input_edittext)
        tcText = findViewById<DTextView>(ViewIds.terms_conditions_text)
        avatarImage = findViewById<ImageView>(ViewIds.avatar_image)
        saveButton = findViewById<DTextView>(ViewIds.update_profile_p_done_button)

        // The layout's built-in helper and error text are turned off; username errors are shown
        // through the separate red userNameHelper view instead.
        userNameLayout.setHelperTextEnabled(false)
        userNameLayout.setErrorEnabled(false)
        userNameHelper.setTextColor(ContextCompat.getColor(this, R.color.disciple_red))
        val color = userNameEditText.context.contextComponent().color("post_detail").colorWithAlpha(0.2f)
        // Both the active and inactive states map to the same colour, 20% alpha "post_detail", so
        // the underline tint does not change as focus moves.
        val colorList = ColorStateList(
                arrayOf(intArrayOf(-android.R.attr.state_active), intArrayOf(android.R.attr.state_active)),
                intArrayOf(color, color))
        userNameEditText.backgroundTintList = colorList

        val avatarUrl = intent.getStringExtra("avatarUrl")
        // A null or empty URL skips the network load and shows the placeholder drawable straight
        // away.
        if(!avatarUrl.isNullOrEmpty()) {
            ImageDisplayer.loadAvatarWithPlaceholder(
                avatarUrl,
                avatarImage,
                ImageCropType.ROUNDED_AVATAR,
                activityComponent().drawable("avatar_placeholder_post"),
                object : RequestListener<Bitmap> {
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?,
                                          isFirstResource: Boolean): Boolean {
                        // Returning false leaves failure handling to Glide's own request, so the
                        // placeholder passed in stays in effect.
                        return false
                    }

                    override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?,
                                       dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        // Marking the loaded avatar with a uri and bitmap means onSaveClicked
                        // treats it like a picked image, so a successfully loaded existing avatar
                        // is also uploaded on save.
                        avatarUri = Uri.parse("avatar.png")
                        avatarBitmap = resource
                        avatarImage.setImageBitmap(ImageDisplayer.makeCircular(this@UpdateAccountActivity, avatarBitmap!!))
                        // Returning true stops Glide from setting the raw bitmap on the target,
                        // because the circular version has just been set by hand.
                        return true
                    }
                })
        } else {
            avatarImage.setImageDrawable(activityComponent().drawable("avatar_placeholder_post"))
        }

        // Names longer than 26 characters trigger onTooLong. Each callback switches the helper
        // text and the red or normal text and tint colours. onSameAsCurrent does nothing, so the
        // styling from the previous check stays.
        usernameValidator = UsernameValidator(displayName, 26, object : UsernameCallback {
            override fun onTooLong() {
                userNameHelper.visibility = View.VISIBLE
                userNameHelper.text = getString(R.string.error_message_validate_username)
                userNameEditText.setTextColor(ContextCompat.getColor(userNameEditText.context, R.color.disciple_red))
                userNameEditText.setTintColor(ContextCompat.getColor(userNameEditText.context, R.color.disciple_red))
            }

            override fun onTooShort() {
                userNameHelper.visibility = View.VISIBLE
                userNameHelper.text = getString(R.string.error_message_empty_username)
                userNameEditText.setTextColor(ContextCompat.getColor(userNameEditText.context, R.color.disciple_red))
                userNameEditText.setTintColor(ContextCompat.getColor(userNameEditText.context, R.color.disciple_red))
            }

            override fun onValid() {
                userNameHelper.visibility = View.GONE
                userNameEditText.setTextColor(userNameEditText.context.contextComponent().color("post_text"))
                userNameEditText.setTintColor(userNameEditText.context.contextComponent().color("post_detail").colorWithAlpha(0.2f))
            }

            override fun onSameAsCurrent() {
            }
        })

        userNameLayout.hint = getString(R.string.username_hint)
        userNameHint.text = getString(R.string.username_hint)
        userNameHelper.visibility = View.GONE
        userNameEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        userNameEditText.setMaxLines(1)
        // The text is set before the watcher below is attached, so this initial value does not
        // trigger updateSaveButtonState. The first check happens when the custom fields arrive.
        userNameEditText.setText(displayName, TextView.BufferType.EDITABLE)

        userNameEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Every keystroke re-runs both the custom field check and the username check to enable
            // or disable saving.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateSaveButtonState()
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // Tapping the empty area of the form container hides the soft keyboard.
        fieldsContainer.setOnClickListener { UpdateAccountActivity.hideKeyboardOnClick(it) }

        saveButton.setOnClickListener { UpdateAccountActivity.onSaveClicked(this@UpdateAccountActivity, it) }

        avatarImage.setOnClickListener { UpdateAccountActivity.onAvatarClicked(this@UpdateAccountActivity, it) }

        // A transparent highlight and LinkMovementMethod let links inside the terms text be tapped
        // without a coloured press highlight.
        tcText.highlightColor = Color.TRANSPARENT
        tcText.movementMethod = LinkMovementMethod.getInstance()
        // Each observer uses this activity as its lifecycle owner, so the handlers only fire while
        // the activity is started.
        viewModel.customFields.observe(this) { UpdateAccountActivity.onCustomFieldsLoaded(this@UpdateAccountActivity, it) }
        viewModel.sendStatus.observe(this) { UpdateAccountActivity.onSaveSuccess(this@UpdateAccountActivity, it) }
        viewModel.mailingItems.observe(this) { UpdateAccountActivity.onProfileLoaded(this@UpdateAccountActivity, it) }
        viewModel.errorState.observe(this) { UpdateAccountActivity.onUsernameError(this@UpdateAccountActivity, it) }
        viewModel.account.observe(this) { UpdateAccountActivity.onProfileSaved(this@UpdateAccountActivity, it) }
        viewModel.error.observe(this) { UpdateAccountActivity.onSaveError(this@UpdateAccountActivity, it) }
        viewModel.updateSucceeded.observe(this) { UpdateAccountActivity.onBooleanUpdate(this@UpdateAccountActivity, it) }

        streamHelper.applySettings(this, ActionBarSettings.FACTORY.create())
    }

    override fun showLiveStreamBanner(show: Boolean, streamId: String, thumbnailURL: String?) {
    }

    override fun showDeepLinkMessage(arguments: DeepLinkArguments?) {}

    /**
     * Back presses are swallowed, so this screen is only left through navigateAfterSave.
     */
    override fun onBackPressed() {
        //disable back button
    }

    /**
     * Only the username is sent; every other account attribute is passed as null. The outcome
     * comes back through the view model's LiveData observed in onCreate.
     */
    fun saveProfile() {
        val userName = userNameEditText.text?.toString()
        viewModel.updateAccount(null, null, null, null, userName, null, true)
    }

    /**
     * Saving is enabled only when every custom field passes and the username validates; a missing
     * validator counts as a failure.
     */
    fun updateSaveButtonState() {
        val fieldsChecked = fieldChangeTracker.checkAllFields(fieldsContainer)
        val usernameChecked = usernameValidator?.validate(userNameEditText.text?.toString(), false) ?: false
        saveButton.isEnabled = fieldsChecked && usernameChecked
    }

    /**
     * Builds an editable view for one custom field, starting with no value and plain colours.
     * Every edit rechecks that field with errors shown and refreshes the save button. Gaining
     * focus also shows the field's errors without changing the button.
     */
    fun createCustomFieldView(field: CustomUserField): View {
        val fieldView = CustomFieldEditView(this)
        fieldView.setCustomField(field)
        fieldView.setCustomValue(null)
        fieldView.setUsePlainColours(true)
        fieldView.inflateLayout()
        fieldView.setTextWatcher(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                fieldChangeTracker.checkFieldAndShowErrors(fieldView, true)
                updateSaveButtonState()
            }
        })

        fieldView.setFocusChangedListener(View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                fieldChangeTracker.checkFieldAndShowErrors(fieldView, true)
            }
        })

        return fieldView
    }

    /**
     * Called back by AvatarPicker with the chosen image. It only stores and displays the image;
     * the upload waits until save.
     */
    fun onAvatarSelected(bitmap: Bitmap, uri: String) {
        avatarBitmap = bitmap
        avatarUri = Uri.parse(uri)
        avatarImage.setImageBitmap(ImageDisplayer.makeCircular(this, bitmap))
    }

    /**
     * Each CustomFieldEditView writes its own entry into one object, which is then wrapped so the
     * payload sent is {"values": {...}}. Other children of the container are skipped.
     */
    fun submitProfile() {
        val values = JsonObject()

        for (view in fieldsContainer.children) {
            if (view is CustomFieldEditView) {
                view.addValueToJson(values)
            }
        }

        val data = JsonObject()
        data.add("values", values)

        viewModel.saveCustomFields(data)
    }

    /**
     * Only a successful CHANGE_AVATAR result that carries data is passed to AvatarPicker, which
     * then calls onAvatarSelected.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ActivityRequest.CHANGE_AVATAR.ordinal) {
            if (Activity.RESULT_OK == resultCode && Activity.RESULT_OK == resultCode && data != null) {
                imageUploadHelper.onActivityResult(requestCode, resultCode, data, true, ::onAvatarSelected)
            }
        }
    }


    /**
     * Both lists are requested again on every resume. onCustomFieldsLoaded only builds views when
     * the container is empty, so repeated loads do not add duplicate fields.
     */
    override fun onResume() {
        super.onResume()
        viewModel.loadCustomFields()
        viewModel.loadMailingList()
    }

    fun setLoading(isLoading: Boolean) {
        loader.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    /**
     * The pay wall opens only when registration does not hide it during onboarding, there is no
     * active subscription and UserState says onboarding should show. In every other case the user
     * goes home.
     */
    fun navigateAfterSave() {
        setLoading(false)
        val userState = UserState(appRepository, accountRepository.currentAccount())
        val shouldShowPayView = !appRepository.appRegistration().hidePayviewOnOnboarding()
                && !subscriptionRepository.hasActiveSubscription()
                && userState.shouldShowOnboarding()
        if (shouldShowPayView) {
            navigationHandler.openPayWall(true)
        } else {
            navigationHandler.openHome()
        }
    }

    /**
     * Caches the bitmap as the placeholder under the current account id and reloads the avatar
     * view, so the new image appears before the upload finishes. If there is no current account,
     * the !! throws.
     */
    fun uploadAvatar(bitmap: Bitmap, imageUri: String) {
        avatarBitmap = bitmap

        val account = accountRepository.currentAccount()!!
        ImageDisplayer.cachePlaceholder(this, bitmap, account.id.toLong())
        ImageDisplayer.loadAvatar(null, avatarImage,
                accountRepository.currentAccount()!!.id.toLong()
        )

        loader.visibility = View.VISIBLE
        val disposable = accountRepository
            .uploadAvatar(UploadMediaFile(UploadMediaFileType.IMAGE, null, imageUri,
                {
                    // The JPEG at quality 85 is only produced when the upload asks for the stream.
                    val stream = UploadBuffer()
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream)
                    stream
                }, null, null
            ), object : UploadProgressListener {
                // Upload progress is pushed straight into the circular progress bar.
                override fun reportProgress(progress: Int) {
                    progressBar.setProgress(progress)
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()
            ).subscribe(
                { result -> UpdateAccountActivity.observeAvatarUpload(this@UpdateAccountActivity, result) },
                { error -> UpdateAccountActivity.onAvatarUploadError(this@UpdateAccountActivity, error) }
            )

        // The subscription is kept in resumeDisposables, the activity's collection of active
        // disposables, instead of being dropped.
        resumeDisposables.add(disposable)
    }

    /**
     * When the avatar-change permission flow succeeds, this opens a chooser limited to the listed
     * image MIME types. Its result comes back to onActivityResult under the CHANGE_AVATAR ordinal.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        PermissionRequester().onRequestPermissionsResult(object : EmptyPermissionListener() {
            override fun onAvatarChangePermission(activity: FragmentActivity) {
                val intent = Intent()
                intent.type = "*/*"
                intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/x-ms-bmp", "image/gif", "image/jpeg", "image/png", "image/webp", "image/bmp"))
                intent.action = Intent.ACTION_GET_CONTENT
                startActivityForResult(
                    Intent.createChooser(intent, "Select Picture"),
                        ActivityRequest.CHANGE_AVATAR.ordinal
                )
            }
        }, this, requestCode, grantResults)
    }

    /**
     * The handlers take the activity as a parameter and reach its members through it.
     */
    companion object {

        /**
         * When consume() yields null, the handler returns without navigating, so a status event is
         * acted on once.
         */
        private fun onSaveSuccess(activity: UpdateAccountActivity, statusEvent: SingleUseEvent<Boolean>) {
            val event = statusEvent.consume() ?: return
            activity.navigateAfterSave()
        }

        /**
         * Only fields flagged for onboarding get a view, and only while the container is still
         * empty. The save button state is refreshed either way.
         */
        private fun onCustomFieldsLoaded(activity: UpdateAccountActivity, fields: List<CustomUserField>){
            if (activity.fieldsContainer.childCount == 0) {
                for (field in fields) {
                    if (field.isShowOnOnboarding) {
                        val fieldView = activity.createCustomFieldView(field)
                        activity.fieldsContainer.addView(fieldView)
                    }
                }
            }

            activity.updateSaveButtonState()
        }

        /**
         * Asks for the storage permissions first; choosing the image continues in
         * onRequestPermissionsResult.
         */
        private fun onAvatarClicked(activity: UpdateAccountActivity, v: View) {
            val permissions = ArrayList<String>()
            StoragePermissions.addStoragePermissions(permissions)
            val requester = PermissionRequester()
            requester.requestPermissions(activity, permissions, ActivityRequest.CHANGE_AVATAR)
        }

        /**
         * An invalid username returns before the loader appears. Otherwise the save goes through
         * the avatar upload when both a bitmap and uri are set, or straight to saveProfile. The
         * mailing list unsubscribe is sent right away in both branches, without waiting for the
         * save.
         */
        private fun onSaveClicked(activity: UpdateAccountActivity, v : View ) {
            val userName = activity.userNameEditText.text?.toString()
            if (!activity.usernameValidator!!.validate(userName, false)) {
                return
            }

            activity.setLoading(true)

            if (activity.avatarBitmap != null && activity.avatarUri != null) {
                activity.uploadAvatar(
                    activity.avatarBitmap!!,
                    activity.avatarUri.toString()
                )
            } else {
                activity.saveProfile()
            }
            activity.viewModel.unsubscribe(activity.listAdapter.getOptOutIds())
        }

        /**
         * A failed upload still goes on to save the username, so the rest of the profile is not
         * blocked by the avatar.
         */
        private fun onAvatarUploadError(activity: UpdateAccountActivity, error: Throwable) {
            activity.saveProfile()
        }

        /**
         * Both the error and success results go on to saveProfile; only success hides the loader
         * first.
         */
        private fun observeAvatarUpload(
            activity: UpdateAccountActivity,
            result: Result<BasicError, CreateAvatarResponseDto>
        ) {
            result.fold(
                { error -> activity.saveProfile() },
                { result ->
                    activity.loader.visibility = View.GONE
                    activity.saveProfile()
                }
            )
        }

        /**
         * The mailing list, its title and the terms text are only wired up and shown when there is
         * at least one item. An empty list leaves them as the layout defines them.
         */
        private fun onProfileLoaded(activity: UpdateAccountActivity, list: List<*>) {
            if (!list.isEmpty()) {
                activity.listAdapter.setItems(list)
                activity.findViewById<RecyclerView>(ViewIds.mailing_list).layoutManager = LinearLayoutManager(activity)
                activity.findViewById<RecyclerView>(ViewIds.mailing_list).adapter = activity.listAdapter
                activity.findViewById<DTextView>(ViewIds.mailing_list_title).visibility = View.VISIBLE
                activity.findViewById<DTextView>(ViewIds.terms_conditions_text).visibility = View.VISIBLE
            }
        }

        /**
         * Reads the error code under "display_name". "taken" and "not_available" show the same
         * dialog, "too_short" shows the length message, and any other code shows a generic title
         * with the taken description. Every branch hides the loader and returns focus to the
         * username.
         */
        private fun onUsernameError(activity: UpdateAccountActivity, error: SingleUseEvent<BasicError>) {
            val newError = error.consume() ?: return
            val errorCode = newError.getError("display_name")

            if( errorCode == "taken") {
                val title = activity.getString(R.string.error_message_user_taken)
                val message = activity.getString(R.string.error_message_user_taken_desc)
                showAlertDialog(activity, title, message)
                activity.setLoading(false)
                activity.userNameEditText.requestFocus()
            } else if( errorCode == "too_short") {
                val title = activity.getString(R.string.something_wrong)
                val message = activity.getString(R.string.error_message_validate_username)
                showAlertDialog(activity, title, message)
                activity.setLoading(false)
                activity.userNameEditText.requestFocus()
            } else if( errorCode == "not_available") {
                val title = activity.getString(R.string.error_message_user_taken)
                val message = activity.getString(R.string.error_message_user_taken_desc)
                showAlertDialog(activity, title, message)
                activity.setLoading(false)
                activity.userNameEditText.requestFocus()
            } else {
                val title = activity.getString(R.string.something_wrong)
                val message = activity.getString(R.string.error_message_user_taken_desc)
                showAlertDialog(activity, title, message)
                activity.setLoading(false)
                activity.userNameEditText.requestFocus()
            }

        }

        /**
         * A newly delivered account means the username update went through, so the custom field
         * values are submitted next.
         */
        private fun onProfileSaved(activity: UpdateAccountActivity, account: Account) {
            activity.submitProfile()
        }

        /**
         * Any save error hides the loader and shows one generic error dialog, whatever error the
         * view model reports.
         */
        private fun onSaveError(activity: UpdateAccountActivity, error: BasicError) {
            activity.setLoading(false)
            val dialog = ErrorDialogBuilder()
                    .build(activity, activity.getString(R.string.error_generic), false, false)
            dialog.show()
        }

        private fun hideKeyboardOnClick(v: View?) {
            v?.hideKeyboard()
        }

        /**
         * The boolean is ignored. The account is reloaded after success or failure alike, and that
         * reload feeds the account observer.
         */
        private fun onBooleanUpdate(activity: UpdateAccountActivity, isUpdateSucceeded: Boolean?) {
            activity.viewModel.loadAccount()
        }

    }


}

/** The home screen, where the account screens go once onboarding is done. */
private fun DefaultNavigationHandler.openHome() = openMainActivity()
