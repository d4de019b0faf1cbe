/*
 * Shows the user's groups as a grid with a dashboard image behind it, and cross-fades a header
 * image against that background as the list scrolls. The view model's LiveData feeds the adapter's
 * list, and the startup response stream feeds it unread counts. A tapped entry goes back through
 * openEntry to navigation. Injection in onCreateView must run before the lazy view model is first
 * touched, because its factory reads groupsRepository. Loading is started in onResume and its
 * subscriptions are cleared in onPause.
 */
package uk.co.valroro.domain.groups

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.NotificationHub
import app.actionbar.ActionBarSettings
import app.ext.CreatorViewModelFactory
import app.ext.getAppComponent
import app.groups.GroupRepository
import app.groups.ui.GroupListAdapter
import app.groups.ui.GroupListViewModel
import app.image.ImageDisplayer
import app.mediapicker.DefaultNavigationHandler
import app.mediapicker.ImageBlurHelper
import app.mediapicker.ResourceFormatter
import app.mediapicker.ScreenUtils
import app.music.player.ErrorDialog
import app.startup2.StartupRepository
import app.ui.BaseActionBarFragment
import app.ui.resources.ViewIds
import app.util.ActivityChecks
import app.views.setDefaultImage
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi
import uk.co.valroro.disciple.core.kernel.model.value.LayoutType
import uk.co.valroro.disciple.core.repository.groups.model.entity.GroupListEntry
import uk.co.valroro.view.DiscipleRecyclerView

class GroupsFragment : BaseActionBarFragment() {

    /**
     * These repositories are filled by getAppComponent().inject(this) in onCreateView, so reading
     * them earlier throws an uninitialized-property error.
     */
    lateinit var groupsRepository: GroupRepository
    lateinit var startupRepository: StartupRepository
    lateinit var accountNotificationsRepository: NotificationHub
    lateinit var layoutManager: LinearLayoutManager
    lateinit var resourceFormatter: ResourceFormatter

    /**
     * The view model is lazy so that its factory only captures groupsRepository after injection
     * has set it.
     */
    private val viewModel: GroupListViewModel by lazy {
        ViewModelProvider(this, CreatorViewModelFactory {
            GroupListViewModel(groupsRepository)
        })[GroupListViewModel::class.java]
    }

    private val adapter = GroupListAdapter(onClick = { entry, _ ->
        openEntry(entry)
    })

