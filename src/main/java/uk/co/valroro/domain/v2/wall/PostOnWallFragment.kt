/*
 * Shows a compose screen that creates a wall post or edits the text and options of an existing
 * one, with attached media, mentions, a link preview and per-post options. onCreate reads the
 * launch arguments that createArguments builds. onViewCreated then wires the views in a fixed
 * order, and onActivityResult adds picked images, videos, GIFs, live streams or a new target group
 * to the shared fragment state. The post button turns the adapter's items into upload files for
 * PostsRepository.createPost, and the save button calls updatePost; both disable input, set
 * postPending and leave through handleBack. postOptions holds the target wall and media type and
 * must exist before most handlers run, and back presses pass through handleBackPressed and
 * confirmCancel.
 */
package uk.co.valroro.domain.v2.wall

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.database.Cursor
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

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar

import java.io.File
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.Callable

import javax.inject.Inject

import platform.client.app.activity.BaseActionBarActivity
import platform.client.app.adapter.media.MediaAdapter
import platform.client.app.adapter.media.MediaItem
import platform.client.app.analytics.post.PostTracker
import platform.client.app.base.BaseFragment
import platform.client.app.data.repository.local.storage.LocalDataStorage
import platform.client.app.data.repository.local.upload.UploadProgressListener
import platform.client.app.data.repository.remote.posts.PostsRepository
import platform.client.app.dialog.MediaPickerFragment
import platform.client.app.dialog.PostOptionsDialog
import platform.client.app.event.EventBus
import platform.client.app.event.PostCreatedEvent
import platform.client.app.event.PostUpdatedEvent
import platform.client.app.event.mentions.MentionsController
import platform.client.app.event.mentions.MentionsControllerFactory
import platform.client.app.event.ui.focus.InputFocusHandler
import platform.client.app.helper.ErrorToast
import platform.client.app.helper.PreviewCardLoader
import platform.client.app.helper.navigation.ActivityRequest
import platform.client.app.helper.navigation.AnalyticsScreen
import platform.client.app.image.ImageLoader
import platform.client.app.keyboard.MediaBarMeasurer
import platform.client.app.network.NetworkState
import platform.client.app.theme.color.ColorTheme
import platform.client.app.util.ConfirmAction
import platform.client.app.util.DialogManager
import platform.client.app.util.FileUtils
import platform.client.app.util.PermissionResultHandler
import platform.client.app.util.ProfileEventSender
import platform.client.app.util.UriResolver
import platform.client.app.widget.PostEditText

import uk.co.valroro.application.DiscipleApplication
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.kernel.model.value.UserRole
import uk.co.valroro.disciple.core.repository.account.model.value.RoleType
import uk.co.valroro.disciple.core.repository.giphy.model.GifResult
import uk.co.valroro.disciple.core.repository.livestream.LiveStreamRepository2
import uk.co.valroro.disciple.core.repository.posts.model.entity.Post
import uk.co.valroro.disciple.core.repository.posts.model.value.UpdatePostRequest
import uk.co.valroro.disciple.core.repository.posts.model.value.UploadMediaFile
import uk.co.valroro.disciple.core.service.posts.dto.PostRequestOptionsDto
import uk.co.valroro.domain.giphy.GiphyActivity
import uk.co.valroro.domain.livechat.ArtistBroadcastActivity2
import org.joda.time.DateTime

/**
 * Implements InputFocusHandler so that focusInput can bring up the keyboard on the message field.
 */
class PostOnWallFragment : BaseFragment(), InputFocusHandler {

    @BindView(0x7f0a0023)
    lateinit var addFromCamera: ImageView
    @BindView(0x7f0a0024)
    lateinit var addFromGallery: ImageView
    @BindView(0x7f0a0025)
    lateinit var addGifButton: View
    @BindView(0x7f0a0080)
    lateinit var bottomActionWrap: ViewGroup
    /**
     * Guards confirmCancel so that only one confirmation dialog is open at a time; both dialog
     * actions clear it again.
     */
    private var cancelDialogShowing: Boolean = false
    @BindView(0x7f0a00fc)
    lateinit var cogwheelButton: View
    @BindView(0x7f0a070a)
    lateinit var content: View
    var disposables: j.c.k.a = j.c.k.a()
    /**
     * Set once the screen is leaving, through handleBack or openGroupSelection; while it is true,
     * handleBackPressed skips the confirmation and defers to the base handling. The No action of
     * the cancel dialog resets it.
     */
    private var exiting: Boolean = false
    @BindView(0x7f0a037a)
    lateinit var goLiveButton: View
    @BindView(0x7f0a03a9)
    lateinit var groupArrow: View
    /**
     * Wall key the screen was launched with, or in the one feed the stored or first wall;
     * handleBack compares it with postOptions.wall to decide whether to open the chosen wall after
     * posting.
     */
    private var groupKey: String? = null
    @BindView(0x7f0a038f)
    lateinit var groupName: TextView
    @BindView(0x7f0a0392)
    lateinit var imageContainer: RecyclerView
    @BindView(0x7f0a0418)
    lateinit var linkPreview: LinearLayout
    /**
     * When present, onViewCreated adds it to the adapter as a live stream item before the user
     * attaches anything.
     */
    private var liveStreamId: String? = null
    /**
     * Holds the MentionsController created at the end of onViewCreated; every picker dismisses it
     * first, so the media and GIF handlers need view setup to have finished.
     */
    private var mediaPicker: MentionsController? = null
    /**
     * Copied into postOptions after each handled activity result; only gallery video picks and
     * stream results assign it, so it keeps its last value across later picks.
     */
    private var mediaType: PostRequestOptionsDto.MediaType? = null
    /**
     * Passed as the meme flag to resolveMediaType, where meme outranks every other tracked type.
     */
    private var memeEnabled: Boolean = false
    @BindView(0x7f0a042a)
    lateinit var loader: RelativeLayout

