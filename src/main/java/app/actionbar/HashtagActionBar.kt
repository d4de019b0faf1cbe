/*
 * Drives a shared app toolbar from an ActionBarSettings value. It finds the toolbar's views in the
 * activity and sets their visibility, colours, icons and click handlers, while keeping a loading
 * indicator, a follow/unfollow button and the title's side margins in step. Activities call attach
 * after setting their layout, which binds the views and subscribes to the music repository's
 * loading state. applySettings then restyles everything for the current screen and stores the
 * settings that the follow callbacks read later. Follow and unfollow requests run on the io
 * scheduler and return on the main thread; overflow menu items and title taps are forwarded to
 * fragments inside the navigation host.
 */
package app.actionbar

import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.AppCompatDrawableManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.navigation.fragment.NavHostFragment

import app.actionbar.FollowState.FollowAction
import app.dialog.showMessageDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import app.logging.Logger2 as Logger
import app.mediapicker.DefaultNavigationHandler
import app.hashtags.HashtagRepository
import app.ui.OnNavigateUpListener
import app.ui.resources.ViewIds
import app.ext.applyStatusBarColor
import music3.MusicRepository
import ui.style.activityComponent
import core.kernel.Result
import messaging.MessagePipe
import uk.co.valroro.actionbar.LeftIconMode
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.dadaf.R
import uk.co.valroro.theme.widget.image.DAppCompatImageView
import uk.co.valroro.theme.widget.image.DImageView
import uk.co.valroro.theme.widget.text.DAppCompatTextView
import uk.co.valroro.theme.widget.text.DTextView

/**
 * One instance serves whichever activity last called bindViews; the view fields and the activity
 * reference are replaced on each bind, so everything here assumes calls come on the main thread in
 * the order attach, then applySettings.
 */
