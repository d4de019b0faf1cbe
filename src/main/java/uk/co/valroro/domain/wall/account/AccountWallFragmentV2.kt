/*
 * Shows an account wall and turns the profile view model's event streams into navigation, dialogs,
 * avatar picking and upload feedback. onViewCreated casts the wall's view model to the profile
 * view model and binds each stream to a handler in the VIEW scope, so the bindings end with the
 * view. Handlers build a new navigation handler on each call and reach it through the private
 * extensions at the end of the file. An avatar change goes from imageClicked (permission, then a
 * chooser) to onActivityResult, which hands the picked file to ImageUploadHelper with uploadAvatar
 * as the callback; the progress, success and error streams then drive the loader overlay. onCreate
 * must run first, since it injects and creates the helper the avatar path needs.
 */
package uk.co.valroro.domain.wall.account

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar
import xf.ViewClickBinder
import app.scope.ViewStage as ObservableScope
import app.scope.ScopedDisposables as ObservableHost
import app.main.core.ui.wall.observe.onView
import app.main.core.ui.wall.observe.message.MessageHost
import app.profile.ProfileViewModel as AccountWallFragmentV2VM
import app.group.WallType
import app.main.core.ui.image.ImageUploadHelper
import app.main.core.ui.inject.component.ComponentInjector
import app.main.core.host.ConversationHost
import app.main.core.host.ProfileHost
import app.main.core.host.SnackbarFactory
import app.main.core.util.ConfirmAction
import app.main.core.util.DialogManager
import app.main.core.util.PermissionCallback
import app.mediapicker.PermissionRequester as PermissionHelper
import app.mediapicker.DefaultNavigationHandler as ProfileEventSender
import app.theme.ColorTheme
import app.tabs.ActivityRequest
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.kernel.model.entity.Account
import uk.co.valroro.disciple.core.kernel.model.entity.CustomUserField
import uk.co.valroro.disciple.core.kernel.model.entity.CustomValue
import uk.co.valroro.disciple.core.repository.conversation.model.Conversation
import uk.co.valroro.domain.friendsandfollowers.FriendsListType
import uk.co.valroro.domain.wall.WallFragmentV2

