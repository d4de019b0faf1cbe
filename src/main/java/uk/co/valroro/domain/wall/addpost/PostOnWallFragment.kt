/*
 * Lets the signed-in account write a wall post with up to five attachments (gallery or camera
 * images and videos, GIFs, a live stream) and an optional link preview card, or edit the text of
 * an existing post. onCreate reads the launch arguments built by createArguments. onViewCreated
 * binds the views, then builds requestOptions with the target wall before the group label, options
 * cogwheel, GIF and go-live buttons read it. Picker and group-selection results come back through
 * onActivityResult into mediaAdapter and requestOptions, and every content change ends in
 * updatePostButtons. Posting turns the adapter items into upload files and creates the post off
 * the main thread, while editing sends an update request; on success both notify listeners through
 * EventBus and a fragment result and then leave through handleBack.
 */
package uk.co.valroro.domain.wall.addpost

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar
import events.EventBus
import events.PostCreatedEvent
import events.PostRefreshEvent
import app.util.ActivityChecks
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.EnumSet
import java.util.Locale
import javax.inject.Inject
import org.joda.time.DateTime
import uk.co.valroro.activity.BaseActionBarActivity
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.kernel.model.entity.Account
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.kernel.model.value.UserRole
import uk.co.valroro.disciple.core.repository.account.model.value.RoleType
import uk.co.valroro.disciple.core.repository.livestream.LiveStreamRepository2
import uk.co.valroro.disciple.core.repository.posts.model.entity.Post
import uk.co.valroro.disciple.core.repository.posts.model.value.UpdatePostRequest
import uk.co.valroro.disciple.core.repository.posts.model.value.UpdatePostResponse
import uk.co.valroro.disciple.core.repository.posts.model.value.UploadMediaFile
import uk.co.valroro.disciple.core.service.posts.dto.PostRequestOptionsDto
import uk.co.valroro.domain.livechat.ArtistBroadcastActivity2
import core.kernel.Result
import keyboard.KeyboardHeightProvider
import app.actionbar.ActionBarSettings
import app.analytics.AnalyticsEventTracker
import app.analytics.AnalyticsEventTracker.MediaType2
import app.tabs.ActivityRequest
import app.dialog.MediaSource
import app.dialog.PostSettingsDialog as PostOptionsDialog
import app.dialog.buildMessageDialog
import app.dialog.createMediaPickerDialog
import app.dialog.showMessageDialog
import app.ext.CountProvider
import app.ext.getDiscipleApplication
import app.feed.posts.PostsApi
import app.image.ImageDisplayer
import app.mediapicker.CachedUriProvider
import app.mediapicker.EmailIntentHelper
import app.mediapicker.DefaultNavigationHandler
import app.mediapicker.PermissionRequester
import mediapicker.PhotoFileProvider
import app.mentions.ui.MentionController
import app.mentions.ui.MentionControllerFactoryImpl
import app.music.player.ErrorDialog
import app.music.player.LinkPreviewLoader as PreviewCardLoader
import app.prefs.PreferenceStore
import app.ui.CircularRevealFragment
import app.upload.UploadProgressListener
import app.wall.preview.ImagePreviewAdapter
import app.wall.preview.ImagePreviewItem as PreviewItem
import giphy2.GiphyPicker
import ui.style.fragmentComponent
import ui.widget.SelectionAwareEditText

/**
 * Click handlers live in the companion as static functions that receive the fragment. All Rx work
 * that is added to subscriptions is disposed together when the view is destroyed.
 */
class PostOnWallFragment : CircularRevealFragment(), CountProvider {

    @Inject
    lateinit var network: ActivityChecks

    @Inject
    lateinit var previewCardLoader: PreviewCardLoader

    @Inject
    lateinit var postsRepository: PostsApi

    @Inject
    lateinit var localDataStorage: PreferenceStore

    @Inject
    lateinit var liveStreamRepository: LiveStreamRepository2

    @Inject
    lateinit var giphyNavigationFactory: GiphyPicker.Factory
    /**
     * Created in onViewCreated from the injected factory with this fragment, so openGifPicker can
     * only run once the view exists.
     */
    private lateinit var giphyNavigation: GiphyPicker

    private lateinit var addGifButton: View
    private lateinit var goLiveButton: View
    private lateinit var postSettingsButton: View
    private lateinit var groupName: TextView
    private lateinit var groupArrow: View
    private lateinit var loader: RelativeLayout
    private lateinit var postMessageText: SelectionAwareEditText
    private lateinit var addFromCamera: ImageView
    private lateinit var addFromGallery: ImageView
    private lateinit var linkPreview: LinearLayout
    private lateinit var imageContainer: RecyclerView
    private lateinit var bottomActionWrap: ViewGroup
    private lateinit var viewContainer: View
    private lateinit var content: View
    private lateinit var progressBar: CircleProgressBar
    private lateinit var pic: ImageView
    private lateinit var cogwheelButton: View

    /**
     * Created in onViewCreated; onBackPressed dereferences it with !!, so back handling relies on
     * the view having been created.
     */
    private var keyboardHeightProvider: KeyboardHeightProvider? = null

    @Inject
    lateinit var postTracker: AnalyticsEventTracker

    /**
     * Holds the post options dialog built in setupCogwheel. It is rebuilt whenever the cogwheel is
     * set up again, for example after a new group is selected, and dropped in onDestroy.
     */
    private var gifPicker: PostOptionsDialog? = null
    /**
     * Starts as the wall key from the arguments; in oneFeed mode onViewCreated may replace it.
     * setupSettings needs it non-null, and handleBack compares it with requestOptions.wall to tell
     * whether the user moved to another wall.
     */
    private var groupKey: String? = null
    /**
     * True only when the launch arguments explicitly allow posting to any feed; it changes how
     * groupKey is chosen and where handleBack goes after a submit.
     */
    private var oneFeed: Boolean = false
    /**
     * Set when a create or update request starts; handleBack reads it to decide between opening
     * the wall's group and a plain back press.
     */
    private var submitted: Boolean = false
    /**
     * Built in setupSettings from groupKey. A group selection changes its wall, and the options
     * dialog may replace the whole object. Many paths dereference it with !!, so it must exist
     * before any click handler runs.
     */
    private var requestOptions: PostRequestOptionsDto? = null
    private var mentionController: MentionController? = null
    /**
     * Non-null only when text arrived in the arguments. It picks the edit wording in the discard
     * dialog, is the baseline for hasTextChanged, and lets an unchanged edit leave without a
     * prompt.
     */
    private var initialText: String? = null
    /**
     * While true, onBackPressed passes straight to the superclass instead of asking to discard. It
     * is set just before the fragment navigates away and cleared when the user declines the
     * discard dialog.
     */
    private var leaving: Boolean = false
    private var liveStreamId: String? = null
    /**
     * Stays 0 when the arguments carry no post id; createArguments omits negative ids.
     */
    private var postId: Long = 0
    private var group: Group? = null
    private var screenType: ScreenType? = null
    private var focusRequested: Boolean = false
    private var actionType: ActionType? = null
    private var meme: Boolean = false
    /**
     * Read once from the theme in onCreate and sent with post updates.
     */
    private var textColor: Int = 0
    /**
     * Only the video-pick and live-stream results set this to Video. After each picker result it
     * is copied into requestOptions.
     */
    private var mediaType: PostRequestOptionsDto.MediaType? = null