    /**
     * Stays 0 when the argument is absent, because createArguments only stores non-negative IDs;
     * it is the target of updates and is passed to mention and hashtag setup.
     */
    private var postId: Long = 0
    /**
     * Mention user IDs from the launch arguments; this same list goes to the mention controller
     * and to both the create and update requests.
     */
    private val postMentions: ArrayList<Long> = ArrayList()
    /**
     * Theme text colour, read once in onCreate and sent with every update request.
     */
    private var postTextColor: Int = 0

    @BindView(0x7f0a0457)
    lateinit var progressBar: CircleProgressBar

    /**
     * Both stay null when missing from the arguments; edit behaviour in analytics and layout needs
     * EDIT together with POST, so a null value acts as create.
     */
    private var screenType: ScreenType? = null
    private var actionType: ActionType? = null
    private var optionsDialog: PostOptionsDialog? = null
    /**
     * Text of the post being edited; null marks a new post, for which every back press asks for
     * confirmation, while an edit asks only when the text differs.
     */
    private var originalText: String? = null
    private var oneFeed: Boolean = false
    @BindView(0x7f0a047f)
    lateinit var pic: ImageView
    @BindView(0x7f0a0488)
    lateinit var postMessageText: PostEditText
    @BindView(0x7f0a04b6)
    lateinit var postSettingsButton: View
    private var postOptions: PostRequestOptionsDto? = null
    /**
     * Set when a create or update request starts; from then on handleBack opens the target wall
     * instead of going back when in the one feed or when the wall changed.
     */
    private var postPending: Boolean = false
    @BindView(0x7f0a053d)
    lateinit var viewContainer: View

    /**
     * The callback handed to the adapter re-applies the five-item limit to the media buttons and
     * re-evaluates the post and save buttons.
     */
    private val imageAdapter: MediaAdapter = MediaAdapter {
        updateMediaButtons()
        refreshPostButtons()
    }

    @Inject
    lateinit var liveStreamRepository: LiveStreamRepository2
    /**
     * Group matching postOptions.wall, refreshed by refreshGroupName; setupPostOptions reads it
     * for role checks, and it is passed to createPost and set on the created post.
     */
    private var group: Group? = null
    private var keyboardWatcher: MediaBarMeasurer? = null

    /**
     * Last picker dialog opened; onActivityResult reads its outputPath for camera photo and video
     * results and permission results are forwarded to it, so it must still be set when those
     * arrive.
     */
    private var mediaDialog: MediaPickerFragment? = null

    @Inject
    lateinit var network: NetworkState

    @Inject
    lateinit var postTracker: PostTracker

    @Inject
    lateinit var postsRepository: PostsRepository

    @Inject
    lateinit var previewCardLoader: PreviewCardLoader

    @Inject
    lateinit var localDataStorage: LocalDataStorage

    /**
     * URL of the current link preview as reported by the loader, sent with every new post.
     */
    val previewCardUrl: String
        get() = previewCardLoader.url()

    enum class ScreenType {
        POST,
        COMMENT
    }

    enum class ActionType {
        CREATE,
        EDIT
    }

    override val backgroundColor: Int
        get() {
            return ColorTheme.of(this).colorFor("post_background")
        }

    override val layoutInt: Int
        get() {
            return R.layout.popup_newpost
        }

    override val cancelButtonId: Int
        get() {
            return 8
        }

    /**
     * Only editing a post reports the edit screen; editing a comment, or having no action type,
     * reports the create screen.
     */
    override val analyticsScreen: AnalyticsScreen
        get() {
            if (actionType == ActionType.EDIT && screenType === ScreenType.POST) {
                return AnalyticsScreen.editScreen("Editing Post")
            }
            return AnalyticsScreen.createScreen("Create Post")
        }

    /**
     * Compares the current text with originalText, treating a null on either side as empty; a new
     * post with an empty field counts as unchanged, while "hi" against "hi " counts as changed.
     */
    private val messageChanged: Boolean
        get() {
            val text = if (postMessageText.text != null)
                postMessageText.text.toString()
            else
                ""
            return text != if (originalText != null) originalText else ""
        }

    /**
     * True if the post message text field contains any non-whitespace characters
     */
    private val hasMessageText: Boolean
        get() {
            // The trim predicate removes every character at or below the space code point, tabs
            // and newlines included, so a field holding "  \n" gives false.
            return !postMessageText.text.toString().trim { it <= ' ' }.isEmpty()
        }

    /**
     * Every adapter item counts, so a lone GIF or live stream is enough to enable posting.
     */
    private val hasMedia: Boolean
        get() {
            return imageAdapter.itemCount > 0
        }

    private val hasPreview: Boolean
        get() {
            return previewCardLoader.card() != null
        }

    /**
     * Both buttons are found in the activity's view tree rather than this fragment's layout,
     * looked up through requireActivity on first use, which must come after the fragment is
     * attached.
     */
    private val postButton: TextView by lazy {
        requireActivity().findViewById<View>(R.id.post_button) as TextView
    }

