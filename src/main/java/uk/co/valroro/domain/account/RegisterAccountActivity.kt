/*
 * Runs the registration screen, where a new user picks a username and an avatar, fills in the
 * custom fields shown on registration and picks mailing options, then saves and moves on. The save
 * button first checks the username and shows the loader. If an avatar bitmap and uri are both set,
 * the avatar is uploaded and then updateUsername asks ProfileViewModel to update the profile;
 * otherwise updateUsername runs at once. Mailing choices are submitted straight away. When the
 * view model delivers an updated account, submitFields sends the custom field values, and a
 * consumed save result leads to onSaveComplete, which opens the payview or the main screen.
 * refreshSaveButtonState runs after each edit and enables saving only while both the username and
 * the field form pass.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar
import e.p.a0
import e.p.s_2
import g.d.a.s.g_2
import g.d.a.s.l.i_2
import g.d.a.o.n.q_2
import com.google.gson.JsonObject
import t.a.a.a.HostActivity
import t.a.a.h.ResourceIds
import t.a.a.h.e.b.ApiResult
import t.a.a.h.e.b.g.JpegOutputStream
import t.a.a.h.e.d.y.UploadProgressListener
import t.a.a.i.LiveEvent
import t.a.a.i.i.CustomFieldView
import t.a.a.i.i.ImageUploadHelper
import t.a.a.i.i.ProfileViewModel
import t.a.a.i.u.b.ViewModelFactory
import t.a.a.l.DialogFactory
import t.a.a.l.ImageMimeTypes
import t.a.a.l.PermissionCallback
import t.a.a.l.PermissionRequester
import t.a.a.m.ImageLoader
import t.a.a.m.ImageShape
import t.a.a.b.MailingAdapter
import t.a.a.w.e.ColorTheme
import t.a.a.x.i.ActivityRequest
import t.a.a.x.i.AnalyticsScreen
import t.a.a.y.FormValidator
import t.a.a.y.UsernameValidator
import t.a.a.y.UsernameValidatorCallbacks
import t.a.a.z.ViewExtensions
import p.c.a.p_2
import uk.co.valroro.application.DiscipleApplication
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.deeplink.DeepLinkArguments
import uk.co.valroro.disciple.core.kernel.model.entity.Account
import uk.co.valroro.disciple.core.kernel.model.entity.CustomUserField
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.account.model.entity.MailingItem
import uk.co.valroro.disciple.core.repository.posts.model.value.UploadMediaFile
import uk.co.valroro.disciple.core.repository.posts.model.value.UploadMediaFileType
import uk.co.valroro.disciple.core.service.account.dto.CreateAvatarResponseDto
import uk.co.valroro.model.UserState
import uk.co.valroro.theme.widget.text.DTextInputEditText
import uk.co.valroro.theme.widget.text.DTextInputLayout
import uk.co.valroro.theme.widget.text.DTextView

class RegisterAccountActivity : HostActivity() {
    companion object {
        private const val DISPLAY_NAME_EXTRA = "displayName"
        private const val AVATAR_URL_EXTRA = "avatarUrl"
        /**
         * Public read-only views of the private extra keys, so callers can build the intent that
         * onCreate reads the display name and avatar URL from.
         */
        val avatarUrlKey: String get() = AVATAR_URL_EXTRA
        val displayNameKey: String get() = DISPLAY_NAME_EXTRA
    }

    /**
     * Read by the save button together with avatarBitmap: only when both are non-null is the
     * avatar uploaded before the username update.
     */
    var avatarUri: Uri? = null
    private var displayName: String? = null
    var usernameValidator: UsernameValidator? = null
    private val formValidator = FormValidator()
    private val mailingAdapter = MailingAdapter()

    private lateinit var saveButton: TextView
    lateinit var fieldsContainer: LinearLayout
    private lateinit var userNameLayout: TextInputLayout
    private lateinit var userNameHint: TextView
    lateinit var userNameHelper: TextView
    lateinit var userNameEditText: TextInputEditText
    private lateinit var tcText: TextView
    lateinit var avatarImage: ImageView
    private lateinit var imageUploadHelper: ImageUploadHelper
    lateinit var progressBar: CircleProgressBar
    lateinit var loader: RelativeLayout
    var avatarBitmap: Bitmap? = null

    /**
     * Built lazily on first access with a factory that constructs ProfileViewModel from
     * registry(), so it is not created before onCreate first uses it.
     */
    private val profileViewModel: ProfileViewModel by lazy {
        a0.e(this, ViewModelFactory { ProfileViewModel(registry()) })
            .a(ProfileViewModel::class.java)
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the avatar chooser result is handled here; the chooser is started in onGranted with
        // CHANGE_AVATAR.ordinal as its request code.
        if (requestCode == ActivityRequest.CHANGE_AVATAR.ordinal) {
            if (resultCode == Activity.RESULT_OK && resultCode == Activity.RESULT_OK && data != null) {
                // onAvatarSelected is the callback handed to the helper, so a picked image ends up
                // in avatarBitmap and avatarUri for the next save.
                imageUploadHelper.handleActivityResult(
                    requestCode,
                    resultCode,
                    data,
                    true,
                    this::onAvatarSelected
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        val container = findViewById<ViewGroup>(R.id.container)
        // update_user is inflated into the activity_main container, so every lookup below finds
        // views inside that inflated layout.
        LayoutInflater.from(this).inflate(R.layout.update_user, container, true)

        trackingProvider().attach(this)
        DiscipleApplication.appComponent().inject(this)

        loader = findViewById(R.id.loader)
        progressBar = findViewById(R.id.progress_bar)
        imageUploadHelper = ImageUploadHelper(this)

        // Null when the extra is absent; the same value prefills the username box and is passed to
        // the validator.
        displayName = intent.getStringExtra(DISPLAY_NAME_EXTRA)

        fieldsContainer = findViewById(ResourceIds.profile_edit_container)

        // username
        userNameLayout = findViewById<View>(ResourceIds.update_username_container)
            .findViewById<DTextInputLayout>(ResourceIds.text_input_layout)
        userNameHint = findViewById<View>(ResourceIds.update_username_container)
            .findViewById<DTextView>(ResourceIds.tv_hint)
        userNameHelper = findViewById<View>(ResourceIds.update_username_container)
            .findViewById<DTextView>(ResourceIds.tv_helper)
        userNameEditText = userNameLayout.findViewById<DTextInputEditText>(ResourceIds.text_input_edittext)

        tcText = findViewById<DTextView>(ResourceIds.umg_tc)
        avatarImage = findViewById(ResourceIds.avatar_image)
        saveButton = findViewById<DTextView>(ResourceIds.update_profile_p_done_button)

        // Helper and error text on the layout are switched off because messages go through the
        // separate userNameHelper view, which the validator callbacks show and hide.
        userNameLayout.isHelperTextEnabled = false
        userNameLayout.isErrorEnabled = false
        p_2.h(userNameHelper, resources.getColor(R.color.disciple_red))
        val tintColor = ColorTheme.withAlpha(
            ColorTheme.colors(userNameEditText.context).color("post_detail"),
            0.2f
        )
        // The same colour is used for the active and non-active states, so the underline tint
        // stays constant: post_detail at 0.2 alpha, the same value the valid and empty callbacks
        // restore.
        val tint = ColorStateList(
            arrayOf(
                intArrayOf(-android.R.attr.state_active),
                intArrayOf(android.R.attr.state_active)
            ),
            intArrayOf(tintColor, tintColor)
        )
        userNameEditText.backgroundTintList = tint

        val avatarUrl = intent.getStringExtra(AVATAR_URL_EXTRA)
        // With a URL, the avatar is loaded from the network; otherwise the placeholder drawable is
        // shown and no avatar is uploaded unless the user picks one.
        if (!avatarUrl.isNullOrEmpty()) {
            ImageLoader.loadAvatar(
                avatarUrl,
                avatarImage,
                ImageShape.ROUNDED_AVATAR,
                ColorTheme.drawables(this).drawable("avatar_placeholder_post"),
                object : g_2<Bitmap> {
                    override fun f(
                        e: q_2?,
                        model: Any?,
                        target: i_2<Bitmap>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }

                    override fun i(
                        resource: Bitmap?,
                        model: Any?,
                        target: i_2<Bitmap>?,
                        dataSource: g.d.a.o.a?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Giving the preloaded avatar a uri and keeping its bitmap makes the save
                        // button treat it like a picked image, so it is uploaded with "avatar.png"
                        // as its uri.
                        avatarUri = Uri.parse("avatar.png")
                        avatarBitmap = resource
                        avatarImage.setImageBitmap(
                            ImageLoader.toRoundedBitmap(this@RegisterAccountActivity, avatarBitmap!!)
                        )
                        return true
                    }
                }
            )
        } else {
            avatarImage.setImageDrawable(
                ColorTheme.drawables(this).drawable("avatar_placeholder_post")
            )
        }

        // The callbacks only restyle the username box; whether saving is allowed is decided
        // separately in refreshSaveButtonState.
        usernameValidator = UsernameValidator(
            displayName,
            26,
            object : UsernameValidatorCallbacks {
                override fun onValid() {
                    userNameHelper.visibility = View.GONE
                    userNameEditText.setTextColor(
                        ColorTheme.colors(userNameEditText.context).color("post_text")
                    )
                    ViewExtensions.setTint(
                        userNameEditText,
                        ColorTheme.withAlpha(
                            ColorTheme.colors(userNameEditText.context).color("post_detail"),
                            0.2f
                        )
                    )
                }

                // Shows the helper with the validation message and turns both the text and the
                // tint red; onValid hides the helper and restores the normal colours.
                override fun onInvalid() {
                    userNameHelper.visibility = View.VISIBLE
                    userNameHelper.text = getString(R.string.error_message_validate_username)
                    userNameEditText.setTextColor(
                        userNameEditText.context.resources.getColor(R.color.disciple_red)
                    )
                    ViewExtensions.setTint(
                        userNameEditText,
                        userNameEditText.context.resources.getColor(R.color.disciple_red)
                    )
                }

                override fun onReset() = Unit

                // Sets the empty-name message but leaves the helper's visibility as it was, so the
                // message shows only if an earlier invalid result made the helper visible.
                override fun onEmpty() {
                    userNameHelper.text = getString(R.string.error_message_empty_username)
                    ViewExtensions.setTint(
                        userNameEditText,
                        ColorTheme.withAlpha(
                            ColorTheme.colors(userNameEditText.context).color("post_detail"),
                            0.2f
                        )
                    )
                    userNameEditText.setTextColor(
                        ColorTheme.colors(userNameEditText.context).color("post_text")
                    )
                }
            }
        )

        userNameLayout.hint = getString(R.string.username_hint)
        userNameHint.text = getString(R.string.username_hint)
        userNameHelper.visibility = View.GONE

        // Single-line text whose sentences start with a capital letter.
        userNameEditText.inputType =
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        userNameEditText.maxLines = 1
        userNameEditText.setText(displayName, TextView.BufferType.EDITABLE)
        // Each keystroke re-runs the full check, so the save button follows the username as it is
        // typed.
        userNameEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                refreshSaveButtonState()
            }

            override fun afterTextChanged(s: Editable?) = Unit
        })

        p.c.a.o_2.b(fieldsContainer, HideKeyboardAction)

        p.c.a.o_2.b(saveButton) { _ ->
            val username = userNameEditText.text?.toString()
            // validate is run again here, so a name that turned invalid after the last edit still
            // stops the save before the loader is shown.
            if (!usernameValidator!!.validate(username, false)) {
                return@b
            }
            setLoaderVisible(true)
            // Without a complete avatar pair, the username update goes ahead at once; uploadAvatar
            // otherwise calls updateUsername itself when the upload finishes.
            if (avatarBitmap == null || avatarUri == null) {
                updateUsername()
            } else {
                uploadAvatar(avatarBitmap!!, avatarUri.toString())
            }
            // Runs right after the profile request starts and does not wait for it, so mailing
            // choices are sent even if the profile update later fails.
            profileViewModel.submitMailing(mailingAdapter.selectedItems())
        }

        // Tapping the avatar asks for the image permissions listed by ImageMimeTypes; the picker
        // opens only from onGranted once they are granted.
        p.c.a.o_2.b(avatarImage) { _ ->
            val permissions = mutableListOf<String>()
            ImageMimeTypes.addTo(permissions)
            PermissionRequester().request(
                this@RegisterAccountActivity,
                permissions,
                ActivityRequest.CHANGE_AVATAR
            )
        }

        // LinkMovementMethod makes links in the terms text clickable, and the transparent
        // highlight removes the coloured flash on tap.
        tcText.highlightColor = Color.TRANSPARENT
        tcText.movementMethod = LinkMovementMethod.getInstance()

        profileViewModel.customFields().g(this, object : s_2<List<CustomUserField>> {
            override fun a(customFields: List<CustomUserField>) {
                // Views are added only while the container is empty, so a repeated list does not
                // append a second copy of the fields.
                if (fieldsContainer.childCount == 0) {
                    for (field in customFields) {
                        if (field.isShownOnRegistration()) {
                            val fieldView = createCustomFieldView(field)
                            fieldsContainer.addView(fieldView)
                        }
                    }
                }
                // Runs even when no views are added, so the save state takes the new fields into
                // account.
                refreshSaveButtonState()
            }
        })

        profileViewModel.saveResult().g(this, object : s_2<LiveEvent<Boolean>> {
            override fun a(result: LiveEvent<Boolean>) {
                // onSaveComplete runs only when consume() returns a value; a null result is
                // ignored.
                result.consume()?.let {
                    onSaveComplete()
                }
            }
        })

        profileViewModel.mailingItems().g(this, object : s_2<List<MailingItem>> {
            override fun a(items: List<MailingItem>) {
                // An empty list leaves the mailing list, its label and the terms text hidden.
                if (items.isNotEmpty()) {
                    mailingAdapter.setItems(items)
                    val recyclerView = findViewById<RecyclerView>(ResourceIds.mail_list)
                    recyclerView.layoutManager = LinearLayoutManager(this@RegisterAccountActivity)
                    recyclerView.adapter = mailingAdapter
                    findViewById<DTextView>(ResourceIds.mail_list_label).visibility = View.VISIBLE
                    findViewById<DTextView>(ResourceIds.umg_tc).visibility = View.VISIBLE
                }
            }
        })

        // Loading values are observed but ignored; the loader is driven by setLoaderVisible
        // instead.
        profileViewModel.loading().g(this, BooleanNoOpObserver)
        profileViewModel.accountUpdated().g(this, object : s_2<Account> {
            override fun a(profile: Account?) {
                // Submitting the custom fields is chained to the account update, so they are saved
                // only after the username step succeeds.
                submitFields()
            }
        })
        profileViewModel.error().g(this, object : s_2<BasicError> {
            override fun a(t: BasicError?) {
                // Any error hides the loader and shows only a generic message; the error itself is
                // not shown.
                setLoaderVisible(false)
                DialogFactory().create(
                    this@RegisterAccountActivity,
                    getString(R.string.error_generic),
                    false,
                    false
                ).show()
            }
        })

        profileViewModel.navigateBack().g(this, object : s_2<Boolean> {
            override fun a(navigateBack: Boolean?) {
                // Only clears the navigation request; the screen does not close, which fits the
                // ignored back press.
                profileViewModel.completeNavigation()
            }
        })

        trackingProvider().trackScreen(
            this,
            AnalyticsScreen.registerAccount()
        )
    }

    public override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionRequester().handleResult(
            object : PermissionCallback {
                override fun onGranted(activity: e.m.d.c) {
                    val intent = Intent()
                    // With a wildcard type, EXTRA_MIME_TYPES limits the picker to the listed image
                    // formats.
                    intent.type = "*/*"
                    intent.putExtra(
                        Intent.EXTRA_MIME_TYPES, arrayOf(
                            "image/x-ms-bmp",
                            "image/gif",
                            "image/jpeg",
                            "image/png",
                            "image/webp",
                            "image/bmp"
                        )
                    )
                    intent.action = Intent.ACTION_GET_CONTENT
                    startActivityForResult(
                        Intent.createChooser(intent, "Select Picture"),
                        ActivityRequest.CHANGE_AVATAR.ordinal
                    )
                }
            },
            this,
            requestCode,
            permissions,
            grantResults
        )
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first, so profile and mailing data are reloaded
        // after returning from the picker.
        profileViewModel.refreshProfile()
        profileViewModel.refreshMailing()
    }

    override fun handleDeepLink(pn: DeepLinkArguments?) = Unit

    override fun onLiveStatusChanged(liveNow: Boolean, streamId: String) = Unit

    /**
     * No super call, so the back button does nothing and the user must finish registration here.
     */
    override fun onBackPressed() = Unit

    private fun createCustomFieldView(field: CustomUserField): View {
        // The new view is set up with initView before its listeners are attached.
        val view = CustomFieldView(this, field, null, true)
        view.initView()
        view.setTextWatcher(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                // Each change checks this field alone, then re-checks the whole form and the
                // username for the save button.
                formValidator.validateField(view, true)
                refreshSaveButtonState()
            }
        })
        // A field is also checked when it gains focus, so its state shows before any edit.
        view.setFocusChangedListener { _, hasFocus ->
            if (hasFocus) formValidator.validateField(view, true)
        }
        return view
    }

    private fun onAvatarSelected(bitmap: Bitmap, uri: String) {
        avatarBitmap = bitmap
        avatarUri = Uri.parse(uri)
        // The bitmap is only stored and displayed here; nothing is uploaded until save.
        avatarImage.setImageBitmap(ImageLoader.toRoundedBitmap(this, bitmap))
    }

    private fun submitFields() {
        val fields = JsonObject()
        val container = fieldsContainer
        // Only CustomFieldView children add values; any other child view is skipped.
        for (i in 0 until container.childCount) {
            val view = container.getChildAt(i)
            if (view is CustomFieldView) {
                view.collectValue(fields)
            }
        }
        // The collected values are put under the "values" key of a wrapping object before
        // saveProfile is called.
        val payload = JsonObject()
        payload.r("values", fields)
        profileViewModel.saveProfile(payload)
    }

    fun setLoaderVisible(visible: Boolean) {
        loader.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun onSaveComplete() {
        setLoaderVisible(false)
        val state = UserState(appConfiguration(), registry().currentAccount())

        // The payview opens only if onboarding does not hide it, the user is not subscribed and
        // UserState says onboarding should show; any other case opens the main screen.
        if (!appConfiguration().appRegistration().hidePayviewOnOnboarding()
            && !subscriptionRepository().isSubscribed()
            && state.shouldShowOnboarding()
        ) {
            navigator().openPayview(true)
        } else {
            navigator().openMain()
        }
    }

    private fun uploadAvatar(bitmap: Bitmap, uri: String) {
        avatarBitmap = bitmap
        // Requires a current account, because the !! throws if there is none. The bitmap is cached
        // under the account id, then the avatar image is reloaded under that id.
        ImageLoader.cacheAvatar(this, bitmap, registry().currentAccount()!!.id.toLong())
        ImageLoader.loadImage(null, avatarImage, registry().currentAccount()!!.id.toLong(), 400f)
        loader.visibility = View.VISIBLE
        registry().createAvatar(
            UploadMediaFile(
                UploadMediaFileType.IMAGE,
                null,
                uri,
                AvatarJpegProvider(bitmap),
                null,
                null
            ),
            object : UploadProgressListener {
                // Upload progress goes straight to the progress bar inside the loader.
                override fun onProgress(progress: Int) {
                    progressBar.setProgress(progress)
                }
            }
        ).Q(j.c.q.a.b()).F(j.c.j.b.a.a()).N(
            j.c.m.d_2<ApiResult<BasicError, CreateAvatarResponseDto>> { avatar ->
                avatar.fold(
                    { updateUsername() },
                    {
                        // Whichever result comes back, updateUsername still runs, so a failed
                        // upload does not stop registration; only this branch hides the loader
                        // before the profile request.
                        loader.visibility = View.GONE
                        updateUsername()
                    }
                )
            },
            j.c.m.d_2<Throwable> {
                // A thrown error also goes on to the username update rather than ending the save.
                updateUsername()
            }
        )
    }

    private fun updateUsername() {
        val username = userNameEditText.text?.toString()
        // Only the username argument is set, and the last flag is passed as true.
        profileViewModel.updateProfile(null, null, null, null, username, null, true)
    }

    /**
     * Each invoke compresses the bitmap again as JPEG at quality 85 into a new stream, so the
     * upload can call it more than once.
     */
    private class AvatarJpegProvider(
        private val bitmap: Bitmap
    ) : () -> JpegOutputStream {
        override fun invoke(): JpegOutputStream =
            JpegOutputStream().also { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out)
            }
    }

    /**
     * Hides the keyboard for the given view; a null view is ignored.
     */
    private object HideKeyboardAction : (View?) -> Unit {
        override fun invoke(view: View?) {
            if (view != null) {
                ViewExtensions.hideKeyboard(view)
            }
        }
    }

    fun refreshSaveButtonState() {
        val formValid = formValidator.isValid(fieldsContainer)
        // A missing validator counts as invalid, so the button stays disabled until onCreate has
        // created the validator.
        val usernameValid = usernameValidator?.validate(
            userNameEditText.text?.toString(),
            false
        ) ?: false
        saveButton.isEnabled = usernameValid && formValid
    }

    /**
     * Shared observer for the loading flag, which ignores every value.
     */
    private object BooleanNoOpObserver : s_2<Boolean> {
        override fun a(t: Boolean?) = Unit
    }
}