    private val subscriptions = CompositeDisposable()
    /**
     * Mention ids from the arguments. They are handed to the mention and hashtag choosers and sent
     * with both create and update requests.
     */
    private val mentionIds: ArrayList<Long> = ArrayList()
    /**
     * Supplies the file path used for camera and video capture results and is passed to the
     * permission handler.
     */
    private val permissions = PhotoFileProvider()
    /**
     * Whenever the adapter invokes this callback, the attach buttons and the post/save buttons are
     * re-evaluated against the new item count.
     */
    private val mediaAdapter = ImagePreviewAdapter {
        this.refreshAddButtons()
        this.updatePostButtons()
    }

    /**
     * Looked up in the hosting activity rather than the fragment layout, so it is nullable and
     * every use goes through ?. and becomes a no-op when the activity lacks the view.
     */
    private val profileSaveButton: TextView? by lazy {
        requireActivity().findViewById<TextView>(R.id.profile_save_button)
    }

    private val postButton: TextView? by lazy {
        requireActivity().findViewById<TextView>(R.id.post_button)
    }

    /**
     * The editing bar with a save button appears only for EDIT on a POST screen. EDIT on a COMMENT
     * screen, or a missing action type, gets the create bar.
     */
    override fun getToolbarConfig(): ActionBarSettings {
        return if (this.actionType == ActionType.EDIT && this.screenType == ScreenType.POST) {
            ActionBarSettings.FACTORY.editing("Editing Post")
        } else {
            ActionBarSettings.FACTORY.creating("Create Post")
        }
    }

    override fun getBottomNavVisibility(): Int {
        return View.GONE
    }

    override fun getLayoutResId(): Int {
        return R.layout.popup_newpost
    }

    private fun bindViews(view: View) {
        this.addGifButton = view.findViewById(R.id.add_gif_button)
        this.goLiveButton = view.findViewById(R.id.go_live_button)

        this.postSettingsButton = view.findViewById(R.id.post_settings_button)
        this.groupName = view.findViewById(R.id.label_group_name)
        this.groupArrow = view.findViewById(R.id.group_arrow)

        this.loader = view.findViewById(R.id.loader)
        this.postMessageText = view.findViewById(R.id.newPostText)
        this.addFromCamera = view.findViewById(R.id.addFromCamera)
        this.addFromGallery = view.findViewById(R.id.addFromGallery)
        this.linkPreview = view.findViewById(R.id.link_preview)
        this.imageContainer = view.findViewById(R.id.image_container)
        this.bottomActionWrap = view.findViewById(R.id.attachLayout)
        this.viewContainer = view.findViewById(R.id.view_container)
        this.content = view.findViewById(R.id.content)

        this.progressBar = view.findViewById(R.id.progress_bar)
        this.pic = view.findViewById(R.id.statusitem_postedbythumb)

        this.cogwheelButton = view.findViewById(R.id.advanced_options_button)
    }

    private fun hasMedia(): Boolean {
        return mediaAdapter.count() > 0
    }

    override fun onShowAnimationEnd() {
        showKeyboard()
        focusRequested = true
    }

    /**
     * A loaded preview response counts as postable content even when the text is empty.
     */
    private fun hasLinkPreview(): Boolean {
        return this.previewCardLoader.getCurrentPreview() != null
    }

    // Attaching stops at five media items
    private fun refreshAddButtons() {
        // Below five items both pickers are enabled and tinted with the theme's post_tint colour.
        // At five or more they are disabled and greyed out. For example, four items keep them
        // active, and adding a fifth greys both out.
        val mediaItemsCount = mediaAdapter.count()

        if (mediaItemsCount < 5) {
            addFromCamera.isEnabled = true
            addFromCamera.setColorFilter(fragmentComponent().getColor("post_tint"))
            addFromGallery.isEnabled = true
            addFromGallery.setColorFilter(fragmentComponent().getColor("post_tint"))
        } else {
            val color = ContextCompat.getColor(requireActivity(), R.color.fixed_color_grey_80_opacity_50)

            addFromCamera.isEnabled = false
            addFromCamera.setColorFilter(color)
            addFromGallery.isEnabled = false
            addFromGallery.setColorFilter(color)
        }
    }

    /**
     * The post button needs any of non-blank text, an attachment or a link preview. The save
     * button used for edits needs text that is both non-blank and different from initialText, or
     * an attachment, or a preview.
     */
    private fun updatePostButtons() {
        val hasText = hasNonBlankText()

        postButton?.isEnabled = hasText || hasMedia() || hasLinkPreview()
        // && binds tighter than ||, so this reads (non-blank and changed) or media or preview.
        // Example: initial text "hi" with text still "hi" and nothing attached gives false; typing
        // "hi!" gives true.
        profileSaveButton?.isEnabled =
            hasNonBlankText() && hasTextChanged() || hasMedia() || hasLinkPreview()
    }

    private fun bindMediaButtons() {
        this.addFromGallery.visibility = View.VISIBLE
        this.addFromGallery.setOnClickListener { view -> onGalleryClick(this, view) }

        this.addFromCamera.visibility = View.VISIBLE
        this.addFromCamera.setOnClickListener { view -> onCameraClick(this, view) }
    }