    private val saveButton: TextView by lazy {
        requireActivity().findViewById<View>(R.id.profile_save_button) as TextView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DiscipleApplication.component().inject(this)

        // Each value is read only when its key is present, so missing keys leave the field
        // defaults; the keys match the ARG_KEY constants that createArguments writes.
        val arguments = arguments
        if (arguments != null) {
            if (arguments.containsKey("postId"))
                postId = arguments.getLong("postId")

            if (arguments.containsKey("screenType"))
                screenType = arguments.getSerializable("screenType") as ScreenType

            if (arguments.containsKey("actionType"))
                actionType = arguments.getSerializable("actionType") as ActionType

            if (arguments.containsKey("groupKey"))
                groupKey = arguments.getString("groupKey")

            if (arguments.containsKey("postText"))
                originalText = arguments.getString("postText")

            if (arguments.containsKey("live_Stream_id"))
                liveStreamId = arguments.getString("live_Stream_id")

            // Mentions are appended to the list rather than replacing it.
            if (arguments.containsKey("post_mentions")) {
                val mentions = arguments.getLongArray("post_mentions")
                if (mentions != null) {
                    postMentions.addAll(mentions.toList())
                }
            }

            // True only when the key is present and its stored value is true.
            oneFeed = arguments.containsKey("oneFeed") && arguments.getBoolean("oneFeed")
        }

        postTextColor = ColorTheme.of(this@PostOnWallFragment).colorFor("post_text")
    }

    override fun onDestroy() {
        super.onDestroy()
        mediaDialog = null
        optionsDialog = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The disposables field is given a new instance after the view is torn down, so work added
        // by a recreated view is registered on that new instance.
        disposables.f()
        disposables = j.c.k.a()
    }