open class AccountWallFragmentV2 : WallFragmentV2(),
    MessageHost,
    ObservableHost,
    ProfileHost,
    ConversationHost {
    /**
     * Lazy, so the arguments are read on first use; missing arguments or a missing key give
     * ACCOUNT, and a name that is not a WallType constant makes valueOf throw
     * IllegalArgumentException.
     */
    override val wallType: WallType by lazy { (WallType.valueOf(arguments?.getString("WALL_TYPE") ?: WallType.ACCOUNT.name)) }

    /**
     * Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var imageUploadHelper: ImageUploadHelper

    /** The wall's view model; WallFactory makes a profile view model for the account walls. */
    private val feedViewModel get() = viewModel
    /**
     * One instance for the fragment's life, so the permission request started from imageClicked
     * and the result passed on in onRequestPermissionsResult go through the same object.
     */
    val permissionHelper: PermissionHelper = PermissionHelper()

    fun isWallEmpty(): Boolean {
        return false
    }

    fun imageClicked(account: Account) {
        imageUploadHelper.requestPermission(permissionHelper, object : PermissionCallback {
            override fun onSuccess() {
                // The type is open, but the MIME extra narrows the picker to the listed image
                // formats; the request code is the CHANGE_AVATAR ordinal that onActivityResult
                // checks.
                var intent = Intent()
                        .setType("*/*")
                        .putExtra(Intent.EXTRA_MIME_TYPES, arrayOf(
                                "image/x-ms-bmp",
                                "image/gif",
                                "image/jpeg",
                                "image/png",
                                "image/webp",
                                "image/bmp"
                        ))
                        .setAction(Intent.ACTION_GET_CONTENT)
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), ActivityRequest.CHANGE_AVATAR.ordinal)
            }

            override fun onCancel() = Unit
        })
    }

    fun openFollowings(pair: Pair<String, String>) {
        // The pair carries the user channel id as text and then the username; toLong throws
        // NumberFormatException if the id is not a number.
        ProfileEventSender(requireActivity()).openFriendsList(pair.first.toLong(), pair.second, FriendsListType.FOLLOWING)
    }

    fun openFollowers(pair: Pair<String, String>) {
        ProfileEventSender(requireActivity()).openFriendsList(pair.first.toLong(), pair.second, FriendsListType.FOLLOWERS)
    }

    fun openEditProfile(fields: ArrayList<CustomUserField>, values: ArrayList<CustomValue>) {
        // The extension takes values before fields, the reverse of this method's parameters.
        ProfileEventSender(requireActivity()).openEditProfile(values, fields)
    }

    fun openLanding(displayName: String) {
        ProfileEventSender(requireActivity()).openLanding()
    }

    fun openSettings(any: Any?) {
        ProfileEventSender(requireActivity()).openSettings()
    }

    fun showNotificationsDialog(displayName: String) {
        // Cancel only closes the dialog; Enable sends the member to the notification settings
        // screen.
        val dialog = DialogManager.showDialog(requireContext(),
                title = getString(R.string.fm_enable_notifications_dialog_title),
                message = getString(R.string.fm_enable_notifications_dialog, displayName),
                cancelAction = ConfirmAction("Cancel", View.OnClickListener {}),
                confirmAction = ConfirmAction("Enable", View.OnClickListener { ProfileEventSender(requireActivity()).openNotificationSettings() }))
        // Replaces the plain message set above with the same string parsed as HTML, so markup in
        // the resource is rendered.
        dialog.setMessage(Html.fromHtml(getString(R.string.fm_enable_notifications_dialog, displayName)))
    }

    fun openUrlIcon(icon: String) {
        // Opens the URL with all five feature flags off, an empty share title and the menu shown.
        ProfileEventSender(requireActivity()).openUrl(icon, false, false, false, false, false, "", true)
    }

    fun openConversation(conversation: Conversation) {
        ProfileEventSender(requireActivity()).openConversation(conversation.id.toLong())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Back from the profile editor, the member's own profile shows the account as it was saved.
        if (wallType == WallType.ACCOUNT) (feedViewModel as AccountWallFragmentV2VM).refreshCurrentAccount()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == ActivityRequest.CHANGE_AVATAR.ordinal) {
            // Only a successful result of the avatar request gets here; the helper receives
            // uploadAvatar to call with the picked image.
            val viewModel = feedViewModel as AccountWallFragmentV2VM
            imageUploadHelper.handleResult(requestCode, resultCode, data, true, viewModel::uploadAvatar)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so injected members are set before the base
        // class's creation work.
        ComponentInjector.componentFor(this).inject(this)
        super.onCreate(savedInstanceState)
        // requireActivity succeeds here because a fragment is attached to its activity by
        // onCreate.
        imageUploadHelper = ImageUploadHelper(requireActivity())
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionHelper.handlePermissionResult(null, requireActivity(), requestCode, permissions, grantResults)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (feedViewModel as AccountWallFragmentV2VM).let {
            onView(ObservableScope.VIEW, it.followings(), this::openFollowings, feedViewModel)
            onView(ObservableScope.VIEW, it.followers(), this::openFollowers, feedViewModel)
            onView(ObservableScope.VIEW, it.imageClicked(), this::imageClicked, feedViewModel)
            onView(ObservableScope.VIEW, it.openUrlIcon(), this::openUrlIcon, feedViewModel)
            onView(ObservableScope.VIEW, it.loaderProgress(), this::setLoaderProgress, feedViewModel)
            onView(ObservableScope.VIEW, it.imageUploadSuccess(), this::setImageUploadSuccess, feedViewModel)
            onView(ObservableScope.VIEW, it.imageUploadError(), this::setImageUploadError, feedViewModel)
            onView(ObservableScope.VIEW, it.imageUploadError(), this::setImageUploadError, feedViewModel)
            onView(ObservableScope.VIEW, it.conversation(), this::openConversation, feedViewModel)
            onView(ObservableScope.VIEW, it.toast(), this::showToast, feedViewModel)
            onView(ObservableScope.VIEW, it.notificationsDialog(), this::showNotificationsDialog, feedViewModel)
            onView(ObservableScope.VIEW, it.landing(), this::openLanding, feedViewModel)
            // Both buttons are looked up in the activity's layout, not the fragment's; a button
            // that is absent is simply not bound.
            activity?.findViewById<View>(R.id.settings_button)?.let { settingsButton ->
                ViewClickBinder.onClick(settingsButton) { _ -> openSettings(null) }
            }
            activity?.findViewById<View>(R.id.edit_profile_button)?.let { editProfileButton ->
                ViewClickBinder.onClick(editProfileButton) { _ -> openEditProfile(it.customFields(), it.customValues()) }
            }
        }
    }

    override val layoutId: Int get() {
        return R.layout.wall_account_fragment_v2
    }

    /**
     * Any positive progress shows the overlay; for example 40 shows it with the ring at 40, while
     * 0 hides it. Needs the fragment's view to exist.
     */
    fun setLoaderProgress(progress: Int) {
        val imageLoader = view!!.findViewById<RelativeLayout>(R.id.image_loader)
        imageLoader.visibility = if (progress > 0) View.VISIBLE else View.GONE
        val progressBar = view!!.findViewById<CircleProgressBar>(R.id.image_progress_bar)
        progressBar.progress = progress
    }

    fun setImageUploadSuccess(bitmap: Bitmap) {
        val imageLoader = view!!.findViewById<RelativeLayout>(R.id.image_loader)
        // Hiding the overlay and resetting the ring to 0 leaves it ready for the next upload.
        imageLoader.visibility = View.GONE
        val progressBar = view!!.findViewById<CircleProgressBar>(R.id.image_progress_bar)
        progressBar.progress = 0
    }

    fun setImageUploadError(error: Throwable) {
        val imageLoader = view!!.findViewById<RelativeLayout>(R.id.image_loader)
        imageLoader.visibility = View.GONE
        val progressBar = view!!.findViewById<CircleProgressBar>(R.id.image_progress_bar)
        progressBar.progress = 0
        // Besides clearing the overlay as on success, the member gets a long toast asking to
        // retry.
        Toast.makeText(context, "Please try again", Toast.LENGTH_LONG).show()
    }

    fun showToast(message: String) {
        val snack = SnackbarFactory.create(this)
        // Nothing is shown when the factory returns null for this fragment.
        if (snack != null) {
            val rootView = requireView()
            // Colours come from the activity's theme under the keys post_tint and post_background.
            val color = ColorTheme.from(requireActivity()).getColor("post_tint")
            val background = ColorTheme.from(requireActivity()).getColor("post_background")
            snack.show(rootView, message, color, background)
        }
    }
}

/** The profile's navigation, under the names the account wall uses. */
private fun ProfileEventSender.openFriendsList(userChannelId: Long, username: String, tab: FriendsListType) =
    openFriends(userChannelId, username, tab)

/**
 * Passes values first and fields second, as openEditAccount takes them.
 */
private fun ProfileEventSender.openEditProfile(customValues: ArrayList<CustomValue>, customFields: ArrayList<CustomUserField>) =
    openEditAccount(customValues, customFields)

/** The app's start screen, where the wall goes once its user is blocked. */
private fun ProfileEventSender.openLanding() = openMainActivity()

/**
 * Forwards every argument to openWebView in the same order.
 */
private fun ProfileEventSender.openUrl(
    url: String,
    showButtons: Boolean,
    allowZoom: Boolean,
    allowSharing: Boolean,
    externalLinksInBrowser: Boolean,
    showLoading: Boolean,
    shareTitle: String,
    showMenu: Boolean
) = openWebView(url, showButtons, allowZoom, allowSharing, externalLinksInBrowser, showLoading, shareTitle, showMenu)

/**
 * Opens the chat screen for the given conversation id.
 */
private fun ProfileEventSender.openConversation(conversationId: Long) = openChat(conversationId)