    /**
     * Shows the options cogwheel when the account can do at least one thing in the dialog: it is
     * an admin of the resolved group, it may post as the group (it has an admin group or the
     * artist role, and the group has sharing enabled), or it can send push messages outside the
     * comment screen.
     */
    private fun setupCogwheel() {
        val account = accountRepository.account
        // Depends on group, which refreshGroupName sets, so refreshGroupName must run before this
        // method.
        val isAdmin = account != null && group?.userRole === UserRole.ADMIN
        val isPostAsGroupAllowed =
            account != null && (account.hasAdminGroup || account.role === RoleType.ARTIST) && group?.sharingEnabled == true
        val isPushMsgAllowed = account != null && account.canPush() && screenType != ScreenType.COMMENT

        if (isAdmin || isPostAsGroupAllowed || isPushMsgAllowed) {
            cogwheelButton.visibility = View.VISIBLE
        } else {
            cogwheelButton.visibility = View.GONE
        }

        // The dialog captures requestOptions and the three permission flags at build time, which
        // is why a group change rebuilds it.
        this.gifPicker =
            PostOptionsDialog.newInstance(requestOptions, isPushMsgAllowed, isAdmin, isPostAsGroupAllowed)

        this.gifPicker!!.setOnOptionsSelected { options -> onOptionsSelected(this, options) }
        this.cogwheelButton.setOnClickListener { view -> onSettingsClick(this, view) }
    }

    /**
     * The button starts hidden and is shown and wired only when the app setting enables GIF
     * uploads.
     */
    private fun setupGifButton() {
        this.addGifButton.visibility = View.GONE
        if (appRepository.isGifUploadEnabled()) {
            this.addGifButton.visibility = View.VISIBLE
            this.addGifButton.setOnClickListener { view -> onGifClick(this, view) }
        }
    }

    /**
     * Go live is offered only to accounts that report being an administrator or artist; everyone
     * else keeps it hidden.
     */
    private fun setupGoLive() {
        goLiveButton.visibility = View.GONE
        val account = accountRepository.account
        if (account != null && account.isAdministratorOrArtist()) {
            goLiveButton.visibility = View.VISIBLE
            goLiveButton.setOnClickListener { view -> onGoLiveClick(this, view) }
        }
    }

    private fun setupImageList() {
        imageContainer.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        imageContainer.adapter = mediaAdapter
    }

    /**
     * The initial enabled state is set before the listener is attached, so the button reflects any
     * text or media already present.
     */
    private fun setupPostButton() {
        updatePostButtons()

        postButton?.setOnClickListener { view -> onPostClick(this, view) }
    }

    private fun setupTextWatcher() {
        postMessageText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // nothing to do
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // nothing to do
            }

