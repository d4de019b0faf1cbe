/*
 * Describes how a screen's toolbar should look and behave: its left icon, title, buttons, colour
 * keys, search icon and three-dots menu. Screens get an instance from the companion's factory
 * methods or from the nested subclasses. Most factories start from createBase or a bare
 * BlankSettings and overwrite a few fields inside apply. The subclasses' init blocks call
 * initStandard before setting their own fields. All fields stay mutable, equals and hashCode
 * compare only a subset of them, and bindThreeDots wires the menu button from threeDotsMode.
 */
package app.actionbar

import android.content.Context
import android.view.View
import android.widget.ImageView
import uk.co.valroro.actionbar.LeftIconMode
import uk.co.valroro.dadaf.R

/**
 * Every nested subclass calls this constructor with no arguments, so these defaults are where each
 * instance starts. leftIconMode, title and showInfoIcon are plain parameters that seed the open
 * properties declared further down, so subclasses can override them. Visibility fields hold View
 * constants such as GONE and VISIBLE; colour fields hold string keys, not resource ids.
 */
abstract class ActionBarSettings(
    leftIconMode: LeftIconMode = LeftIconMode.BACK,
    title: String? = null,
    showInfoIcon: Boolean = false,
    var toolBarEnabled: Boolean = true,
    var toolBarPostButtonVisibility: Int = View.GONE,
    var toolbarShadowVisibility: Int = View.VISIBLE,
    var searchViewVisiblity: Int = View.GONE,
    var searchFiltersButtonVisibility: Int = View.GONE,
    var toolBarBackgroundColourId: String = "top_bar_background",
    var toolBarTextColourId: String = "top_bar_text",
    var toolBarArrowdColourId: String = "top_bar_text",
    var toolbarTitleType: TitleType = TitleType.FORCE_TEXT,
    val toolbarImageId: Int = R.drawable.ref_actionbar_artist_logo,
    var showSaveButton: Boolean = false,
    var showEditProfileButton: Boolean = false,
    var showNextButton: Boolean = false,
    var showApplyButton: Boolean = false,
    var threeDotsMode: ThreeDotsMode = ThreeDotsMode.NONE,
    var searchIconMode: ContentType = ContentType.NONE,
    var followUnfollowButton: FollowState = FollowState(FollowState.FollowAction.NONE, ""),
    var showCog: Boolean = false
) {

    /**
     * The companion is named, so its members are reachable as ActionBarSettings.create() and
     * similar; each factory builds a fresh instance, so callers may change the result freely.
     */
    companion object Factory {
        /** The factory, under the name the screens use. */
        val FACTORY: Factory
            get() = this

        /**
         * initStandard, createToolbar, createDefault(Boolean) and create(Boolean) all forward to
         * createBase unchanged, so for the same flag they yield equal settings.
         */
        fun initStandard(searchIcon: Boolean) = createBase(searchIcon)

        fun createToolbar(searchIcon: Boolean) = createBase(searchIcon)

        /**
         * defaultSettings, create() and createDefault() all mean createBase(false): no left icon,
         * no search icon and an empty title.
         */
        fun defaultSettings() = createBase(false)

        fun create() = defaultSettings()

        fun createDefault() = defaultSettings()

        fun createDefault(searchIcon: Boolean) = createBase(searchIcon)

        fun create(searchIcon: Boolean) = createBase(searchIcon)

        /**
         * Delegates to createIconSettings, which, unlike createBase, leaves the title null and
         * asks for the image-first title type.
         */
        fun create(leftIconMode: LeftIconMode, searchIconType: ContentType) = createIconSettings(leftIconMode, searchIconType)

        /** The default settings with the given title; a null title keeps the empty one. */
        fun create(title: String?): ActionBarSettings = createBase(false).apply {
            if (title != null) {
                this.title = title
            }
        }

        /**
         * Built on a bare BlankSettings, so the title stays null; setting toolBarEnabled to false
         * happens in no other factory in this class.
         */
        fun createEmpty(): ActionBarSettings {
            return BlankSettings().apply {
                toolBarBackgroundColourId = "top_bar_background"
                toolBarArrowdColourId = "post_background"
                leftIconMode = LeftIconMode.BACK
                searchIconMode = ContentType.NONE
                toolBarEnabled = false
            }
        }

        /**
         * No left icon and an image-first title over a null title; the save button, menu and
         * search icon are set to the same values the constructor already gives.
         */
        fun createBlankNoSave(): ActionBarSettings {
            return BlankSettings().apply {
                toolBarBackgroundColourId = "top_bar_background"
                leftIconMode = LeftIconMode.NONE
                toolbarTitleType = TitleType.TRY_IMAGE_FIRST
                threeDotsMode = ThreeDotsMode.NONE
                searchIconMode = ContentType.NONE
                showSaveButton = false
            }
        }

        /**
         * Same as createBase(false) but with a back arrow and an image-first title; the title
         * remains the empty string.
         */
        fun createBackImageFirst(): ActionBarSettings {
            return createBase(false).apply {
                leftIconMode = LeftIconMode.BACK
                toolbarTitleType = TitleType.TRY_IMAGE_FIRST
            }
        }

        /**
         * The only factory that makes searchViewVisiblity VISIBLE, while the search icon stays
         * NONE and the title stays null.
         */
        fun createNoSearchViews(): ActionBarSettings {
            return BlankSettings().apply {
                toolBarBackgroundColourId = "top_bar_background"
                leftIconMode = LeftIconMode.BACK
                showSaveButton = false
                threeDotsMode = ThreeDotsMode.NONE
                searchIconMode = ContentType.NONE
                searchViewVisiblity = View.VISIBLE
            }
        }

        fun createNoIconImageFirst(): ActionBarSettings {
            return createBase(false).apply {
                leftIconMode = LeftIconMode.NONE
                title = ""
                toolbarTitleType = TitleType.TRY_IMAGE_FIRST
            }
        }

        /** A bar with a back arrow and the given title. */
        fun withTitle(title: String?): ActionBarSettings = TitleSettings(title)

        /** A post's comments screen: the bar with the post's title. */
        fun forTitle(title: String?): ActionBarSettings = TitleSettings(title)

        /** The groups tab's bar: top level, with the search icon and the logo first. */
        fun forGroups(): ActionBarSettings = createSearchImageFirst()

        /**
         * createBase(true) gives HASHTAG search and only the title type changes here; forGroups
         * returns exactly this.
         */
        fun createSearchImageFirst(): ActionBarSettings {
            return createBase(true).apply {
                toolbarTitleType = TitleType.TRY_IMAGE_FIRST
            }
        }

        /**
         * searchIconMode ends as NONE, replacing the HASHTAG that createBase(true) set.
         * useCloseButton true gives CLOSE, and false gives BACK.
         */
        fun createTitled(title: String, useCloseButton: Boolean): ActionBarSettings {
            return createBase(true).apply {
                this.title = title
                showInfoIcon = false
                searchIconMode = ContentType.NONE
                toolBarBackgroundColourId = "post_background"
                toolBarArrowdColourId = "post_text"
                toolBarTextColourId = "post_text"
                leftIconMode = if (useCloseButton) {
                    LeftIconMode.CLOSE
                } else {
                    LeftIconMode.BACK
                }
            }
        }

        /**
         * Post-coloured bar with a back arrow; it differs from createPost in the post button (GONE
         * here, VISIBLE there) and in showing the save button.
         */
        fun createPostHidden(title: String?): ActionBarSettings {
            return createBase(true).apply {
                this.title = title
                toolBarPostButtonVisibility = View.GONE
                toolBarBackgroundColourId = "post_background"
                toolBarArrowdColourId = "post_text"
                toolBarTextColourId = "post_text"
                showInfoIcon = false
                searchIconMode = ContentType.NONE
                leftIconMode = LeftIconMode.BACK
                showSaveButton = true
            }
        }

        /**
         * The common starting point for most factories. It resets the colour key, left icon, save
         * button, menu and search icon, and it sets the title to "" rather than leaving it null.
         * For example, createBase(true) gives searchIconMode HASHTAG and createBase(false) gives
         * NONE. Fields it does not touch keep the constructor defaults, such as toolbarTitleType
         * FORCE_TEXT.
         */
        fun createBase(searchIcon: Boolean): ActionBarSettings {
            return BlankSettings().apply {
                toolBarBackgroundColourId = "top_bar_background"
                leftIconMode = LeftIconMode.NONE
                showSaveButton = false
                threeDotsMode = ThreeDotsMode.NONE
                if (searchIcon) {
                    searchIconMode = ContentType.HASHTAG
                } else {
                    searchIconMode = ContentType.NONE
                }
                // equals compares titles, so an empty title and a null one make otherwise equal
                // settings unequal.
                title = ""
            }
        }

        /**
         * Needs a Context only to read the title from string resources. Otherwise it gives a close
         * icon, post colour keys and the arrow on the "post_detail" key.
         */
        fun createInviteFriends(context: Context): ActionBarSettings {
            val inviteFriendsTitle = context.getString(R.string.invite_firends_fragment_title)
            return createBase(false).apply {
                title = inviteFriendsTitle
                leftIconMode = LeftIconMode.CLOSE
                showSaveButton = false
                toolBarBackgroundColourId = "post_background"
                toolBarTextColourId = "post_text"
                toolBarArrowdColourId = "post_detail"
                toolbarShadowVisibility = View.VISIBLE
            }
        }

        /**
         * Text-only title with no left icon or search. FORCE_TEXT and showInfoIcon false match
         * values already in place, so the result equals createBase(false) with this title.
         */
        fun createForceText(title: String): ActionBarSettings {
            return createBase(false).apply {
                this.title = title
                showInfoIcon = false
                searchIconMode = ContentType.NONE
                leftIconMode = LeftIconMode.NONE
                toolbarTitleType = TitleType.FORCE_TEXT
            }
        }

        /**
         * Back arrow and post colour keys. A null title leaves createBase's "" in place, whereas
         * createPost stores the null. Unlike createPost, it leaves the post button GONE.
         */
        fun createPostOptional(title: String?): ActionBarSettings {
            return createBase(false).apply {
                leftIconMode = LeftIconMode.BACK
                toolBarBackgroundColourId = "post_background"
                toolBarArrowdColourId = "post_text"
                toolBarTextColourId = "post_text"
                if (title != null) {
                    this.title = title
                }
            }
        }

        /**
         * Post-coloured bar with the post button shown; the HASHTAG from createBase(true) is
         * replaced by NONE.
         */
        fun createPost(title: String?): ActionBarSettings {
            return createBase(true).apply {
                this.title = title
                toolBarPostButtonVisibility = View.VISIBLE
                toolBarBackgroundColourId = "post_background"
                toolBarArrowdColourId = "post_text"
                toolBarTextColourId = "post_text"
                showInfoIcon = false
                searchIconMode = ContentType.NONE
                leftIconMode = LeftIconMode.BACK
            }
        }

        /**
         * Close icon with post colour keys; searchIconMode ends as NONE, and a null title is
         * stored as null.
         */
        fun createSearchClose(title: String?): ActionBarSettings {
            return createBase(true).apply {
                this.title = title
                showInfoIcon = false
                searchIconMode = ContentType.NONE
                leftIconMode = LeftIconMode.CLOSE
                this.toolBarBackgroundColourId = "post_background"
                toolBarArrowdColourId = "post_text"
                toolBarTextColourId = "post_text"
            }
        }

        /**
         * Close icon, post colour keys and a save button. Compare createCloseWithTitle, which
         * starts from BlankSettings and shows no save button.
         */
        fun createCloseTitle(title: String): ActionBarSettings {
            return createBase(false).apply {
                this.title = title
                leftIconMode = LeftIconMode.CLOSE
                toolBarBackgroundColourId = "post_background"
                toolBarArrowdColourId = "post_text"
                toolBarTextColourId = "post_text"
                showSaveButton = true
            }
        }

        /**
         * Built from BlankSettings, so the title stays null. The left icon and search type come
         * straight from the arguments, and the title type is image-first.
         */
        fun createIconSettings(
            leftIconMode: LeftIconMode,
            searchIconType: ContentType
        ): ActionBarSettings {
            return BlankSettings().apply {
                toolBarBackgroundColourId = "top_bar_background"
                this.leftIconMode = leftIconMode
                showSaveButton = false
                threeDotsMode = ThreeDotsMode.NONE
                searchIconMode = searchIconType
                toolbarTitleType = TitleType.TRY_IMAGE_FIRST
            }
        }

        fun createCloseWithTitle(title: String): ActionBarSettings {
            return BlankSettings().apply {
                toolBarBackgroundColourId = "post_background"
                toolBarArrowdColourId = "post_text"
                toolBarTextColourId = "post_text"
                leftIconMode = LeftIconMode.CLOSE
                showSaveButton = false
                threeDotsMode = ThreeDotsMode.NONE
                searchIconMode = ContentType.NONE
                this.title = title
            }
        }

        /**
         * The title is a fixed English string; useArrow true gives BACK, and false gives NONE.
         */
        fun createMessages(useArrow: Boolean): ActionBarSettings {
            val title = "Messages"
            return BlankSettings().apply {
                toolBarBackgroundColourId = "top_bar_background"
                leftIconMode = if (useArrow) {
                    LeftIconMode.BACK
                } else {
                    LeftIconMode.NONE
                }
                showSaveButton = false
                threeDotsMode = ThreeDotsMode.NONE
                searchIconMode = ContentType.NONE
                this.title = title
                toolbarTitleType = TitleType.FORCE_TEXT
            }
        }

        /**
         * The only factory that sets showNextButton; it also uses a close icon and post colour
         * keys.
         */
        fun createNewMessage(): ActionBarSettings {
            val title = "New Message"
            return BlankSettings().apply {
                toolBarBackgroundColourId = "post_background"
                toolBarArrowdColourId = "post_text"
                toolBarTextColourId = "post_text"
                leftIconMode = LeftIconMode.CLOSE
                showNextButton = true
                threeDotsMode = ThreeDotsMode.NONE
                searchIconMode = ContentType.NONE
                this.title = title
            }
        }

        /**
         * Fixed English title with a back arrow; showCog and the background key match what
         * createBase already set.
         */
        fun createPushNotifications(): ActionBarSettings {
            val title = "Push Notifications"
            return createBase(false).apply {
                this.title = title
                leftIconMode = LeftIconMode.BACK
                showCog = false
                toolBarBackgroundColourId = "top_bar_background"
            }
        }

        /**
         * Sets the same fields as createPushNotifications; only the title text differs.
         */
        fun createSettings(): ActionBarSettings {
            val title = "Settings"
            return createBase(false).apply {
                this.title = title
                leftIconMode = LeftIconMode.BACK
                showCog = false
                toolBarBackgroundColourId = "top_bar_background"
            }
        }

        /**
         * Uses the "wall_background" colour key with no left icon; createWallBack adds a back
         * arrow and the "wall_text" arrow key.
         */
        fun createWallNoIcon(): ActionBarSettings {
            return createBase(false).apply {
                title = ""
                leftIconMode = LeftIconMode.NONE
                showCog = false
                toolBarBackgroundColourId = "wall_background"
            }
        }

        /**
         * Adds a back arrow to createBase(false). The title is stored as given, so null replaces
         * the empty string; loginSettings and signUpSettings call this with "".
         */
        fun createBackTitle(title: String?): ActionBarSettings {
            return createBase(false).apply {
                this.title = title
                leftIconMode = LeftIconMode.BACK
                showCog = false
            }
        }

        fun createWallBack(): ActionBarSettings {
            return createBase(false).apply {
                title = ""
                leftIconMode = LeftIconMode.BACK
                showCog = false
                toolBarBackgroundColourId = "wall_background"
                toolBarArrowdColourId = "wall_text"
            }
        }

        fun createUsernameClose(username: String?): ActionBarSettings {
            return createBase(false).apply {
                title = username.toString()
                leftIconMode = LeftIconMode.CLOSE
                toolBarBackgroundColourId = "post_background"
                toolBarArrowdColourId = "post_text"
                toolBarTextColourId = "post_text"
            }
        }

        /**
         * Back arrow with a FollowState built from FollowAction.NONE and an empty string, the same
         * arguments as the constructor default.
         */
        fun createFollowable(title: String?): ActionBarSettings {
            return createBase(false).apply {
                this.title = title
                leftIconMode = LeftIconMode.BACK
                followUnfollowButton = FollowState(FollowState.FollowAction.NONE, "")
            }
        }

        /** The log-in and sign-up forms' bars: a back arrow; the forms show their own titles. */
        fun loginSettings(): ActionBarSettings = createBackTitle("")

        /**
         * Identical to loginSettings: both return createBackTitle("").
         */
        fun signUpSettings(): ActionBarSettings = createBackTitle("")

        /**
         * The only factory that selects ThreeDotsMode.WEB_VIEW, for which bindThreeDots shows the
         * button without attaching a click listener.
         */
        fun createWebView(): ActionBarSettings {
            return createBase(false).apply {
                leftIconMode = LeftIconMode.BACK
                threeDotsMode = ThreeDotsMode.WEB_VIEW
                title = ""
                toolbarTitleType = TitleType.TRY_IMAGE_FIRST
            }
        }

    }

    /**
     * These are open and initialised from the constructor parameters so that subclasses can
     * replace them with their own backing fields; factories assign them inside apply like any
     * other field.
     */
    open var leftIconMode: LeftIconMode = leftIconMode
    open var title: String? = title
    open var showInfoIcon = showInfoIcon

    /**
     * Compares only seven fields: toolBarEnabled, the background colour key, left icon, title,
     * menu mode, search mode and follow button. Settings that differ only in buttons,
     * visibilities, text colours or title type count as equal. The type check is against
     * ActionBarSettings rather than the exact class, so instances of different subclasses can be
     * equal.
     */
    override fun equals(other: Any?): Boolean {

        if (this === other) return true
        if (other !is ActionBarSettings) return false

        if (toolBarEnabled != other.toolBarEnabled) return false
        if (toolBarBackgroundColourId != other.toolBarBackgroundColourId) return false
        if (leftIconMode != other.leftIconMode) return false
        if (title != other.title) return false
        if (threeDotsMode != other.threeDotsMode) return false
        if (searchIconMode != other.searchIconMode) return false
        if (followUnfollowButton != other.followUnfollowButton) return false

        return true
    }

    /**
     * Combines the same seven fields that equals compares, so equal settings hash equally. Each
     * step computes result = 31 * result + fieldHash, starting from toolBarEnabled's hash. For
     * example, Boolean true hashes to 1231, so the second step gives 31 * 1231 plus the colour
     * key's hash. A null title contributes 0.
     */
    override fun hashCode(): Int {
        var result = toolBarEnabled.hashCode()
        result = 31 * result + toolBarBackgroundColourId.hashCode()
        result = 31 * result + leftIconMode.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + threeDotsMode.hashCode()
        result = 31 * result + searchIconMode.hashCode()
        result = 31 * result + followUnfollowButton.hashCode()
        return result
    }

    /**
     * Lists more fields than equals compares, such as toolbarImageId and showSaveButton, so two
     * equal settings can print differently.
     */
    override fun toString(): String {
        return "ActionBarSettings(" +
                "toolBarEnabled=$toolBarEnabled, " +
                "toolBarBackgroundColourId='$toolBarBackgroundColourId', " +
                "toolbarImageId=$toolbarImageId, " +
                "leftIconMode=$leftIconMode, " +
                "title=$title, " +
                "showSaveButton=$showSaveButton, " +
                "showNextButton=$showNextButton, " +
                "threeDotsMode=$threeDotsMode, " +
                "searchIconMode=$searchIconMode, " +
                "followUnfollowButton=$followUnfollowButton, " +
                "showCog=$showCog, " +
                "showInfoIcon=$showInfoIcon" +
                ")"
    }


    /**
     * Applies threeDotsMode to the given button; a null button makes this do nothing. NONE hides
     * the button. The two profile modes show it and, on click, pass the button and a menu resource
     * to listener; a null listener makes the click do nothing. WEB_VIEW only makes the button
     * visible and sets no click listener here.
     */
    fun bindThreeDots(menuButton: ImageView?, listener: MenuListener?) {
        menuButton?.run {
            // The qualified this is needed because inside run the receiver is the ImageView, not
            // the settings.
            when (this@ActionBarSettings.threeDotsMode) {
                ThreeDotsMode.NONE -> visibility = View.GONE
                ThreeDotsMode.FRIEND_PROFILE -> {
                    visibility = View.VISIBLE
                    setOnClickListener {
                        listener?.showMenu(this, R.menu.friend_threedots_menu)
                    }
                }
                ThreeDotsMode.USER_PROFILE -> {
                    visibility = View.VISIBLE
                    setOnClickListener {
                        listener?.showMenu(this, R.menu.user_threedots_menu)
                    }
                }
                ThreeDotsMode.WEB_VIEW -> {
                    visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Adds nothing to the base class; it lets the factories instantiate the abstract class with
     * every constructor default, including a null title and a BACK left icon.
     */
    class BlankSettings : ActionBarSettings() {

    }

    /**
     * Close-icon bar with post colour keys; a null text falls back to the "Members" title.
     */
    class MembersSettings(private val text: String?) : ActionBarSettings() {
        init {
            initStandard(false)
            title = text ?: "Members"
            leftIconMode = LeftIconMode.CLOSE
            searchIconMode = ContentType.NONE
            toolBarBackgroundColourId = "post_background"
            toolBarArrowdColourId = "post_text"
            toolBarTextColourId = "post_text"
            showInfoIcon = false
        }
    }

    /**
     * Fixed-title filters bar that shows the apply button; no other code here sets
     * showApplyButton.
     */
    class MemberFiltersSettings() : ActionBarSettings() {
        init {
            initStandard(false)
            title = "Member filters"
            showApplyButton = true
            leftIconMode = LeftIconMode.CLOSE
            toolBarBackgroundColourId = "post_background"
            toolBarTextColourId = "post_text"
            toolBarArrowdColourId = "post_detail"
        }
    }

    /**
     * Back arrow with the search filters button made VISIBLE, the only place that field is
     * changed.
     */
    class MemberDirectorySettings() : ActionBarSettings() {
        init {
            initStandard(false)
            title = "Member directory"
            leftIconMode = LeftIconMode.BACK
            searchFiltersButtonVisibility = View.VISIBLE
            toolBarBackgroundColourId = "top_bar_background"
            toolBarTextColourId = "top_bar_text"
            toolBarArrowdColourId = "top_bar_text"
        }
    }

    /**
     * editButton both drives showEditProfileButton and is kept in editButtonEnabled; showCog is
     * set to true only here.
     */
    class ProfileSettings(editButton: Boolean) : ActionBarSettings() {

        val editButtonEnabled = editButton

        init {
            initStandard(false)
            title = "Profile"
            leftIconMode = LeftIconMode.BACK
            showCog = true
            showEditProfileButton = editButton
            toolbarTitleType = TitleType.FORCE_TEXT
        }
    }

    class TitleSettings(title: String?) : ActionBarSettings() {
        /**
         * Overrides title with its own backing field, which is assigned before the init block
         * runs; initStandard then writes the same value through this property.
         */
        override var title = title

        init {
            // initStandard sets leftIconMode to NONE, so the BACK assignment below must come after
            // it.
            initStandard(false, title)
            threeDotsMode = ThreeDotsMode.NONE
            leftIconMode = LeftIconMode.BACK
            searchIconMode = ContentType.NONE
        }
    }

    /**
     * Back-arrow titled bar whose follow button state is built from mode and the title.
     */
    class TitledSettings(
        title: String?,
        val mode: FollowState.FollowAction = FollowState.FollowAction.NONE
    ) : ActionBarSettings() {
        override var title = title

        init {
            // Must come before the leftIconMode assignment, because initStandard resets it to
            // NONE.
            initStandard(false, title)
            showInfoIcon = false
            leftIconMode = LeftIconMode.BACK
            followUnfollowButton = FollowState(mode, title)
        }
    }

    /**
     * Keeps its arguments in overriding properties, then passes title and leftIconMode through
     * initStandard(true, ...), so searchIconMode becomes HASHTAG. When useImageFirst is false,
     * toolbarTitleType stays at its FORCE_TEXT default, because initStandard does not touch it.
     */
    class ImageFirstSettings(
        title: String?,
        showInfoIcon: Boolean,
        leftIconMode: LeftIconMode,
        useImageFirst: Boolean
    ) : ActionBarSettings() {
        override var title = title
        override var showInfoIcon: Boolean = showInfoIcon
        override var leftIconMode = leftIconMode

        val useImageFirst = useImageFirst

        init {
            initStandard(true, title, leftIconMode)
            if (useImageFirst) {
                toolbarTitleType = TitleType.TRY_IMAGE_FIRST
            }
        }
    }

    // Resets the common toolbar state; a search icon always switches to hashtag search.
    fun initStandard(searchIcon: Boolean, title: String? = null, leftIconMode: LeftIconMode = LeftIconMode.NONE, threeDotsMode: ThreeDotsMode = ThreeDotsMode.NONE, searchIconMode: ContentType = ContentType.NONE) {
        // Only six fields are written here; everything else, such as the text colour keys and
        // toolbarTitleType, keeps its current value. For example, initStandard(false,
        // searchIconMode = ContentType.HASHTAG) keeps HASHTAG, while initStandard(true) forces
        // HASHTAG whatever searchIconMode says.
        this.toolBarBackgroundColourId = "top_bar_background"
        this.leftIconMode = leftIconMode
        this.showSaveButton = false
        this.threeDotsMode = threeDotsMode

        if(searchIcon) {
            this.searchIconMode = ContentType.HASHTAG
        } else {
            this.searchIconMode = searchIconMode
        }

        // title defaults to null here, unlike the empty string that createBase sets.
        this.title = title
    }
}