class HashtagActionBar(
    private val musicRepository: MusicRepository,
    private val hashtagRepository: HashtagRepository,
    private val messagePipe: MessagePipe?,
    val navigationHandler: DefaultNavigationHandler,
) {
    /**
     * The settings last passed to applySettings; null until then. The follow and unfollow
     * callbacks dereference it with !!, so they rely on applySettings having stored it before any
     * follow button was tapped.
     */
    private var settings: ActionBarSettings? = null
    /**
     * Holds the follow, unfollow and refresh requests. It is cleared when a bound activity is
     * destroyed, so those requests do not call back after the view is gone.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()
    
    /**
     * The loading-state subscription made by startObserving; disposeSubscription disposes and
     * clears it so attach never leaves two observers running.
     */
    private var subscription: Disposable? = null

    /**
     * Bound to the toolbar's more button; applySettings hands it to bindThreeDots and tints it
     * with the arrow colour.
     */
    private var settingsButton: ImageView? = null
    private var toolbarImage: ImageView? = null
    private var toolbarTitle: TextView? = null
    /**
     * The animated start indicator, shown only while the music repository reports loading == true.
     */
    private var startIndicator: ImageView? = null

    /**
     * Bound to the toolbar shadow view, and its visibility follows toolbarShadowVisibility.
     */
    private var titleContainer: View? = null
    private var searchIndicator: SearchView? = null
    /**
     * Given the toolbar background colour in applySettings, like the toolbar itself.
     */
    private var actionBarBackground: View? = null
    /**
     * Bound to the filters container view, and its visibility follows
     * searchFiltersButtonVisibility.
     */
    private var followContainer: View? = null

    /**
     * Created once in bindViews from the application context and reused on every later bind.
     */
    private var menuShower: MenuListener? = null
    /**
     * The search mode last set by updateSearchIcon; startObserving reapplies it to a newly bound
     * activity, and updateTitleMargins counts it as an extra icon whenever it is not NONE.
     */
    private var searchType: ContentType = ContentType.NONE

    /**
     * Set by bindViews; dispatchBlockUser and dispatchIgnoreMessages read it, so calling them
     * before any bind throws UninitializedPropertyAccessException.
     */
    private lateinit var activity: AppCompatActivity

    /** applySettings under the names other screens call it by. */
    fun applyActionBar(activity: AppCompatActivity, s: ActionBarSettings?) = applySettings(activity, s)

    fun setUpActionBar(activity: AppCompatActivity, s: ActionBarSettings?) = applySettings(activity, s)

    fun setupActionBar(activity: AppCompatActivity, s: ActionBarSettings?) = applySettings(activity, s)

    fun setActionBar(activity: AppCompatActivity, s: ActionBarSettings?) = applySettings(activity, s)

    fun applySettings(activity: AppCompatActivity, s: ActionBarSettings?) {
        // A null settings value is only logged; no view changes and the stored settings keep their
        // previous value.
        if (s == null) {
            Logger.log("Hmm Actionbar settings null? well lets ignore it.")
            return
        }

        with(activity) {
            // Colours are looked up by name through activityComponent, and the same background
            // colour then goes to the toolbar, the status bar and the action bar background.
            val backgroundColor = activityComponent(activity).getColour(s.toolBarBackgroundColourId)

            findViewById<Toolbar?>(ViewIds.toolbar)?.setBackgroundColor(backgroundColor)
            applyStatusBarColor(activity, backgroundColor)
            // The toolbar is installed as the support action bar on every call, so a screen that
            // swaps layouts still gets its current toolbar.
            setSupportActionBar(findViewById(ViewIds.toolbar))
            // The field views are null until bindViews has run, so these visibility steps quietly
            // do nothing if attach was not called first; each takes a raw View visibility int from
            // the settings.
            titleContainer?.setVisibility(s.toolbarShadowVisibility)
            toolbarTitle?.setVisibility(s.toolBarPostButtonVisibility)
            searchIndicator?.setVisibility(s.searchViewVisibility)
            followContainer?.setVisibility(s.searchFiltersButtonVisibility)
            actionBarBackground?.setBackgroundColor(backgroundColor)
            when (s.toolBarEnabled) {
                true -> findViewById<Toolbar?>(ViewIds.toolbar)?.setVisibility(android.view.View.VISIBLE)
                false -> findViewById<Toolbar?>(ViewIds.toolbar)?.setVisibility(android.view.View.GONE)
            }

            // The subject's current value may be null, which updateStartIndicator treats as not
            // loading.
            val isLoading = musicRepository.loadingSubject.value
            updateStartIndicator(isLoading)
            s.bindThreeDots(settingsButton, menuShower)

            // Order matters here: updateLeftIcon sets the back button's visibility and
            // updateSearchIcon stores searchType before updateTitle ends in updateTitleMargins,
            // which counts both; reversing them would size the margins from stale state.
            updateLeftIcon(activity, s.leftIconMode, s)
            updateSearchIcon(activity, s.searchIconMode)
            updateFollowButton(activity, s.followUnfollowButton)
            updateSettingsIcon(activity, s.showCog)
            updateSaveButton(activity, s.showSaveButton)
            updateEditProfileButton(activity, s.showEditProfileButton)
            updateNextButton(activity, s.showNextButton)
            updateApplyButton(activity, s.showApplyButton)
            updateInfoIcon(activity, s.showInfoIcon)
            updateSearchFilters(activity, s.searchFiltersButtonVisibility)
            updateTitle(activity, s)

            bindTitleClick(activity)
            // Stored only after every update step, so the tints below read the new settings; the
            // follow callbacks also read this value later.
            settings = s
            settingsButton?.setColorFilter(
                activityComponent(activity).getColour(settings!!.toolBarArrowColourId)
            )
            startIndicator?.setColorFilter(
                activityComponent(activity).getColour(settings!!.toolBarArrowColourId)
            )
        }
    }

    @SuppressLint("RestrictedApi")
    fun updateLeftIcon(activity: AppCompatActivity, leftIconMode: LeftIconMode, settings: ActionBarSettings) {
        when (leftIconMode) {
            LeftIconMode.BACK -> {
                activity.findViewById<DAppCompatImageView?>(R.id.toolbar_back_button).apply {
                    this?.setImageDrawable(AppCompatDrawableManager.get().getDrawable(activity, R.drawable.ic_back_button_toolbar))
                    this?.setColorFilter(
                        activityComponent(activity).getColour(settings.toolBarArrowColourId)
                    )
                    this?.visibility = android.view.View.VISIBLE
                    this?.setOnClickListener { activity.onBackPressed() }
                }
            }

            LeftIconMode.CLOSE -> {
                activity.findViewById<DAppCompatImageView?>(R.id.toolbar_back_button).apply {
                    this?.setImageDrawable(
                        AppCompatDrawableManager.get().getDrawable(
                            activity,
                            R.drawable.ic_baseline_close_24px
                        )
                    )
                    this?.setColorFilter(
                        activityComponent(activity).getColour(settings.toolBarArrowColourId)
                    )
                    this?.visibility = android.view.View.VISIBLE
                    this?.setOnClickListener { activity.onBackPressed() }
                }
            }

            else -> activity.findViewById<DAppCompatImageView?>(R.id.toolbar_back_button)
                ?.setVisibility(android.view.View.GONE)
        }
        activity.findViewById<Toolbar?>(ViewIds.toolbar)?.apply { this.navigationIcon = null }
    }

    fun updateEditProfileButton(activity: AppCompatActivity, visible: Boolean) {
        // The views are looked up with a nullable type, so a layout without this button is skipped
        // without error.
        activity.findViewById<ImageView?>(R.id.edit_profile_button).apply {
            if (visible) this?.setVisibility(android.view.View.VISIBLE) else this?.setVisibility(
                android.view.View.GONE
            )
        }
    }

    fun updateSearchFilters(activity: AppCompatActivity, visibility: Int) {
        // The click handler is attached even when the view is hidden; a GONE view receives no
        // touches, so it only acts once shown.
        activity.findViewById<View>(R.id.search_filters)?.apply {
            this.visibility = visibility
            this.setOnClickListener { onFiltersClick(this@HashtagActionBar, it) }
        }
    }

    /**
     * Puts the follow indicator into one of three states and wires its click. A tap hides the text
     * and shows the progress bar at once, and the request's result later redraws the button from
     * the stored settings.
     */
    fun updateFollowButton(activity: AppCompatActivity, followState: FollowState) {
        val followUnFollowTextView = activity.findViewById<TextView>(
            R.id.follow_unfollow_indicator
        )
        val progressBar = activity.findViewById<ProgressBar>(R.id.follow_progress)
        val indicatorContainer = activity.findViewById<ViewGroup>(
            R.id.follow_unfollow_container
        )

        // Inside this block the container and progress bar are used without null checks, so any
        // layout that has the indicator text must also have both of them.
        followUnFollowTextView?.apply {
            when (followState.mode) {
                FollowAction.FOLLOW -> {
                    // A fresh LayoutTransition lets the container animate the text and progress
                    // bar swapping visibility; NONE removes it so hiding the whole container is
                    // not animated.
                    indicatorContainer.layoutTransition = LayoutTransition()
                    indicatorContainer.visibility = android.view.View.VISIBLE
                    followUnFollowTextView.visibility = android.view.View.VISIBLE
                    progressBar.visibility = android.view.View.GONE
                    text = activity.getString(R.string.hashtag_follow)
                    visibility = android.view.View.VISIBLE
                    setOnClickListener {
                        followUnFollowTextView.visibility = android.view.View.GONE
                        progressBar.visibility = android.view.View.VISIBLE
                        // followState.tag must be non-null whenever the mode is FOLLOW or
                        // UNFOLLOW, since the !! throws at tap time otherwise.
                        followHashtag(activity, followState.tag!!)
                    }
                }

                FollowAction.UNFOLLOW -> {
                    indicatorContainer.layoutTransition =
                        LayoutTransition()
                    indicatorContainer.visibility = android.view.View.VISIBLE
                    followUnFollowTextView.visibility = android.view.View.VISIBLE
                    progressBar.visibility = android.view.View.GONE
                    text = activity.getString(R.string.hashtag_unfollow)
                    visibility = android.view.View.VISIBLE
                    // Unfollowing waits for the dialog's positive button; dismissing the dialog
                    // leaves the text visible and sends nothing.
                    setOnClickListener {
                        // Ask for confirmation before unfollowing
                        context.showMessageDialog(
                            message = context.getString(
                                R.string.hashtag_unfollow_dialog_desc,
                                followState.tag
                            ),
                            positiveText = "Unfollow",
                            onPositive = { _, _ ->
                                followUnFollowTextView.visibility = android.view.View.GONE
                                progressBar.visibility = android.view.View.VISIBLE
                                unfollowHashtag(activity, followState.tag!!)
                            },
                        )
                    }
                }

                FollowAction.NONE -> {
                    indicatorContainer.layoutTransition = null
                    indicatorContainer.visibility = android.view.View.GONE
                    followUnFollowTextView.visibility = android.view.View.GONE
                    setOnClickListener(null)
                }
            }
        }
    }

    /**
     * The icon is tinted by colour name even when it is being hidden; the default name is the same
     * one the search and settings icons use.
     */
    fun updateInfoIcon(activity: AppCompatActivity, visible: Boolean, iconColour: String = "top_bar_text") {
        activity.findViewById<ImageView?>(R.id.info_indicator)?.apply {
            when (visible) {
                true -> visibility = android.view.View.VISIBLE
                false -> visibility = android.view.View.GONE
            }
            setColorFilter(
                activityComponent(activity).getColour(iconColour)
            )
        }
    }

    fun updateNextButton(activity: AppCompatActivity, visible: Boolean) {
        // Same show-or-hide pattern as the other buttons: true means VISIBLE, false means GONE,
        // and a missing view is skipped.
        activity.findViewById<TextView?>(R.id.next_button).apply {
            when (visible) {
                true -> this?.setVisibility(android.view.View.VISIBLE)
                false -> this?.setVisibility(android.view.View.GONE)
            }
        }
    }

    fun updateSaveButton(activity: AppCompatActivity, visible: Boolean) {
        activity.findViewById<TextView?>(R.id.profile_save_button).apply {
            when (visible) {
                true -> this?.setVisibility(android.view.View.VISIBLE)
                false -> this?.setVisibility(android.view.View.GONE)
            }
        }
    }

    fun updateSearchIcon(
        activity: AppCompatActivity,
        searchType: ContentType,
        colourId: String = "top_bar_text",
    ) {
        // Stored before the view lookup, so the mode is remembered even when this layout has no
        // search icon, and startObserving can apply it to the next activity.
        this.searchType = searchType
        activity.findViewById<DAppCompatImageView?>(R.id.search_indicator)?.apply {
            setColorFilter(
                activityComponent(activity).getColour(colourId)
            )
            // ARCHIVE and HASHTAG behave the same way here, each opening search through a new
            // DefaultNavigationHandler for this activity rather than the injected
            // navigationHandler. NONE hides the icon, and any other value leaves its visibility as
            // it was.
            when (searchType) {
                ContentType.ARCHIVE -> {
                    visibility = android.view.View.VISIBLE
                    setOnClickListener { _ ->
                        DefaultNavigationHandler(activity).openSearch()
                    }
                }

                ContentType.HASHTAG -> {
                    visibility = android.view.View.VISIBLE
                    setOnClickListener { _ ->
                        DefaultNavigationHandler(activity).openSearch()
                    }
                }

                ContentType.NONE -> visibility = android.view.View.GONE
                else -> {}
            }
        }
    }

    /**
     * enable must not be null, because the !! throws before either branch runs; the colour is
     * applied only when the icon is shown.
     */
    fun updateSettingsIcon(activity: AppCompatActivity, enable: Boolean?, colourId: String = "top_bar_text") {
        activity.findViewById<ImageView?>(R.id.settings_button)?.apply {
            if (enable!!) {
                visibility = android.view.View.VISIBLE
                setColorFilter(activityComponent(activity).getColour(colourId))
            } else visibility = android.view.View.GONE
        }
    }

    /**
     * Tapping either the toolbar image or the toolbar text calls onNavigateUp on every child
     * fragment of every NavHostFragment that implements OnNavigateUpListener. The text's listener
     * is set even when the image view is absent.
     */
    private fun bindTitleClick(activity: AppCompatActivity) {
        activity.findViewById<ImageView?>(R.id.toolbar_image).apply {
            val listener = object : android.view.View.OnClickListener {
                override fun onClick(v: android.view.View?) {
                    for (fragment in activity.supportFragmentManager.fragments) {
                        if (fragment is NavHostFragment) {
                            for (childFragment in fragment.childFragmentManager.fragments) {
                                if (childFragment is OnNavigateUpListener) {
                                    childFragment.onNavigateUp()
                                }
                            }
                        }
                    }
                }
            }
            this?.setOnClickListener(listener)
            activity.findViewById<TextView?>(R.id.toolbar_text)
                ?.setOnClickListener(listener)
        }
    }

    fun updateTitle(activity: AppCompatActivity, s: ActionBarSettings?) {
        s?.let {
            // The drawable is counted as a vector only when it is a GradientDrawable; any other
            // drawable, or a null one, takes the first branch below.
            val imageDrawable = ContextCompat.getDrawable(activity, it.toolbarImageId)
            val isVector = imageDrawable is GradientDrawable
            // getIdentifier returns 0 when the package has no drawable with that name, so the
            // launcher logo is used only when the resource exists.
            val drawableId = activity.resources.getIdentifier(
                "ic_launcher",
                "drawable",
                activity.packageName,
            )
            val useLogoImage = drawableId != 0

            // Both title views are hidden and the text is cleared first, so at most one of them is
            // visible after the branch below.
            activity.findViewById<View?>(ViewIds.toolbarImage)?.setVisibility(View.GONE)
            activity.findViewById<DAppCompatTextView?>(ViewIds.toolbarText)?.setVisibility(View.GONE)

            val textView = activity.findViewById<DAppCompatTextView?>(ViewIds.toolbarText)
            textView?.setTextColor(activityComponent(activity).getColour(it.toolBarTextColourId))

            val imageView = activity.findViewById<ImageView?>(ViewIds.toolbarImage)
            textView?.setText("")
            // For example, with TRY_IMAGE_FIRST and a GradientDrawable as toolbarImageId, the
            // launcher drawable is shown if it exists and the text title is shown if it does not.
            // Every other title type shows the text.
            when (it.toolbarTitleType) {
                TitleType.TRY_IMAGE_FIRST -> {
                    if (!isVector) {
                        imageView?.visibility = View.VISIBLE
                        imageView?.setImageDrawable(imageDrawable)
                    } else if (useLogoImage) {
                        imageView?.visibility = View.VISIBLE
                        imageView?.setImageDrawable(
                            ContextCompat.getDrawable(
                                activity,
                                R.drawable.ic_launcher
                            )
                        )
                    } else {
                        textView?.visibility = View.VISIBLE
                        textView?.setText(it.title)
                    }
                }

                else -> {
                    textView?.visibility = android.view.View.VISIBLE
                    textView?.setText(it.title)
                }
            }
            // Runs last because the margins depend on which left icons are now visible.
            updateTitleMargins(activity)
        }
    }

    /**
     * Finds the fragment held in nav_host_fragment and calls blockUser on every child fragment
     * that is a BlockUserFragment; it returns quietly when there is no host. Reached from the
     * overflow menu.
     */
    fun dispatchBlockUser() {
        val fragmentManager: FragmentManager = activity.supportFragmentManager
        val fragment = fragmentManager.findFragmentById(R.id.nav_host_fragment) ?: return
        val childFragmentManager = fragment.childFragmentManager
        childFragmentManager.fragments.forEach { fragment ->
            if (fragment is BlockUserFragment) {
                fragment.blockUser()
            }
        }
    }

    /**
     * Works the same way as dispatchBlockUser, but for IgnoreMessagesFragment children.
     */
    fun dispatchIgnoreMessages() {
        val fragmentManager: FragmentManager = activity.supportFragmentManager
        val fragment = fragmentManager.findFragmentById(R.id.nav_host_fragment) ?: return
        val childFragmentManager = fragment.childFragmentManager
        childFragmentManager.fragments.forEach { fragment ->
            if (fragment is IgnoreMessagesFragment) {
                fragment.ignoreMessages()
            }
        }
    }

    /**
     * Safe to call repeatedly; after the first call there is nothing left to dispose.
     */
    fun disposeSubscription() {
        subscription?.dispose()
        subscription = null
    }

    /**
     * What the activities call once their layout is set and again on resume: binds the toolbar
     * views, then observes the loading state in place of any earlier subscription.
     */
    fun attach(activity: AppCompatActivity) {
        // Views must be bound before startObserving, since the indicator and margin updates work
        // on the bound views, and the old subscription is disposed first so only one observer
        // updates the indicator.
        bindViews(activity)
        disposeSubscription()
        startObserving(activity)
    }

    fun startObserving(activity: AppCompatActivity) {
        // Reapplies the stored search mode to the newly bound activity's search icon, so the icon
        // survives a rebind.
        updateSearchIcon(activity, searchType)
        subscription = musicRepository
            .loadingSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onStartChanged(it) }, { onError(it) },)

        // The indicator is also set from the subject's current value right away, so it is correct
        // before any new emission arrives.
        val isLoading = musicRepository.loadingSubject.value
        updateStartIndicator(isLoading)
        updateTitleMargins(activity)
    }

    /**
     * The request is kept in disposables so that an activity's destruction clears it before its
     * callback can touch that activity's views.
     */
    private fun unfollowHashtag(activity: AppCompatActivity, s: String) {
        disposables.add(
            hashtagRepository
                .unfollowHashTag(s)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { onUnfollowResult(activity, it) },
        )
    }

    private fun onUnfollowResult(activity: AppCompatActivity, t: Result<BasicError, String>) {
        // On failure a no-connection message is shown and the button is redrawn in its unchanged
        // mode. On success the stored mode flips to FOLLOW, and the button is redrawn only after
        // the followed list reloads.
        t.fold(
            { error ->
                messagePipe?.showMessage(activity.getString(R.string.no_internet_connection))
                updateFollowButton(activity, settings!!.followUnfollowButton)
            },

            { _ ->
                settings!!.followUnfollowButton.mode = FollowAction.FOLLOW
                refreshFollowedHashtags(activity)
            },
        )
    }

    /**
     * Receives each loading value on the main thread, through the observeOn in startObserving.
     */
    private fun onStartChanged(isLoading: Boolean?) {
        updateStartIndicator(isLoading)
    }

    private fun onError(e: Throwable?) {
        // A null throwable shows nothing, and without a message pipe errors are dropped.
        e?.let {
            messagePipe?.showError(it)
        }
    }

    private fun onFiltersClick(hashtagActionBar: HashtagActionBar, view: View) {
        navigationHandler.openFilters()
    }

    private fun onStartClick(hashtagActionBar: HashtagActionBar, view: View) {
        navigationHandler.openMusicPlayer()
    }

    /**
     * Uses the application context that bindViews passes in, so the presenter holds no reference
     * to a particular activity.
     */
    private fun createMenuListener(applicationContext: Context): MenuListener =
        OverflowMenuPresenter(applicationContext, this)

    private class OverflowMenuPresenter internal constructor(
        private val context: Context,
        private val hashtagActionBar: HashtagActionBar,
    ) : MenuListener {
        // Returns true only for the block and ignore items, so any other item is left unhandled.
        override fun showMenu(anchor: View, menuRes: Int) {
            val popupMenu = PopupMenu(context, anchor)
            popupMenu.inflate(menuRes)
            popupMenu.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.fmprofile_block_user -> {
                        hashtagActionBar.dispatchBlockUser()
                        true
                    }
                    R.id.fmprofile_ignore_messages -> {
                        hashtagActionBar.dispatchIgnoreMessages()
                        true
                    }
                    else -> false
                }
            }
            popupMenu.show()
        }
    }

    fun updateApplyButton(activity: AppCompatActivity, visible: Boolean) {
        activity.findViewById<TextView?>(uk.co.valroro.dadaf.R.id.apply_button).apply {
            when (visible) {
                true -> this?.setVisibility(android.view.View.VISIBLE)
                false -> this?.setVisibility(android.view.View.GONE)
            }
        }
    }

    /**
     * Sets equal left and right margins on the title so it stays centred. Each side gets iconSize
     * times the number of left-side icons, with a minimum of one icon. For example, a 24 px icon
     * dimension gives 24 * 7 / 4 = 42; with a visible back button and a search mode other than
     * NONE the count is 2, so each side gets 84. Integer division drops the remainder, so 25 px
     * gives 43.
     */
    fun updateTitleMargins(activity: AppCompatActivity) {
        var leftIconCount = 0
        activity.findViewById<DAppCompatImageView?>(ViewIds.backButton)?.apply {
            // Only VISIBLE counts; INVISIBLE and GONE icons both add nothing.
            if (visibility == android.view.View.VISIBLE) leftIconCount++
        }
        activity.findViewById<DImageView?>(ViewIds.startIndicator)?.apply {
            if (visibility == android.view.View.VISIBLE) leftIconCount++
        }
        if (searchType != ContentType.NONE) {
            leftIconCount++
        }

        // With no left icons the count is still 1, so the title never runs into the right-hand
        // icons.
        if (leftIconCount == 0)
            leftIconCount = 1

        // Reserve room for the icons on both sides so the title stays centred
        val params = activity.findViewById<DAppCompatTextView?>(ViewIds.toolbarText)
            ?.layoutParams as RelativeLayout.LayoutParams?
        val iconSize =
            (activity.resources.getDimension(R.dimen.actionbar_icon_size).toInt() * 7) / 4
        params?.setMargins(iconSize * leftIconCount, 0, iconSize * leftIconCount, 0)
    }

    /**
     * Mirrors unfollowHashtag, but on success the stored mode flips to UNFOLLOW.
     */
    private fun followHashtag(activity: AppCompatActivity, s: String) {
        disposables.add(
            hashtagRepository
                .followHashtag(s)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { onFollowResult(activity, it) })
    }

    /**
     * A failed follow leaves the stored mode as FOLLOW, and the redraw puts the text back in place
     * of the progress bar.
     */
    private fun onFollowResult(activity: AppCompatActivity, t: Result<BasicError, String>) {
        t.fold(
            { error ->
                messagePipe?.showMessage(activity.getString(R.string.no_internet_connection))
                updateFollowButton(activity, settings!!.followUnfollowButton)
            },

            { _ ->
                settings!!.followUnfollowButton.mode = FollowAction.UNFOLLOW
                refreshFollowedHashtags(activity)
            },
        )
    }

    /**
     * The reloaded list itself is not read; its arrival, successful or not, is what triggers the
     * button redraw.
     */
    private fun refreshFollowedHashtags(activity: AppCompatActivity) {
        disposables.add(
            hashtagRepository
                .followedHashtags
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { onFollowedHashtagsLoaded(activity, it) }
        )
    }

    private fun onFollowedHashtagsLoaded(activity: AppCompatActivity, t: Result<*, *>) {
        // Skipped when no settings have been stored yet, since there is no state to draw from.
        if (settings != null) updateFollowButton(
            activity,
            settings!!.followUnfollowButton
        )
    }


    /**
     * Takes fresh references to the toolbar views on every call, so a new layout or activity
     * replaces the old ones. Views missing from the layout are stored as null and skipped by later
     * updates.
     */
    fun bindViews(activity: AppCompatActivity) {
        // Keeps the existing presenter, so repeated resumes do not create a new one.
        menuShower = menuShower ?: createMenuListener(activity.applicationContext)

        val activityView = activity.findViewById<ImageView>(ViewIds.toolbarImage)
        val settingsView = activity.findViewById<DAppCompatImageView?>(ViewIds.moreButton)
        val textView = activity.findViewById<DTextView?>(ViewIds.postButton)
        val titleContainerView = activity.findViewById<View?>(ViewIds.toolbarShadow)
        val startIndicatorView = activity.findViewById<DImageView?>(ViewIds.startIndicator)
        val searchView = activity.findViewById<SearchView?>(ViewIds.searchView)
        val actionBarBackgroundView = activity.findViewById<LinearLayout?>(ViewIds.actionBarBackground)
        val followContainer = activity.findViewById<RelativeLayout?>(ViewIds.filtersContainer)

        toolbarImage = activityView
        settingsButton = settingsView
        toolbarTitle = textView
        titleContainer = titleContainerView
        startIndicator = startIndicatorView
        this.searchIndicator =  searchView
        this.actionBarBackground = actionBarBackgroundView
        this.followContainer = followContainer
        // Each resume binds again; the activity's lifecycle is observed once.
        if (!this::activity.isInitialized || this.activity !== activity) {
            activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) disposables.clear()
            })
        }
        // Set after the observer check, because the check compares against the previously bound
        // activity.
        this.activity = activity
    }

    /**
     * The indicator's drawable must be an AnimationDrawable, otherwise the casts below throw.
     */
    private fun updateStartIndicator(isLoading: Boolean?) {
        startIndicator?.apply {
            // Only an explicit true shows the indicator and starts the animation; false or null
            // hides it and stops the animation.
            visibility = if (isLoading == true) android.view.View.VISIBLE else android.view.View.GONE
            if (isLoading == true)  {
                // The click listener opening the music player is set while loading and left in
                // place afterwards, but it has no effect while the view is GONE.
                setOnClickListener { view ->
                    onStartClick(this@HashtagActionBar, view)
                }
                (drawable as AnimationDrawable).start()
            }
            else {
                (drawable as AnimationDrawable).stop()
            }
        }
    }
}

/** The repository's loading subject, as a property. */
private val MusicRepository.loadingSubject get() = getLoadingSubject()

/** The followed hashtags, as a property. */
private val HashtagRepository.followedHashtags get() = getFollowedHashtags()

/** The search view's visibility, under its full spelling. */
private val ActionBarSettings.searchViewVisibility get() = searchViewVisiblity

/** The arrow colour's name, under its plain spelling. */
private val ActionBarSettings.toolBarArrowColourId get() = toolBarArrowdColourId