            // Each text edit re-runs the button checks. The other two callbacks are required by
            // TextWatcher but unused.
            override fun afterTextChanged(s: Editable) {
                updatePostButtons()
            }
        })
    }

    /**
     * requestOptions is built from groupKey!!, so groupKey must already be resolved, as the
     * oneFeed block in onViewCreated does. The target wall starts as that key.
     */
    private fun setupSettings() {
        requestOptions = PostRequestOptionsDto(groupKey!!, false, false, true, mediaType)

        // The drop-down arrow is shown only when the account belongs to more than one group, for
        // example two groups show it and one hides it.
        val allGroups = accountRepository.account!!.groups.size > 1
        this.postSettingsButton.setOnClickListener { view -> onSettingsButtonClick(this, view) }

        if (allGroups) {
            this.groupArrow.visibility = View.VISIBLE
        } else {
            this.groupArrow.visibility = View.GONE
        }

        // In edit mode the group settings button is hidden; otherwise it is shown.
        if (actionType == ActionType.EDIT) {
            postSettingsButton.visibility = View.GONE
        } else {
            postSettingsButton.visibility = View.VISIBLE
        }
    }

    private fun setupUpdateButton() {
        profileSaveButton?.setOnClickListener { view -> onUpdateClick(this, view) }
    }

    /**
     * Hides the keyboard attached to the message field's window.
     */
    private fun hideKeyboard() {
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(postMessageText.windowToken, 0)
    }

    /**
     * The keyboard is hidden first, then a dialog offering photo or video capture is shown.
     */
    private fun openCameraPicker() {
        hideKeyboard()
        createMediaPickerDialog(requireActivity(), EnumSet.of(MediaSource.TAKE_PHOTO, MediaSource.TAKE_VIDEO)).show()
    }

    /**
     * Same as the camera picker but offers gallery photos and videos.
     */
    private fun openGalleryPicker() {
        hideKeyboard()

        createMediaPickerDialog(requireActivity(), EnumSet.of(MediaSource.GALLERY_PHOTOS, MediaSource.GALLERY_VIDEOS))
            .show()
    }

    /**
     * A new post (initialText null) gets only the cancel-post message. An edit gets its own title
     * and message. The dialog cannot be dismissed by touching outside or by back, so the user must
     * choose: yes leaves through handleBack, and no clears leaving so the next back press prompts
     * again.
     */
    private fun showDiscardDialog() {
        var title: String? = null
        val message: String
        if (this.initialText == null) {
            message = requireContext().resources.getString(R.string.cancel_post_dialog_text)
        } else {
            title = requireContext().resources.getString(R.string.cancel_post_edit_dialog_title)
            message = requireContext().getString(R.string.cancel_post_edit_dialog_text)
        }

        val dialog: Dialog = buildMessageDialog(
            requireActivity(),
            title,
            message,
            getString(R.string.yes_button),
            getString(R.string.no_button),
            { _, _ -> this.handleBack() },
            { _, _ -> this.leaving = false }
        )

        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * Marks the fragment as leaving before navigating, then opens the group of the wall the post
     * went to.
     */
    private fun openGroupSettings() {
        leaving = true
        val navigationHandler = DefaultNavigationHandler(requireActivity())
        navigationHandler.openGroup(this.requestOptions!!.wall)
    }

    /**
     * Focus is requested before the keyboard is shown so the input method targets the message
     * field.
     */
    private fun showKeyboard() {
        postMessageText.requestFocus()
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(postMessageText, InputMethodManager.SHOW_FORCED)
    }

    /**
     * Locks or unlocks the form while a request runs. Error paths call it with true so the user
     * can retry.
     */
    private fun setInputsEnabled(value: Boolean) {
        profileSaveButton?.isEnabled = value
        postButton?.isEnabled = value

        addFromCamera.isEnabled = value
        addFromGallery.isEnabled = value
        postMessageText.isEnabled = value
    }

    /**
     * Open mention suggestions are hidden first. A null result, or a result with no image, adds
     * nothing to the adapter.
     */
    private fun openGifPicker() {
        mentionController?.hide()

        giphyNavigation.pickGif { result ->
            result?.let {
                result.image?.let { image ->
                    mediaAdapter.addItem(PreviewItem.GiphyItem(result.id, image))
                }
            }
        }
    }

    /**
     * After a submit, when posting to any feed was allowed or the wall differs from groupKey, the
     * wall's group is opened. Example: opened with groupKey "A", the user selects "B" and posts,
     * so group B opens. Otherwise leaving is set so that if the back press reaches onBackPressed
     * again it goes to the superclass instead of the discard dialog.
     */
    private fun handleBack() {
        if ((oneFeed || groupKey != requestOptions?.wall) && submitted) {
            openGroupSettings()
        } else {
            leaving = true
            activity?.onBackPressed()
        }
    }

    /**
     * Trims every character up to and including space, which covers control characters. A message
     * of only "  \n\t" counts as blank.
     */
    private fun hasNonBlankText(): Boolean {
        val text = postMessageText.text.toString()
        return text.trim { it <= ' ' }.isNotEmpty()
    }

    /**
     * Only RESULT_OK results are handled. Each branch adds at most what the result carries, and
     * then the buttons and requestOptions.mediaType are refreshed. Any exception is printed and
     * swallowed, which leaves the form as it was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        val context = requireContext()
        val provider = CachedUriProvider(context)
        if (resultCode == Activity.RESULT_OK) {
            try {
                imageContainer.visibility = View.VISIBLE

                // The raw request code is mapped to ActivityRequest; unknown codes fall to the
                // empty else branch and still go through the refresh steps below.
                when (ActivityRequest.fromRequestCode(requestCode)) {
                    ActivityRequest.SELECT_GROUP -> {
                        // A selected group with a key becomes the new wall. The label and the
                        // cogwheel dialog are rebuilt because admin and sharing rights depend on
                        // the group.
                        val group = intent?.extras?.getParcelable<Group>("GROUP")
                        val key = group?.key
                        if (group != null && key != null) {
                            requestOptions?.wall = key
                            refreshGroupName()
                            setupCogwheel()
                        }
                    }
                    ActivityRequest.PICK_MEDIA -> {
                        val uri = intent?.data
                        val resultUri = uri?.toString()
                        // A cached path is requested only when the result carries a data URI.
                        val path =
                            if (intent != null && uri != null && resultUri != null) provider.getCachedUri2(resultUri) else null

                        val clipData = intent?.clipData

                        // A single data URI is used when there is no clip data or the clip data is
                        // empty; otherwise the clip data holds a multi-select.
                        if (path != null && (clipData == null || clipData.itemCount < 1)) {
                            mediaAdapter.addItem(PreviewItem.ImageItem(requireActivity(), path))
                        } else if (clipData != null) {
                            val isExistedGiphy = mediaAdapter.getItems().filterIsInstance<PreviewItem.ImageItem>()
                            // If any image item is already attached, the whole adapter count is
                            // added to the new selection. Example: two images attached plus four
                            // picked gives 6, which is more than 5, so the too-many-assets dialog
                            // is shown.
                            val giphySize = if (isExistedGiphy.isNotEmpty()) mediaAdapter.count() else 0

                            if (giphySize + clipData.itemCount > 5) ErrorDialog(requireActivity()).show(getString(R.string.error_posting_too_many_assets))

                            val maxCount = clipData.itemCount

                            if (maxCount > 0) {
                                var index = 0

                                // Items are added in selection order until the adapter holds five.
                                // In the example above, only the first three of the four picked
                                // items are added.
                                while (index < maxCount && mediaAdapter.count() != 5) {
                                    val imagePath = clipData.getItemAt(index).uri.toString()
                                    mediaAdapter.addItem(PreviewItem.ImageItem(requireActivity(), imagePath))
                                    index++
                                }
                            }
                        }
                    }
                    ActivityRequest.PICK_VIDEO -> {

                        // A captured video is read from the provider's file path. The item is
                        // added only when its type check passes.
                        val path = permissions.newFilePath()

                        val item = PreviewItem.VideoItem(activity as Context, path, "file://$path")

                        if (item.isValidType) {
                            mediaAdapter.addItem(item)
                        }
                    }
                    ActivityRequest.PICK_MEDIA_VIDEO -> {
                        mediaType = PostRequestOptionsDto.MediaType.Video

                        // Requires a non-null intent; a missing one throws and is handled by the
                        // catch below.
                        val uri = intent!!.data

                        // The picked video URI is turned into a cached path before the preview
                        // item is built.
                        val path = provider.getCachedUri2(uri?.toString())

                        val item = PreviewItem.VideoItem(activity as Context, null, path.toString())

                        if (item.isValidType) {
                            mediaAdapter.addItem(item)
                        }
                    }
                    ActivityRequest.PICK_CAMERA -> {
                        val path = permissions.newFilePath()
                        mediaAdapter.addItem(PreviewItem.ImageItem(activity as Context, "file://$path"))
                    }
                    // A finished stream setup marks the post as video and attaches the returned
                    // stream id, if any.
                    ActivityRequest.STREAM_REQUEST -> {
                        mediaType = PostRequestOptionsDto.MediaType.Video

                        val id = intent?.getStringExtra("livestream_id")

                        id?.let {
                            mediaAdapter.addItem(PreviewItem.LiveStreamItem(it))
                        }
                    }
                    else -> { }
                }

                refreshAddButtons()

                updatePostButtons()

                // Copies the media type left by the branches above into the request options.
                // requestOptions must already exist.
                this.requestOptions!!.mediaType = mediaType
                // Forces the post button on after any successful result, even when the branch
                // added nothing.
                this.postButton?.isEnabled = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Injection happens before the arguments are read. Each value is taken only when its key is
     * present, so missing keys keep the field defaults.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getDiscipleApplication().appComponent().inject(this)

        val args = arguments

        if (args != null) {
            if (args.containsKey(ARG_POST_ID)) {
                this.postId = args.getLong(ARG_POST_ID)
            }
            if (args.containsKey(ARG_SCREEN_TYPE)) {
                this.screenType = args.getSerializable(ARG_SCREEN_TYPE) as ScreenType
            }
            if (args.containsKey(ARG_ACTION_TYPE)) {
                this.actionType = args.getSerializable(ARG_ACTION_TYPE) as ActionType
            }
            if (args.containsKey(ARG_GROUP_KEY)) {
                this.groupKey = args.getString(ARG_GROUP_KEY)
            }
            if (args.containsKey(ARG_INTENT_POST_TEXT)) {
                this.initialText = args.getString(ARG_INTENT_POST_TEXT)
            }
            if (args.containsKey(ARG_LIVE_STREAM_ID)) {
                this.liveStreamId = args.getString(ARG_LIVE_STREAM_ID)
            }
            if (args.containsKey(ARG_INTENT_POST_MENTIONS)) {
                args.getLongArray(ARG_INTENT_POST_MENTIONS)?.let { this.mentionIds.addAll(it.toList()) }
            }

            // Needs both the key and a true value; a missing key means false.
            this.oneFeed =
                args.containsKey(ARG_ALLOW_POST_TO_ANY_FEED) && args.getBoolean(ARG_ALLOW_POST_TO_ANY_FEED, false)
        }

        // Read here, before the view exists, and later sent with post updates.
        this.textColor = fragmentComponent().getColor("post_text")
    }

    override fun onDestroy() {
        super.onDestroy()

        this.gifPicker = null
    }

    /**
     * CompositeDisposable.clear disposes every tracked subscription but keeps the container usable
     * for a recreated view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        subscriptions.clear()
    }

    /**
     * The preview loader is paused here and restarted in onResume.
     */
    override fun onPause() {
        super.onPause()
        this.previewCardLoader.stop()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissionNames: Array<String>,
        grantResults: IntArray
    ) {
        // Permission results are forwarded together with the photo file provider; the permission
        // names are not used.
        PermissionRequester().onRequestPermissionsResult(permissions, requireActivity(), requestCode, grantResults)
    }

    /**
     * The group label is refreshed on every resume, which also re-enables the settings button
     * after a group selection. The preview loader restarts and the buttons are re-checked. The
     * account refresh is subscribed only for its side effects; its result is ignored.
     */
    override fun onResume() {
        super.onResume()

        refreshGroupName()

        previewCardLoader.start(true)
        updatePostButtons()

        subscriptions.add(
            accountRepository.observeAccount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result: Result<BasicError, Account> -> ignoreResult(result) }
        )
    }

    /**
     * Order matters here. Views are bound first, groupKey is resolved, setupSettings builds
     * requestOptions, and only then do refreshGroupName and setupCogwheel read the wall and group.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        giphyNavigation = giphyNavigationFactory.create(this)

        bindViews(view)

        keyboardHeightProvider = KeyboardHeightProvider(view)
        keyboardHeightProvider!!.listenForKeyboard { }

        (activity as? BaseActionBarActivity)?.pausePlayback()

        val account = accountRepository.account

        // With posting to any feed allowed, the stored last wall (saved by publishPost) wins.
        // Otherwise the first accessible group is used, and if neither exists groupKey keeps its
        // argument value.
        if (oneFeed) {
            if (this.localDataStorage.token != null) {
                this.groupKey = this.localDataStorage.token
            } else if (account != null && account.accessibleGroups.isNotEmpty()) {
                this.groupKey = account.accessibleGroups[0].key
            }
        }

        setupImageList()
        setupTextWatcher()
        bindMediaButtons()
        setupPostButton()
        setupUpdateButton()

        // Requires a signed-in account; the avatar is loaded into the small profile image.
        ImageDisplayer.loadImage(account!!.avatar, pic, account.id.toLong(), 400f)

        setupSettings()
        refreshGroupName()
        setupCogwheel()
        setupGifButton()
        setupGoLive()

        mentionController =
            MentionControllerFactoryImpl().create(activity as Context, viewContainer, requireActivity().supportFragmentManager, postMessageText)

        // Editing a post hides the attachment bar and restores the original text with the caret at
        // the end, so initialText must be non-null in that mode. Otherwise the preview loader
        // watches the typed text and fills the link preview container.
        if (actionType == ActionType.EDIT && screenType == ScreenType.POST) {
            bottomActionWrap.visibility = View.GONE
            postMessageText.setText(initialText)
            postMessageText.setSelection(initialText!!.length)
        } else {
            previewCardLoader.attachTo(linkPreview)
            previewCardLoader.bindTo(postMessageText)
        }

        // Mention and hashtag suggestions are set up only after the mention controller exists.
        refreshSuggestions()

        // The adapter reuses the container's left padding for its side spacing.
        mediaAdapter.setSidePadding(imageContainer.paddingLeft)

        previewCardLoader.previewChanges().subscribe { hasPreview -> onPreviewChanged(this, hasPreview) }

        // A stream id from the arguments is attached at once, the strip is shown, and the post is
        // marked as video.
        if (liveStreamId != null) {
            mediaAdapter.addItem(PreviewItem.LiveStreamItem(liveStreamId!!))
            imageContainer.visibility = View.VISIBLE
            refreshAddButtons()
            updatePostButtons()
            requestOptions?.mediaType = PostRequestOptionsDto.MediaType.Video
        }
    }

    private fun getPreviewLink(): String? {
        return previewCardLoader.getLink()
    }

    override fun getCount(): Int {
        return fragmentComponent().getColor("post_background")
    }

    /**
     * Re-enables the settings button that onSettingsButtonClick disabled. When the wall is not
     * among the account's groups, group becomes null and the label keeps its previous text.
     */
    private fun refreshGroupName() {
        postSettingsButton.isEnabled = true
        this.group = this.accountRepository.account!!.findGroup(this.requestOptions!!.wall)
        this.group?.let {
            this.groupName.text = it.name
        }
    }

    /**
     * The hashtag chooser is added only when the app enables hashtags.
     */
    private fun refreshSuggestions() {
        mentionController?.showMentionChooser(mentionIds, postId)
        if (appRepository.areHashtagsEnabled) {
            mentionController?.showHashtagChooser(mentionIds, postId)
        }
        // This check does not trim, so a space-only message enables the post button until
        // updatePostButtons runs again.
        postButton?.isEnabled = postMessageText.text.toString().isNotEmpty()
    }

    /**
     * A 500 error code gets the try-later message and any other code the generic posting error.
     * The loader is hidden and the form unlocked either way.
     */
    private fun showPostError(e: BasicError) {
        loader.visibility = View.INVISIBLE

        if (e.errorCode == 500) {
            ErrorDialog(activity).show(getString(R.string.server_error_try_again_later))
        } else {
            ErrorDialog(activity).show(getString(R.string.error_posting))
        }

        setInputsEnabled(true)
    }

    /**
     * A missing initialText counts as "", so in create mode any non-empty text counts as changed.
     */
    private fun hasTextChanged(): Boolean {
        val currentText = if (this.postMessageText.text != null) this.postMessageText.text.toString() else ""
        val oldText = this.initialText ?: ""

        return currentText != oldText
    }

    /**
     * Checks run in order: already leaving, then keyboard open (hide it and prompt), then an edit
     * with unchanged text (leave silently). Anything else prompts. Returning true consumes the
     * back press.
     */
    override fun onBackPressed(): Boolean {
        if (leaving) {
            return super.onBackPressed()
        }
        if (keyboardHeightProvider!!.isKeyboardVisible()) {
            hideKeyboard()
            showDiscardDialog()
            return true
        }
        if (initialText != null && postMessageText.text.toString() == initialText) {
            return super.onBackPressed()
        }
        showDiscardDialog()
        return true
    }

    /**
     * The first match wins. A meme always reports Meme; otherwise a post with both a GIF and an
     * image reports GIF.
     */
    private fun resolvePostType(post: Post, isMeme: Boolean): MediaType2 {
        return when {
            isMeme -> MediaType2.Meme
            post.hasGif() -> MediaType2.GIF
            post.hasVideo() -> MediaType2.Video
            post.hasImage() -> MediaType2.Photo
            else -> MediaType2.None
        }
    }

    @Suppress("UNUSED_PARAMETER")
    companion object {

        fun filePathExists(filePath: String): Boolean = fileExists(File(filePath))

        /**
         * A video can be posted when its name says it is a video.
         */
        fun isValidFileType(path: String): Boolean =
            java.net.URLConnection.guessContentTypeFromName(path)?.startsWith("video/") == true

        fun fileExists(file: File): Boolean = file.exists()

        /**
         * Looks only at the URI string; fPath is returned only when no branch matches.
         */
        fun resolveFilePath(fPath: String?, fileUri: String?, context: Context): String? {
            fun getVideoPath(uri: Uri): String? {
                val value = when {
                    // The media document check must come before the generic content check, because
                    // document URIs also contain "content".
                    uri.toString().lowercase(Locale.getDefault()).contains(DOCUMENT) -> {
                        val docId = DocumentsContract.getDocumentId(uri)
                        // The document id is split on ":", and the second part is the media row
                        // id; for example "video:42" gives 42.
                        val id = docId.split(":")[1]
                        val column = arrayOf(MediaStore.Video.Media.DATA)
                        val sel = MediaStore.Video.Media._ID + "=?"
                        val cursor = context.contentResolver.query(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, column, sel, arrayOf(id),
                            null
                        )
                        val columnIndex = cursor?.getColumnIndex(column[0])
                        // Returns null when the cursor is null or empty. The cursor is closed
                        // after the read either way.
                        cursor?.takeIf { it.moveToFirst() }
                            ?.getString(columnIndex!!)
                            .also { cursor?.close() }
                    }
                    uri.toString().lowercase(Locale.getDefault()).contains("content") -> EmailIntentHelper.getFilePathFromUri(context, uri)

                    // For a file URI the path part is used directly.
                    uri.toString().lowercase(Locale.getDefault()).contains("file://") -> uri.path
                    else -> fPath
                }
                return value
            }

            return getVideoPath(Uri.parse(fileUri))
        }

        /**
         * Despite its name, this returns the argument Bundle, not a fragment.
         */
        fun newInstance(
            groupKey: String?,
            screenType: ScreenType?,
            actionType: ActionType?,
            postId: Long,
            postText: String?,
            oneFeed: Boolean,
            revealX: Int,
            revealY: Int,
            liveStreamId: String?,
            mentions: List<Long>?
        ): Bundle = createArguments(
            groupKey, screenType, actionType, postId, postText, oneFeed, revealX, revealY, liveStreamId, mentions
        )

        fun createArguments(
            groupKey: String?,
            type: ScreenType?,
            actionType: ActionType?,
            postId: Long,
            postMessage: String?,
            oneFeed: Boolean,
            fabRevealCenterX: Int,
            fabRevealCenterY: Int,
            liveStreamId: String?,
            mentions: List<Long>?
        ): Bundle {
            // Null values are left out, so onCreate sees the key as absent and keeps its default.
            return Bundle().apply {
                groupKey?.let {
                    putString(ARG_GROUP_KEY, it)
                }
                type?.let {
                    putSerializable(ARG_SCREEN_TYPE, it)
                }
                actionType?.let {
                    putSerializable(ARG_ACTION_TYPE, it)
                }
                // Negative ids are not stored; for example -1 leaves the fragment with postId 0.
                if (postId >= 0) {
                    putLong(ARG_POST_ID, postId)
                }

                postMessage?.let {
                    putString(ARG_INTENT_POST_TEXT, postMessage)
                }

                mentions?.let {
                    putLongArray(ARG_INTENT_POST_MENTIONS, it.toLongArray())
                }

                // The reveal centre and the oneFeed flag are always written, even when they are
                // zero or false.
                putInt(CircularRevealFragment.ARG_FAB_CENTER_X, fabRevealCenterX)
                putInt(CircularRevealFragment.ARG_FAB_CENTER_Y, fabRevealCenterY)

                putBoolean(ARG_ALLOW_POST_TO_ANY_FEED, oneFeed)

                liveStreamId?.let {
                    putString(ARG_LIVE_STREAM_ID, it)
                }
            }
        }

        /**
         * The emitted flag is ignored; the buttons re-read the loader's current state instead.
         */
        @JvmStatic
        private fun onPreviewChanged(fragment: PostOnWallFragment, hasPreview: Boolean) {
            fragment.updatePostButtons()
        }

        @JvmStatic
        private fun ignoreResult(result: Result<BasicError, Account>) { }

        @JvmStatic
        private fun onGalleryClick(fragment: PostOnWallFragment, view: View) {
            // Open mention suggestions are hidden before a picker opens.
            fragment.mentionController?.hide()
            fragment.openGalleryPicker()
        }

        @JvmStatic
        private fun onCameraClick(fragment: PostOnWallFragment, view: View) {
            fragment.mentionController?.hide()
            fragment.openCameraPicker()
        }

        @JvmStatic
        private fun onOptionsSelected(fragment: PostOnWallFragment, options: PostRequestOptionsDto) {
            fragment.requestOptions = options
            fragment.refreshGroupName()
        }

        @JvmStatic
        private fun onSettingsClick(fragment: PostOnWallFragment, view: View) {
            // Needs the dialog built by setupCogwheel during onViewCreated.
            fragment.gifPicker!!.show(fragment.childFragmentManager, PostOptionsDialog::class.java.simpleName)
        }

        @JvmStatic
        private fun onGifClick(fragment: PostOnWallFragment, view: View) {
            // Offline, a generic error dialog is shown and no picker opens.
            if (!fragment.network.isConnected()) {
                ErrorDialog(fragment.activity).show()
                return
            }

            // Any attached media gets replaced by the chosen GIF
            val giphyItems = fragment.mediaAdapter.getItems().filterIsInstance<PreviewItem>()

            // When anything is attached, the user must confirm through a dialog whose only button
            // opens the GIF picker; with nothing attached, the picker opens at once.
            if (giphyItems.isNotEmpty()) {
                showMessageDialog(
                    fragment.requireActivity(),
                    fragment.getString(R.string.warning),
                    fragment.getString(R.string.warning_replace_post_media),
                    fragment.getString(R.string.replace),
                    null,
                    { dialog, which -> onReplaceConfirmed(fragment, dialog, which) }
                )
            } else {
                fragment.openGifPicker()
            }
        }

        @JvmStatic
        private fun onReplaceConfirmed(fragment: PostOnWallFragment, dialog: DialogInterface, which: Int) {
            fragment.openGifPicker()
        }

        @JvmStatic
        private fun onGoLiveClick(fragment: PostOnWallFragment, view: View) {
            fragment.hideKeyboard()
            // Posted to the field's message queue so the stream starts on a later main-thread
            // pass, after the keyboard hide request.
            fragment.postMessageText.post { startLiveStream(fragment) }
        }

        /**
         * The stream start is tied to the current wall, and its disposable joins subscriptions so
         * it is disposed with the view.
         */
        private fun startLiveStream(postOnWallFragment: PostOnWallFragment) {
            postOnWallFragment.subscriptions.add(
                ArtistBroadcastActivity2.startLiveFromFragment(
                    postOnWallFragment.requestOptions!!.wall,
                    postOnWallFragment,
                    postOnWallFragment.liveStreamRepository
                )
            )
        }

        /**
         * Nothing happens without some content. Otherwise the form is locked, which also disables
         * the post button against repeated taps, and the loader is shown.
         */
        @JvmStatic
        private fun onPostClick(fragment: PostOnWallFragment, view: View) {
            if (fragment.network.isConnected()) {
                if (fragment.hasNonBlankText() || fragment.hasMedia() || fragment.hasLinkPreview()) {
                    fragment.setInputsEnabled(false)

                    val text = fragment.postMessageText.editableText.toString()

                    fragment.loader.visibility = View.VISIBLE

                    // The outgoing request always uses media type None, overriding any value set
                    // by picker results.
                    fragment.requestOptions!!.mediaType = PostRequestOptionsDto.MediaType.None
                    fragment.submitted = true

                    // Media collection and the create call run on an IO thread, and the outcome is
                    // handled on the main thread. A stream error unlocks the form and shows the
                    // generic posting error.
                    fragment.subscriptions.add(
                        Observable.fromCallable { collectMedia(fragment) }
                            .flatMapSingle { items -> uploadAndCreate(fragment, text, items) }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ postOrError ->
                                publishPost(fragment, text, postOrError)
                            }, { error ->
                                error.printStackTrace()
                                fragment.loader.visibility = View.INVISIBLE
                                ErrorDialog(fragment.activity).show(fragment.getString(R.string.error_posting))
                                fragment.setInputsEnabled(true)
                            })
                    )
                }
            } else {
                ErrorDialog(fragment.activity).show()
            }
        }

        @JvmStatic
        private fun publishPost(fragment: PostOnWallFragment, text: String, postOrError: Result<BasicError, Post>) {
            postOrError.fold(
                { fragment.showPostError(it) },
                { post ->
                    val postType = getPostType(fragment, post, isMeme(fragment))
                    fragment.postTracker.trackMediaPosted(postType)
                    fragment.postTracker.flushNotifications()

                    val dto = getRequestOptions(fragment)

                    // This stored value is what onViewCreated picks as the default wall the next
                    // time posting to any feed is allowed.
                    fragment.localDataStorage.token = dto!!.wall
                    post.group = getGroup(fragment)
                    post.publishedAt = DateTime.now()
                    post.content = text

                    EventBus.post(PostCreatedEvent(post))

                    // Notify listeners that a post changed
                    fragment.setFragmentResult("on_post_change", Bundle.EMPTY)

                    handleBackFromPost(fragment)
                }
            )
        }

        /**
         * Each preview item becomes one upload file in adapter order. Image compression is passed
         * as a lambda, not run here.
         */
        private fun collectMedia(fragment: PostOnWallFragment): List<UploadMediaFile> {
            val items: MutableList<UploadMediaFile> = ArrayList()

            getMediaAdapter(fragment).getItems().forEach { item ->

                if (item is PreviewItem.GiphyItem) {
                    items.add(UploadMediaFile.createGif(item.giphyId))
                }

                if (item is PreviewItem.ImageItem) {
                    items.add(UploadMediaFile.createImage(item.id) { item.compressToPng() })
                }

                if (item is PreviewItem.VideoItem) {
                    items.add(UploadMediaFile.createVideo(File(item.path)))
                }

                if (item is PreviewItem.LiveStreamItem) {
                    items.add(UploadMediaFile.createLiveStream(item.streamId))
                }
            }
            return items
        }

        /**
         * Only the first emission of the create stream is used; a stream that ends without one
         * fails with an error and reaches the error handler in onPostClick. Upload progress is
         * written to the progress bar.
         */
        private fun uploadAndCreate(
            fragment: PostOnWallFragment, text: String,
            items: List<UploadMediaFile>
        ): Single<Result<BasicError, Post>> {
            return fragment.postsRepository.createPost(
                fragment.requestOptions!!,
                text,
                fragment.mentionIds,
                fragment.getPreviewLink(),
                items,
                object : UploadProgressListener {
                    override fun reportProgress(progress: Int) {
                        fragment.progressBar.progress = progress
                    }
                },
                fragment.group
            ).firstOrError()
        }

        @JvmStatic
        private fun enableInputs(fragment: PostOnWallFragment, enabled: Boolean) {
            fragment.setInputsEnabled(enabled)
        }

        private fun handleBackFromPost(fragment: PostOnWallFragment) {
            fragment.handleBack()
        }

        private fun getGroup(fragment: PostOnWallFragment): Group? {
            return fragment.group
        }

        private fun getMediaAdapter(fragment: PostOnWallFragment): ImagePreviewAdapter {
            return fragment.mediaAdapter
        }

        private fun getRequestOptions(fragment: PostOnWallFragment): PostRequestOptionsDto? {
            return fragment.requestOptions
        }

        private fun isMeme(fragment: PostOnWallFragment): Boolean {
            return fragment.meme
        }

        private fun getPostType(fragment: PostOnWallFragment, post: Post, isMeme: Boolean): MediaType2 {
            return fragment.resolvePostType(post, isMeme)
        }

        /**
         * The button is disabled first. If the wall, account or group is missing, it stays
         * disabled until refreshGroupName re-enables it.
         */
        @JvmStatic
        private fun onSettingsButtonClick(fragment: PostOnWallFragment, view: View) {
            fragment.postSettingsButton.isEnabled = false
            val wall = fragment.requestOptions?.wall ?: return
            val account = fragment.accountRepository.account ?: return
            val group = account.findGroup(wall) ?: return

            val navigationHandler = DefaultNavigationHandler(fragment.requireActivity())

            navigationHandler.openSelectGroup(group)
        }

        /**
         * Sends the current text with the wall and flags from requestOptions, together with the
         * mention ids and theme text colour. Unlike posting, there is no connectivity check and no
         * loader.
         */
        @JvmStatic
        private fun onUpdateClick(fragment: PostOnWallFragment, view: View) {
            val text = fragment.postMessageText.getText().toString()
            val updatePostRequest = UpdatePostRequest(
                text, fragment.requestOptions!!.subscriberOnly, fragment.requestOptions!!.sharingDisabled,
                fragment.requestOptions!!.wall, fragment.mentionIds
            )

            fragment.submitted = true
            fragment.setInputsEnabled(false)
            fragment.subscriptions.add(fragment.postsRepository.updatePost(
                fragment.postId.toString(),
                updatePostRequest,
                fragment.textColor
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { d: Result<BasicError, UpdatePostResponse> -> updatePost(fragment, d) })
        }

        /**
         * An error only unlocks the form. Success posts a refresh event when the response carries
         * a post, then notifies listeners and leaves.
         */
        @JvmStatic
        private fun updatePost(fragment: PostOnWallFragment, updatePostResponse: Result<BasicError, UpdatePostResponse>) {
            updatePostResponse.fold(
                { enableInputs(fragment, true) },
                { result ->
                    result?.post?.let {
                        EventBus.post(PostRefreshEvent(it))
                    }
                    // Notify listeners that a post changed
                    fragment.setFragmentResult("on_post_change", Bundle.EMPTY)
                    handleBackFromPost(fragment)
                }
            )
        }

        /**
         * These keys are shared by createArguments and onCreate; both sides must use the same
         * string.
         */
        private val ARG_GROUP_KEY: String = "groupKey"
        private val ARG_POST_ID: String = "postId"
        private val ARG_ACTION_TYPE: String = "actionType"
        private val ARG_SCREEN_TYPE: String = "screenType"
        private val ARG_ALLOW_POST_TO_ANY_FEED: String = "oneFeed"
        private val ARG_INTENT_POST_TEXT: String = "postText"
        private val ARG_INTENT_POST_MENTIONS: String = "post_mentions"
        private val ARG_LIVE_STREAM_ID: String = "live_Stream_id"
        /**
         * Substring matched against the lowercased URI in resolveFilePath.
         */
        private val DOCUMENT: String = "providers.media.document"
    }

    enum class ScreenType {
        POST,
        COMMENT
    }

    enum class ActionType {
        CREATE,
        EDIT
    }
}