    /**
     * Item 0 is treated as the header, and its top edge drives the fade. When item 0 has scrolled
     * out and is no longer laid out, findViewByPosition returns null and the alpha is left as it
     * was.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            recyclerView.layoutManager!!.findViewByPosition(0)?.let { headerView ->
                val top = headerView.top
                updateHeaderAlpha(top)
            }
        }
    }

    private var hasGroupsImage = false
    private val disposables = CompositeDisposable()

    override fun getToolbarConfig() = ActionBarSettings.Factory.forGroups()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Injection has to come first, because the view model accessed below needs
        // groupsRepository.
        getAppComponent().inject(this)
        adapter.hasMore = false
        val view = inflater.inflate(R.layout.fragment_groups, container, false)
        // GridLayoutManager extends LinearLayoutManager, so it fits the field's declared type
        // while laying items out in the configured number of columns.
        layoutManager = GridLayoutManager(activity, resources.getInteger(R.integer.wall_grid_columns))
        view.findViewById<DiscipleRecyclerView>(ViewIds.groups_recycler_view)?.layoutManager = layoutManager
        view.findViewById<DiscipleRecyclerView>(ViewIds.groups_recycler_view)?.adapter = adapter
        view.findViewById<DiscipleRecyclerView>(ViewIds.groups_recycler_view)?.addOnScrollListener(scrollListener)
        // The observer is tied to viewLifecycleOwner, so it stops when the view is destroyed, even
        // if the fragment itself lives on.
        viewModel.groupsLiveData.observe(viewLifecycleOwner){ listState ->
            listState?.also {
                adapter.sourceList = listState
            }
        }

        // This applies the fade once before any scroll happens. It only has an effect if item 0
        // already has a laid-out view.
        layoutManager.findViewByPosition(0)?.let { headerView ->
            val top = headerView.top
            updateHeaderAlpha(top)
        }

        return view
    }

    override fun onDestroyView() {
        // clear() disposes the startup subscriptions, but the CompositeDisposable stays usable, so
        // a later onResume can add to it again.
        disposables.clear()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        viewModel.clearSubscriptions()
        clearSubscriptions()
    }

    override fun onResume() {
        super.onResume()
        // loadGroups runs before refreshGroups, and both publish through groupsLiveData, which the
        // observer in onCreateView forwards to the adapter.
        viewModel.loadGroups()
        viewModel.refreshGroups()
        startupRepository.observeStartupResponse()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                result.fold(IgnoreBasicErrorHandler) { startupResponse ->
                    adapter.updateUnreadPosts(startupResponse.getNotificationCountData())
                }
            }.also {
                disposables.add(it)
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadDashboardImage()
    }

    fun openEntry(entry: GroupListEntry) {
        // If the activity fails the ActivityChecks test, an error dialog is shown and no
        // navigation happens.
        if (!ActivityChecks.isValid(activity))
            ErrorDialog(activity).show()
        else if (entry is GroupListEntry.GroupItem) {
            // Immersive groups open the immersive wall, and every other layout opens the standard
            // group screen. Either way, the group's unread count is cleared afterwards.
            if (entry.group.layout == LayoutType.IMMERSIVE) {
                DefaultNavigationHandler(requireActivity()).openImmersiveWall(entry.group.id)
            } else {
                DefaultNavigationHandler(requireActivity()).openGroup(entry.group.id)
            }
                accountNotificationsRepository.clearUnreadCount(entry.group.id ?: "")
        } else if (entry is GroupListEntry.GroupFooter) {
            // The footer entry leads to search instead of a group.
            DefaultNavigationHandler(requireActivity()).openSearch()
        }
    }

    private fun loadDashboardImage() {
        // When the repository has an image, it is loaded over the network. Otherwise the bundled
        // default is shown.
        appRepository.groupsDashboardImage()?.let {
            hasGroupsImage = true
            loadGroupsImage(it)
        } ?: showDefaultImage()
    }

    private fun showDefaultImage() {
        view?.findViewById<ImageView>(ViewIds.groups_background)?.setDefaultImage(R.drawable.ref_groups_dashboard_default_image)
        // The blur is only applied when the default image ended up as a BitmapDrawable.
        if (view?.findViewById<ImageView>(ViewIds.groups_background)?.drawable is BitmapDrawable) {
            hasGroupsImage = true
            ImageBlurHelper.applyBlurredBackground(view?.findViewById(ViewIds.groups_background), R.drawable.ref_groups_dashboard_default_image, requireActivity())
        }
    }

    private fun loadGroupsImage(imageFromApi: ImageFromApi?) {
        ImageDisplayer.loadBitmapVersion(imageFromApi?.versions, requireView().findViewById(ViewIds.groups_background), object : RequestListener<Bitmap> {
            // Returning false from both callbacks lets Glide's target go on handling the result as
            // usual.
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                showDefaultImage()
                return false
            }

            override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?,
                                         isFirstResource: Boolean): Boolean {
                resource?.also {
                    view?.findViewById<ImageView>(ViewIds.groups_background)?.setImageBitmap(it)
                }
                return false
            }
        })
    }

    /**
     * This is a no-op error callback passed to fold, so startup errors are silently dropped.
     */
    private object IgnoreBasicErrorHandler : (BasicError) -> Unit {
        override fun invoke(error: BasicError) {
        }
    }

    // Cross-fades the header image and the background image as the list scrolls
    private fun updateHeaderAlpha(top: Int) {
        // stopAlphaChange is the scroll distance over which the fade runs. It comes from
        // ScreenUtils.getHeightPercent, called with 34 and the action bar height.
        val percentage = 34
        val stopAlphaChange = ScreenUtils.getHeightPercent(percentage, resources.getDimension(R.dimen.action_bar_height).toInt()).toFloat()

        // A negative top means the header has begun scrolling off the top edge. From then on the
        // header image is fully opaque and the background is hidden.
        if (top < 0) {
            requireView().findViewById<ImageView>(ViewIds.groups_header_background).alpha = 1f
            requireView().findViewById<ImageView>(ViewIds.groups_background).alpha = 0f
        } else {
            // The two alphas always add up to 1. For example, with stopAlphaChange of 200 and top
            // of 50, the header gets 0.75 and the background gets 0.25.
            requireView().findViewById<ImageView>(ViewIds.groups_header_background).alpha = 1 - (top / stopAlphaChange)
            requireView().findViewById<ImageView>(ViewIds.groups_background).alpha = top / stopAlphaChange
        }
    }
}
