/*
 * Shows one release type's albums in a refreshable list that switches between a grid and a single
 * column. newInstance stores the type as an enum ordinal, onCreate decodes it, and onResume passes
 * it to the view model each time. The view model's albums LiveData then drives showAlbums, which
 * picks a layout and hands the state to the adapter. Tapping an album plays it in place when it
 * has a streaming link, or opens its detail screen if the subscriber check passes.
 */
package uk.co.valroro.domain.music.albums

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.actionbar.ActionBarSettings
import app.ext.CreatorViewModelFactory
import app.ext.getDiscipleApplication
import app.media2.ReleaseType
import app.mediapicker.AlbumPlayer
import app.mediapicker.DefaultNavigationHandler
import app.music.albums.MusicAlbumAdapter
import app.music.albums.MusicAlbumsViewModel
import app.paging.ListState
import app.ui.RefreshableListFragment
import music3.MusicRepository
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbum
import java.io.IOException
import javax.inject.Inject

class MusicAlbumsFragment : RefreshableListFragment() {

    override fun getLayoutResId(): Int =
        R.layout.fragment_albums

    /**
     * Built lazily on first access, and the factory reads repository only at that moment, so
     * injection must already have run.
     */
    private val viewModel: MusicAlbumsViewModel by lazy {
        ViewModelProvider(this, CreatorViewModelFactory {
            MusicAlbumsViewModel(repository)
        }).get(MusicAlbumsViewModel::class.java)
    }

    private val adapter: MusicAlbumAdapter by lazy {
        MusicAlbumAdapter(requireActivity()) { musicAlbum, _ ->
            openAlbum(musicAlbum)
        }
    }
    /**
     * Records the current layout so showAlbums installs a new grid manager only when switching
     * back from list mode.
     */
    private var gridMode = true

    override fun getToolbarConfig(): ActionBarSettings = ActionBarSettings.FACTORY.defaultSettings()

    override fun createLayoutManager(): LinearLayoutManager {
        // Doubles the resource column count; for example, a resource value of 2 gives a 4-column
        // grid.
        val columnCount = resources.getInteger(R.integer.wall_grid_columns) * 2
        return GridLayoutManager(activity, columnCount)
    }

    @Inject
    lateinit var repository: MusicRepository

    private var musicPlayer: AlbumPlayer? = null
    private var albumType: ReleaseType? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before the viewModel access two lines down, because the lazy factory
        // reads the lateinit repository.
        getDiscipleApplication().appComponent().inject(this)
        // Reverses the ordinal written by newInstance; requireArguments throws when no arguments
        // were set.
        albumType = ReleaseType.values()[requireArguments().getInt("ALBUM_TYPE")]
        viewModel.refreshing.observe(this) {
            appConnectivityError.update(IOException())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        recyclerView?.adapter = adapter
        // Observed with the view lifecycle so that updates stop once this view is destroyed, even
        // while the fragment itself lives on.
        viewModel.albums.observe(viewLifecycleOwner) {
            it?.run {
                showAlbums(this)
            }
        }
        return view
    }

    public override fun onPause() {
        super.onPause()
        // Subscriptions are dropped on pause and rebuilt by loadAlbums in onResume, so loading
        // runs only while the fragment is in the foreground.
        clearSubscriptions()
        viewModel.clearDisposables()
    }

    override fun onResume() {
        super.onResume()
        viewModel.loadAlbums(albumType)
    }

    override fun onRefresh() {
        // A refresh clears the view model's stored query instead of calling loadAlbums directly.
        viewModel.deleteQuery()
    }

    private fun openAlbum(item: MusicAlbum) {
        // Streamable albums play at once through a new AlbumPlayer kept in musicPlayer; other
        // albums open only when checkSubscriberOnly returns true for their premium flag.
        if (item.hasStreamingLink) {
            musicPlayer = AlbumPlayer(activity)
            musicPlayer?.playAlbum(item)
        } else {
            if (checkSubscriberOnly(item.isPremiumOnly)) {
                DefaultNavigationHandler(requireActivity()).openMusicAlbum(item)
            }
        }
    }

    private fun showAlbums(sourceList: ListState<MusicAlbum>) {
        // Any incoming state ends the refresh spinner, whether or not it holds items.
        setRefreshing(false)
        // An empty Replaced or PartialError state drops to a single column. Any other state
        // restores the grid only if list mode was on, so an empty Replaced followed by a non-empty
        // one switches back to the grid.
        if ((sourceList is ListState.Replaced || sourceList is ListState.PartialError)
                && sourceList.items.isEmpty()) {
            gridMode = false
            recyclerView?.layoutManager = LinearLayoutManager(activity)
        } else if (!gridMode) {
            gridMode = true
            recyclerView?.layoutManager = createLayoutManager()
        }
        // A PartialError always ends in list mode, overriding any grid restore above, and also
        // marks the view model as refreshing.
        if (sourceList is ListState.PartialError) {
            gridMode = false
            recyclerView?.layoutManager = LinearLayoutManager(activity)
            viewModel.markRefreshing()
            // the replaced state is created here but not passed on
            ListState.Replaced(sourceList.items)
        }
        adapter.sourceList = sourceList
    }

    companion object {

        /**
         * Stores the ordinal rather than the enum, so the value onCreate reads back depends on the
         * declaration order of ReleaseType.
         */
        fun newInstance(albumType: ReleaseType): MusicAlbumsFragment {
            val fragment = MusicAlbumsFragment()
            val args = Bundle()
            args.putInt("ALBUM_TYPE", albumType.ordinal)
            fragment.arguments = args
            return fragment
        }
    }
}