/**
 * The editing bar shows the save button, and the creating bar shows the toolbar post button.
 */
private fun ActionBarSettings.Factory.editing(title: String) = create(title).apply { showSaveButton = true }

private fun ActionBarSettings.Factory.creating(title: String) = create(title).apply { toolBarPostButtonVisibility = View.VISIBLE }

private fun ImagePreviewAdapter.count(): Int = itemCount

private fun ImagePreviewAdapter.getItems(): List<PreviewItem> = currentItems

private val PreviewItem.VideoItem.isValidType: Boolean
    get() = isValidType()

private val app.account.AccountApi.account: Account?
    get() = currentAccount()

private fun Account.canPush(): Boolean = canPush

private fun app.account.AccountApi.observeAccount() = fetchAccount()

/**
 * The last wall posted to.
 */
private var PreferenceStore.token: String?
    get() = getToken()
    set(value) {
        // Setting null is ignored, so the previously stored wall is kept.
        value?.let { setToken(it) }
    }

private val uk.co.valroro.disciple.core.repository.app.AppRepository.areHashtagsEnabled: Boolean
    get() = getAreHashtagsEnabled()

private fun KeyboardHeightProvider.isKeyboardVisible(): Boolean = isKeyboardOpen()

private val CircularRevealFragment.Companion.ARG_FAB_CENTER_X: String
    get() = getKeyFabX()