    override fun onPause() {
        super.onPause()
        // Preview loading pauses with the fragment and resumes in onResume, and an account refresh
        // is requested on every pause.
        previewCardLoader.pause()
        accountRepository.refreshAccount().U(j.c.j.b.a.a())
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Forwards permission results to the current media picker, which is null until a picker
        // has been opened.
        PermissionResultHandler().handle(mediaDialog, requireActivity(), requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        // Group name and button states are recomputed on every resume so that they reflect any
        // wall or preview change made while paused.
        refreshGroupName()
        previewCardLoader.resume(true)
        refreshPostButtons()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The measurer's keyboard visibility decides the branch in handleBackPressed; its change
        // listener is left empty here.
        keyboardWatcher = MediaBarMeasurer(view)
        keyboardWatcher!!.setOnChangeListener { }
        (activity as BaseActionBarActivity).enablePostMode()

        val account = accountRepository.currentAccount()

        // In the one feed, use the stored wall if there is one, otherwise the account's first group
        if (oneFeed) {
            // A stored wall takes precedence over the first group; with neither, groupKey keeps
            // its argument value, which setupPostSettings then requires to be non-null.
            if (localDataStorage.lastWall() != null)
                groupKey = localDataStorage.lastWall()
            else if (account != null && !account.groups.isEmpty())
                groupKey = (account.groups[0] as Group).key
        }

        // Order matters: setupPostSettings creates postOptions, which refreshGroupName and
        // setupPostOptions dereference, and refreshGroupName sets group before setupPostOptions
        // checks roles in it; updateUiState needs the mention controller, so it runs after that
        // controller is created.
        setupImageList()
        setupTextWatcher()
        setupMediaButtons()
        setupPostButton()
        setupUpdateButton()

        // Needs a current account; a null account throws here.
        ImageLoader.loadAvatar(account!!.avatar, pic, account.id.toLong(), 400.0f)

        setupPostSettings()
        refreshGroupName()
        setupPostOptions()
        setupGifButton()
        setupLiveButton()
        mediaPicker = MentionsControllerFactory().create(activity as Context, viewContainer,
                requireActivity().supportFragmentManager, postMessageText)

        // Edit mode hides the bottom media bar, fills in the saved text and puts the cursor at its
        // end, so originalText must be set when editing; only create mode attaches the link
        // preview to the input.
        if (actionType == ActionType.EDIT && screenType === ScreenType.POST) {
            bottomActionWrap.visibility = View.GONE
            postMessageText.setText(originalText)
            postMessageText.setSelection(originalText!!.length)
        } else {
            previewCardLoader.attachPreview(linkPreview)
            previewCardLoader.attachInput(postMessageText)
        }

        updateUiState()

        imageAdapter.setStartPadding(imageContainer.paddingLeft)
        // The block registered on loadingChanges refreshes the buttons, because hasPreview depends
        // on the loader's card.
        previewCardLoader.loadingChanges().x {
            refreshPostButtons()
        }

        // A launch-time stream becomes the first media item and marks the options as video;
        // postOptions already exists at this point because setupPostSettings has run.
        if (liveStreamId != null) {
            imageAdapter.addItem(MediaItem.LiveStream(liveStreamId!!))
            imageContainer.visibility = View.VISIBLE
            updateMediaButtons()
            refreshPostButtons()

            postOptions?.mediaType = PostRequestOptionsDto.MediaType.Video
        }
    }

    override fun focusInput() {
        showKeyboard()
    }

    private fun setupImageList() {
        imageContainer.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        imageContainer.adapter = imageAdapter
    }

    private fun setupTextWatcher() {
        postMessageText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                refreshPostButtons()
            }
        })
    }

    private fun setupPostButton() {
        refreshPostButtons()
        // Offline clicks only show a toast, and clicks with no non-blank text, no media and no
        // preview do nothing, even while the button is enabled.
        postButton.setOnClickListener {
            if (network.isOnline()) {
                if (hasMessageText || hasMedia || hasPreview) {
                    // Input is disabled and the loader shown before the request starts, so the
                    // same post cannot be sent again while it runs.
                    setEnabledState(false)

                    // Text is captured before any asynchronous work and is reused below as the
                    // created post's content.
                    val message = postMessageText.editableText.toString()

                    loader.visibility = View.VISIBLE

                    // The media type defaults to None before create when none was set; a type set
                    // while picking media is kept.
                    postOptions!!.mediaType = postOptions!!.mediaType ?: PostRequestOptionsDto.MediaType.None

                    // Marks the post as pending so that handleBack may open the target wall once
                    // it finishes.
                    postPending = true
                    // Builds upload descriptors from the adapter items in order; any item type
                    // other than GIF, image, video or live stream maps to null and is dropped by
                    // mapNotNullTo.
                    disposables.c(j.c.e_2.x(Callable<MutableList<UploadMediaFile>> {
                        val mediaFiles: ArrayList<UploadMediaFile> = ArrayList()
                        imageAdapter.items().mapNotNullTo(mediaFiles) {
                            when (it) {
                                is MediaItem.Gif -> UploadMediaFile.createGif(it.id())
                                is MediaItem.Image -> UploadMediaFile.createImage(it.path()) { it.imageInfo() }
                                is MediaItem.Video -> UploadMediaFile.createVideo(File(it.path()))
                                is MediaItem.LiveStream -> UploadMediaFile.createLiveStream(it.streamId())
                                else -> null
                            }
                        }
                        return@Callable mediaFiles
                    })
                            .t { files: MutableList<UploadMediaFile> ->
                                postsRepository.createPost(
                                        postOptions!!,
                                        message,
                                        postMentions,
                                        previewCardUrl,
                                        files, object : UploadProgressListener {
                                    // Upload progress reported by the repository is copied
                                    // directly into the progress bar.
                                    override fun onProgress(progress: Int) {
                                        progressBar.progress = progress
                                    }
                                },
                                        group
                                )
                            }
                            .Q(j.c.q.a.b())
                            .F(j.c.j.b.a.a())
                            .M { basicErrorPostB ->
                                basicErrorPostB.fold({ error -> showUploadError(error) }) { post ->
                                    postTracker.setMediaType(resolveMediaType(post, memeEnabled))
                                    // On success, the tracked media type comes from
                                    // resolveMediaType applied to the returned post and the meme
                                    // flag.
                                    postTracker.track()

                                    // The posted wall is stored as the last wall, which the one
                                    // feed picks up next time; the returned post then gets the
                                    // group, a local publish time and the sent text before
                                    // PostCreatedEvent is sent.
                                    localDataStorage.saveLastWall(postOptions!!.wall!!)
                                    post.setGroup(group)
                                    post.setPublishedAt(DateTime.now())
                                    post.setContent(message)
                                    EventBus.post(PostCreatedEvent(post))

                                    // handleBack runs with postPending set, so a post made from
                                    // the one feed or to a changed wall opens that wall.
                                    handleBack()
                                }
                            })

                }

            } else {
                ErrorToast(activity).showNoConnection()
            }
        }
    }

    private fun updateUiState() {
        // Mentions, and hashtags when config enables them, are set up with the shared mention list
        // and post ID.
        mediaPicker!!.setupMentions(postMentions, postId)
        if (config.areHashtagsEnabled) {
            mediaPicker!!.setupHashtags(postMentions, postId)
        }
        // Uses the untrimmed text, so whitespace alone enables the button until refreshPostButtons
        // applies the trimmed check.
        postButton.isEnabled = postMessageText.text.toString().isNotEmpty()
    }

    /**
     * Chooses one tracked type by priority: meme, then GIF, video, image, otherwise None; for
     * example, a post with both a GIF and an image is tracked as GIF.
     */
    fun resolveMediaType(post: Post, isMeme: Boolean): PostTracker.MediaType {
        var mediaType = PostTracker.MediaType.None
        if (isMeme) {
            mediaType = PostTracker.MediaType.Meme
        } else if (post.hasGif()) {
            mediaType = PostTracker.MediaType.GIF
        } else if (post.hasVideo()) {
            mediaType = PostTracker.MediaType.Video
        } else if (post.hasImage()) {
            mediaType = PostTracker.MediaType.Photo
        }
        return mediaType
    }

    private fun setupUpdateButton() {
        saveButton.setOnClickListener {
            val content = postMessageText.text.toString()
            // Sends the current text with the option flags and wall from postOptions and the
            // mention list, so postOptions must exist when the button is clicked.
            val updatePostRequest = UpdatePostRequest(content, postOptions!!.subscriberOnly, postOptions!!.sharingDisabled, postOptions!!.wall, postMentions)
            postPending = true
            setEnabledState(false)

            // The update targets postId in string form and carries the theme text colour.
            disposables.c(postsRepository.updatePost(postId.toString(), updatePostRequest, postTextColor)
                    .Q(j.c.q.a.b())
                    .F(j.c.j.b.a.a())
                    .M { basicErrorUpdatePostResponseB ->
                        basicErrorUpdatePostResponseB.fold({ basicError -> setEnabledState(true) }) { updatePostResponse ->
                            if (updatePostResponse != null) {
                                val post = updatePostResponse.post
                                if (post != null) {
                                    EventBus.post(PostUpdatedEvent(post))
                                }
                            }

                            handleBack()
                        }
                    })
        }
    }

    private fun setupPostOptions() {
        val account = accountRepository.currentAccount()
        // Admin of the selected group, a moderator outside comment screens, or an elevated or
        // artist account in an artist group; all three are false without a current account, and
        // the group checks stay false until refreshGroupName finds a group.
        val isAdmin = account != null && group?.userRole === UserRole.ADMIN
        val isArtistGroup = account != null && (account.hasElevatedRole
                || account.roleType === RoleType.ARTIST) && group != null && group!!.isArtistGroup
        val canDelete = account != null && account.canModerate && screenType !== ScreenType.COMMENT

        // Any one of the three roles shows the cogwheel; with none of them it is removed from the
        // layout.
        if (isAdmin || canDelete || isArtistGroup) {
            cogwheelButton.visibility = View.VISIBLE
        } else {
            cogwheelButton.visibility = View.GONE
        }

        // A new dialog is built on each call with the current postOptions, so running this again
        // after a group change updates the role flags; edits from the dialog replace postOptions
        // and refresh the group name.
        optionsDialog = PostOptionsDialog.newInstance(postOptions, canDelete, isAdmin, isArtistGroup)
        optionsDialog!!.setOnOptionsChangedListener(object : PostOptionsDialog.OnOptionsChangedListener {
            override fun onOptionsChanged(postOptions: PostRequestOptionsDto) {
                this@PostOnWallFragment.postOptions = postOptions
                this@PostOnWallFragment.refreshGroupName()
            }
        })

        cogwheelButton.setOnClickListener { optionsDialog!!.f1(childFragmentManager, PostOptionsDialog::class.java.simpleName) }

    }

    private fun setupPostSettings() {
        // postOptions is created here from groupKey, which must be non-null, and from the
        // fragment's current mediaType; the three boolean flags are fixed at these values until
        // the options dialog changes them.
        postOptions = PostRequestOptionsDto(groupKey!!, false, false, true, mediaType)
        val account = accountRepository.currentAccount()
        // Needs a current account.
        val hasMultipleGroups = account!!.selectableGroups.size > 1
        postSettingsButton.setOnClickListener {
            val group = accountRepository.currentAccount()!!.findGroup(postOptions!!.wall!!)
            ProfileEventSender(requireActivity()).selectGroup(group!!)
        }

        // With more than one selectable group the arrow is shown and the listener set above is
        // replaced by one that selects the group through the activity's ProfileEventSender;
        // otherwise the first listener stays.
        if (hasMultipleGroups) {
            groupArrow.visibility = View.VISIBLE
            postSettingsButton.setOnClickListener {
                val group = accountRepository.currentAccount()!!.findGroup(postOptions!!.wall!!)
                (activity as BaseActionBarActivity).profileEventSender().selectGroup(group!!)
            }
        } else {
            groupArrow.visibility = View.GONE
        }

        // Editing hides the wall selector; creating always shows it.
        if (actionType == ActionType.EDIT) {
            postSettingsButton.visibility = View.GONE
        } else {
            postSettingsButton.visibility = View.VISIBLE
        }
    }

    private fun setupGifButton() {
        // Hidden by default and shown only when config enables GIF uploads.
        addGifButton.visibility = View.GONE
        if (config.isGifUploadEnabled) {
            addGifButton.visibility = View.VISIBLE
            addGifButton.setOnClickListener(DelegatingClickListener(View.OnClickListener {
                if (!network.isOnline()) {
                    ErrorToast(activity).showNoConnection()
                    return@OnClickListener
                }
                // With media already attached, the user must confirm a warning dialog before the
                // GIF picker opens; with no media it opens directly.
                if (imageAdapter.hasItems()) {
                    val action = ConfirmAction(getString(R.string.replace), View.OnClickListener { openGiphyPicker() })
                    DialogManager.showWarning(requireContext(), getString(R.string.warning), getString(R.string.warning_replace_post_media), confirmAction = action)
                } else {
                    openGiphyPicker()
                }
            }))
        }
    }

    private fun setupLiveButton() {
        // Hidden by default and shown only for accounts that can go live.
        goLiveButton.visibility = View.GONE
        val account = accountRepository.currentAccount()
        if (account != null && account.canGoLive) {
            goLiveButton.visibility = View.VISIBLE
            goLiveButton.setOnClickListener { hideKeyboard()

                // The broadcast start is posted to the text field's message queue, so it runs
                // after this click handler returns and after the keyboard hide request.
                postMessageText.post {
                    ArtistBroadcastActivity2.startBroadcast(postOptions!!.wall, this@PostOnWallFragment, liveStreamRepository)
                } }
        }
    }

    fun showUploadError(error: BasicError) {
        loader.visibility = View.INVISIBLE
        // Error code 500 shows the server error text and every other code the generic posting
        // error; the controls are re-enabled afterwards so the user can retry.
        if (error.errorCode == 500) {
            ErrorToast(activity).show(getString(R.string.server_error_try_again_later))
        } else {
            ErrorToast(activity).show(getString(R.string.error_posting))
        }
        setEnabledState(true)
    }

    private fun setupMediaButtons() {
        // Each media button dismisses the mention controller before opening its picker;
        // DelegatingClickListener only forwards the click.
        addFromGallery.visibility = View.VISIBLE
        addFromGallery.setOnClickListener(DelegatingClickListener(View.OnClickListener {
            mediaPicker!!.dismiss()
            openGalleryPicker()
        }))

        addFromCamera.visibility = View.VISIBLE
        addFromCamera.setOnClickListener(DelegatingClickListener(View.OnClickListener {
            mediaPicker!!.dismiss()
            openCameraPicker()
        }))
    }

    /**
     * Opens the media picker dialog with the camera flag; the instance is kept in mediaDialog so
     * that onActivityResult can read its outputPath.
     */
    private fun openCameraPicker() {
        hideKeyboard()
        val ft = requireActivity().supportFragmentManager.beginTransaction()
        mediaDialog = MediaPickerFragment.newInstance()
        val bundle = Bundle()
        bundle.putBoolean("pick_camera", true)
        mediaDialog!!.arguments = bundle
        mediaDialog!!.show(ft, "media_dialog")
    }

    /**
     * Same dialog as the camera picker, but flagged for the gallery.
     */
    private fun openGalleryPicker() {
        hideKeyboard()
        val ft = requireActivity().supportFragmentManager.beginTransaction()
        mediaDialog = MediaPickerFragment.newInstance()
        val bundle = Bundle()
        bundle.putBoolean("pick_gallery", true)
        mediaDialog!!.arguments = bundle
        mediaDialog!!.show(ft, "media_dialog")
    }

    fun hideKeyboard() {
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(postMessageText.windowToken, 0)
    }

    private fun showKeyboard() {
        postMessageText.requestFocus()
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(postMessageText, InputMethodManager.SHOW_FORCED)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results are handled; any exception in the branches, such as a null data
        // where it is dereferenced, is printed and skips the remaining updates below.
        if (resultCode == Activity.RESULT_OK) {
            try {
                // The media list is made visible for every successful result, group selection
                // included.
                imageContainer.visibility = View.VISIBLE
                var group: Group?
                when (ActivityRequest.fromCode(requestCode)) {
                    ActivityRequest.SELECT_GROUP -> {
                        // A group from the GROUP extra replaces the wall in postOptions, after
                        // which the group name and option role flags are recomputed for it; a
                        // missing group or key leaves the wall unchanged.
                        group = if (data != null && data.extras != null)
                            data.extras!!.getParcelable<Group>("GROUP")
                        else
                            null
                        if (group != null) {
                            val wallUrl = group.key
                            if (wallUrl != null) {
                                postOptions?.wall = wallUrl
                                refreshGroupName()
                                setupPostOptions()
                            }
                        }
                    }
                    ActivityRequest.PICK_GIPHY -> {
                        val result: GifResult = data!!.getParcelableExtra(GIPHY_PARCELABLE_KEY)
                        if (result != null) {
                            val id = result.id
                            val image = result.image
                            // A missing image URL becomes an empty string, and the GIF item is
                            // still added.
                            val url = image ?: ""
                            imageAdapter.addItem(MediaItem.Gif(id, url))
                        }
                    }
                    ActivityRequest.PICK_MEDIA -> {
                        // The selected URI is resolved only while the fragment has a context;
                        // without one, fileName is null.
                        val fileName: Uri? = if (context != null) {
                            UriResolver.resolve(context!!, data!!.data?.toString())
                        } else {
                            null
                        }

                        val clipData: ClipData? = data?.clipData

                        // A single pick arrives as data with no clip items and becomes one image;
                        // a multi-pick arrives as clipData.
                        if (fileName != null && (clipData == null || clipData.itemCount < 1)) {
                            imageAdapter.addItem(MediaItem.Image(requireActivity(), fileName.toString()))
                        } else if (clipData != null) {
                            val alreadyLoaded = if (imageAdapter.hasItems()) imageAdapter.itemCount else 0
                            // The toast only warns; the loop below still adds items up to the
                            // limit of five.
                            if (alreadyLoaded + clipData.itemCount > 5) {
                                ErrorToast(requireActivity()).show(getString(R.string.error_posting_too_many_assets))
                            }
                            val lastValue = clipData.itemCount - 1
                            var i = 0
                            // Walks indices 0 to lastValue, stopping when the adapter holds five
                            // items or after the last clip item; for example, 3 loaded items and 4
                            // picked give the toast, indices 0 and 1 are added to reach 5, and
                            // index 2 stops the loop.
                            while (lastValue >= 0) {
                                if (imageAdapter.itemCount != 5) {
                                    val file = clipData.getItemAt(i).uri
                                    imageAdapter.addItem(MediaItem.Image(requireActivity(), file.toString()))
                                } else {
                                    break
                                }
                                if (i == lastValue) {
                                    break
                                }
                                i++
                            }
                        }
                    }
                    ActivityRequest.PICK_VIDEO -> {
                        val videoLink = mediaDialog!!.outputPath
                        val video = MediaItem.Video(activity as Context, videoLink, "file://$videoLink")
                        if (video.isValid()) {
                            imageAdapter.addItem(video)
                        }
                    }
                    ActivityRequest.PICK_MEDIA_VIDEO -> {
                        // A gallery video sets the fragment's media type to video before the
                        // validity check, so the type is set even when the item is rejected.
                        mediaType = PostRequestOptionsDto.MediaType.Video
                        val realPath: Uri? = if (context != null) {
                            UriResolver.resolve(context!!, data!!.data?.toString())
                        } else {
                            null
                        }
                        val video = MediaItem.Video(activity as Context, null, "$realPath")
                        if (video.isValid()) {
                            imageAdapter.addItem(video)
                        }
                    }
                    ActivityRequest.PICK_CAMERA -> {
                        val imagePath = mediaDialog!!.outputPath
                        imageAdapter.addItem(MediaItem.Image(activity as Context, "file://$imagePath"))
                    }
                    ActivityRequest.STREAM_REQUEST -> {
                        // A stream result sets the video type and adds a stream item only when an
                        // ID came back.
                        mediaType = PostRequestOptionsDto.MediaType.Video
                        val id = data?.getStringExtra(ArtistBroadcastActivity2.streamIdExtra())

                        if (id != null) {
                            imageAdapter.addItem(MediaItem.LiveStream(id))
                        }
                    }
                    else -> {
                    }
                }

                updateMediaButtons()
                refreshPostButtons()

                // The fragment's mediaType is copied into postOptions after every handled result,
                // and the post button is then enabled regardless of content.
                postOptions!!.mediaType = mediaType
                postButton.isEnabled = true
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Enables the add media buttons while fewer than five items are attached, otherwise disables them
     */
    fun updateMediaButtons() {
        // When enabled the icons use the theme's post tint; at the limit they switch to a fixed
        // half-opacity grey.
        if (imageAdapter.itemCount < 5) {
            addFromCamera.isEnabled = true
            addFromCamera.setColorFilter(ColorTheme.of(this@PostOnWallFragment).colorFor("post_tint"))
            addFromGallery.isEnabled = true
            addFromGallery.setColorFilter(ColorTheme.of(this@PostOnWallFragment).colorFor("post_tint"))
        } else {
            addFromCamera.isEnabled = false
            addFromCamera.setColorFilter(resources.getColor(R.color.fixed_color_grey_80_opacity_50))
            addFromGallery.isEnabled = false
            addFromGallery.setColorFilter(resources.getColor(R.color.fixed_color_grey_80_opacity_50))
        }
    }

    /**
     * Enables or disables the post button
     */
    private fun refreshPostButton() {
        postButton.isEnabled = hasMessageText || hasMedia || hasPreview
    }

    /**
     * Enables or disables the save button
     */
    private fun refreshSaveButton() {
        // && binds tighter than ||, so the button needs changed non-blank text, or any media, or a
        // preview; for example, unchanged "hi" with no media or preview leaves it disabled.
        saveButton.isEnabled = hasMessageText && messageChanged || hasMedia || hasPreview
    }

    private fun refreshPostButtons() {
        // Called on every text, media, preview and resume change so that both buttons follow the
        // same content checks.
        refreshPostButton()
        refreshSaveButton()
    }

    private fun confirmCancel() {
        // Ignores repeat calls while a dialog is already open.
        if (cancelDialogShowing) return
        cancelDialogShowing = true

        val title: String
        val message: String
        // A new post shows no title; without a context the strings fall back to empty.
        if (originalText == null) {
            title = ""
            message = context?.resources?.getString(R.string.cancel_post_dialog_text) ?: ""
        } else {
            title = context?.resources?.getString(R.string.cancel_post_edit_dialog_title) ?: ""
            message = context?.resources?.getString(R.string.cancel_post_edit_dialog_text) ?: ""
        }

        // Yes leaves through handleBack; No clears exiting so that later back presses ask again.
        val okAction = ConfirmAction("Yes", View.OnClickListener {
            cancelDialogShowing = false
            handleBack()
        })

        val cancelAction = ConfirmAction("No", View.OnClickListener {
            cancelDialogShowing = false
            exiting = false
        })

        DialogManager.showConfirmation(requireContext(), title, message, cancelAction, okAction)
    }

    override fun handleBackPressed(): Boolean {

        if (exiting) {
            return super.handleBackPressed()
        }

        // With the keyboard up it is hidden and the user always confirms; otherwise a new post
        // always confirms, even when empty, an unchanged edit goes straight to the base handling,
        // and a changed edit confirms. Returning true consumes the press.
        if (keyboardWatcher!!.isKeyboardVisible()) {
            hideKeyboard()
            confirmCancel()
        } else {
            if (originalText == null) {
                confirmCancel()
            } else if (postMessageText.text.toString() == originalText) {
                return super.handleBackPressed()
            } else {
                confirmCancel()
            }
        }
        return true
    }

    private fun refreshGroupName() {
        val account = accountRepository.currentAccount()
        // Needs a current account and postOptions; the group field is updated even when no group
        // is found, while the shown name is then kept.
        val group = account!!.findGroup(postOptions!!.wall)
        this.group = group
        if (group != null) {
            groupName.text = group.name
        }
    }

    fun handleBack() {
        // In the one feed, or when the wall differs from the launch wall, a pending post opens
        // that wall instead of going back.
        if (oneFeed || groupKey != postOptions?.wall) {
            if (postPending) {
                openGroupSelection()
                return
            }
        }

        // exiting is set before onBackPressed so that handleBackPressed defers to the base
        // handling instead of asking again.
        exiting = true
        val activity = activity
        activity?.onBackPressed()
    }

    private fun openGroupSelection() {
        exiting = true
        // Opening the wall also marks the screen as exiting.
        ProfileEventSender(requireActivity()).openWall(postOptions!!.wall)
    }

    /**
     * Simple implementation to delegate a call to another onClickListener implementation
     */
    inner class DelegatingClickListener(private val listener: View.OnClickListener) : View.OnClickListener {

        override fun onClick(view: View) {
            listener.onClick(view)
        }
    }

    private fun openGiphyPicker() {
        mediaPicker!!.dismiss()
        // The PICK_GIPHY ordinal is the request code that onActivityResult passes to
        // ActivityRequest.fromCode.
        startActivityForResult(Intent(activity, GiphyActivity::class.java),
                ActivityRequest.PICK_GIPHY.ordinal)
    }

    private fun setEnabledState(enabled: Boolean) {
        // Toggles the save and post buttons, both add-media buttons and the text field; the GIF,
        // live and cogwheel buttons are left as they are.
        saveButton.isEnabled = enabled
        postButton.isEnabled = enabled

        addFromCamera.isEnabled = enabled
        addFromGallery.isEnabled = enabled
        postMessageText.isEnabled = enabled
    }

    companion object {

        // Argument keys
        private val ARG_KEY_SCREEN_TYPE = "screenType"
        /**
         * These values must match the literal keys that onCreate reads.
         */
        private val ARG_KEY_ACTION_TYPE = "actionType"
        private val ARG_KEY_POST_ID = "postId"
        private val ARG_KEY_POST_TEXT = "postText"
        private val ARG_KEY_GROUP = "groupKey"
        private val ARG_KEY_POST_MENTIONS = "post_mentions"
        private val ARG_KEY_ONE_FEED = "oneFeed"
        private val ARG_KEY_LIVE_STREAM_ID = "live_Stream_id"

        /**
         * Extra key read from the GIPHY result in onActivityResult.
         */
        val GIPHY_PARCELABLE_KEY = "GIPHY_PARCELABLE"

        /**
         * Returns true if the file exists at the given path
         */
        fun fileExists(path: String): Boolean {
            return fileExists(File(path))
        }

        /**
         * Returns true if the given file exists
         */
        fun fileExists(file: File): Boolean {
            return file.exists()
        }

        fun resolveFilePath(str: String?, strUri: String?, context: Context): String? {
            val uri: Uri
            var cursor: Cursor? = null
            val column = "_data"
            var imagePath: String? = null
            var projection: Array<String>? = null
            var uri2: Uri? = null
            var selection: String? = null
            var selectionArgs: Array<String>? = null
            var wholeID: String? = null
            uri = Uri.parse(strUri)
            // Checks run in this order because media document URIs are content URIs too and would
            // otherwise match the plain "content" test; all tests are lowercase substring matches.
            if (uri.toString().toLowerCase(Locale.getDefault()).contains("providers.media.document")) {
                wholeID = DocumentsContract.getDocumentId(uri)
                // The document ID is split on ":" and its second part becomes the row ID; for
                // example "video:42" gives "42", which is looked up in the external video store.
                val id = wholeID!!.split(":").toTypedArray()[1]
                projection = arrayOf(column)
                uri2 = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                selection = "_id=?"
                selectionArgs = arrayOf(id)
                cursor = context.contentResolver.query(uri2, projection, selection, selectionArgs, null)
                // The path stays null when the query returns no cursor or no row.
                if (cursor != null) {
                    val columnIndex = cursor.getColumnIndex(projection[0])
                    if (cursor.moveToFirst()) {
                        imagePath = cursor.getString(columnIndex)
                    }
                }
                cursor?.close()
            } else if (uri.toString().toLowerCase(Locale.getDefault()).contains("content")) {
                // Other content URIs go through FileUtils, file URIs use their path part, and
                // anything else returns str unchanged.
                imagePath = FileUtils.getPath(context, uri)
            } else if (uri.toString().toLowerCase(Locale.getDefault()).contains("file://")) {
                imagePath = uri.path
            } else {
                imagePath = str
            }
            return imagePath
        }

        /**
         * Creates and returns bundle for this fragment
         *
         * @param groupKey       The identifier of the group into which the post will be posted
         * @param screenType     The type of screen on which this action was triggered
         * @param actionType     The type of action we wish to perform
         * @param postId         The ID of the post we are editing
         * @param postText       The text of the post we are editing
         * @param oneFeed        Whether the fragment was opened from the one feed
         * @param liveStreamId   The ID of the live stream that is required to be associated with this post
         * @return A bundle set up correctly for use by this fragment
         */
        fun createArguments(groupKey: String?,
                            screenType: ScreenType?,
                            actionType: ActionType?,
                            postId: Long,
                            postText: String?,
                            oneFeed: Boolean,
                            offset: Int,
                            total: Int,
                            liveStreamId: String?,
                            mentions: List<Long>?): Bundle {
            val args = Bundle()

            groupKey?.let { args.putString(ARG_KEY_GROUP, it) }
            screenType?.let { args.putSerializable(ARG_KEY_SCREEN_TYPE, it) }
            actionType?.let { args.putSerializable(ARG_KEY_ACTION_TYPE, it) }

            // A negative ID is not stored, so onCreate keeps its default of 0.
            if (postId >= 0) {
                args.putLong(ARG_KEY_POST_ID, postId)
            }

            if (postText != null) {
                args.putString(ARG_KEY_POST_TEXT, postText)
            }

            mentions?.let { it ->
                args.putLongArray(ARG_KEY_POST_MENTIONS, it.toLongArray())
            }

            // Offset and total go under BaseFragment's keys; oneFeed is always stored, while the
            // other values are stored only when non-null.
            args.putInt(BaseFragment.offsetArgKey(), offset)
            args.putInt(BaseFragment.totalArgKey(), total)
            args.putBoolean(ARG_KEY_ONE_FEED, oneFeed)
            liveStreamId?.let {
                args.putString(ARG_KEY_LIVE_STREAM_ID, liveStreamId)
            }

            return args
        }
    }
}