private val CircularRevealFragment.Companion.ARG_FAB_CENTER_Y: String
    get() = getKeyFabY()

private fun ActivityChecks.isConnected(): Boolean = isNetworkAvailable()

private fun ArtistBroadcastActivity2.Companion.startLiveFromFragment(groupKey: String?, fragment: androidx.fragment.app.Fragment,
                                                                     liveStreamRepository: LiveStreamRepository2) =
    startFromFragment(groupKey, fragment, liveStreamRepository)

private fun PostOptionsDialog.setOnOptionsSelected(onSelected: (PostRequestOptionsDto) -> Unit) =
    setListener { onSelected(it) }

private fun PreviewCardLoader.getCurrentPreview() = previewResponse

private fun PreviewCardLoader.getLink(): String? = canonicalUrl

/**
 * Starts observing loaded cards; onResume passes true.
 */
private fun PreviewCardLoader.start(large: Boolean) = observeCardLoaded(large)

private fun PreviewCardLoader.stop() = release()

/**
 * Sets the container the loader draws the preview card into.
 */
private fun PreviewCardLoader.attachTo(container: android.view.ViewGroup) {
    this.container = container
}

private fun PreviewCardLoader.bindTo(editText: android.widget.EditText) = watchChannelInput(editText)

/**
 * Closing the preview card.
 */
private fun PreviewCardLoader.previewChanges() = onClose

private fun createMediaPickerDialog(activity: android.app.Activity, items: EnumSet<MediaSource>) =
    activity.createMediaPickerDialog(items)

private fun buildMessageDialog(context: Context, title: String?, message: String, actionButtonText: String?, cancelButtonText: String?,
                               onActionClick: android.content.DialogInterface.OnClickListener?,
                               onCancelClick: android.content.DialogInterface.OnClickListener?) =
    context.buildMessageDialog(title, message, actionButtonText, cancelButtonText, onActionClick, onCancelClick)

private fun showMessageDialog(context: Context, title: String?, message: String, actionButtonText: String?, cancelButtonText: String?,
                              onActionClick: android.content.DialogInterface.OnClickListener?) =
    context.showMessageDialog(title, message, actionButtonText, cancelButtonText, onActionClick)

private val PreviewItem.ImageItem.id: String
    get() = uniqueId
