/*
 * Shows one music album's header and its track list, and opens the player when a track is tapped.
 * Dependencies are injected in onViewCreated before the lazy adapter and view model are first
 * touched, because both are built from injected fields. The album comes from the fragment
 * arguments and is handed to the view model. Two LiveData observers then drive the screen: the
 * track result fills the list plus the song-count and duration labels, and the loaded album fills
 * the header.
 */
package uk.co.valroro.domain.music.trackview

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import app.actionbar.ActionBarSettings
import app.ext.CreatorViewModelFactory
import app.ext.getDiscipleApplication
import app.image.ImageCropType
import app.image.ImageDisplayer
import app.mediapicker.DefaultNavigationHandler
import app.mediapicker.ResourceFormatter
import app.music.AlbumDownloadAdapter
import app.music.AlbumViewModel
import app.ui.RefreshableListFragment
import app.ui.resources.ViewIds
import javax.inject.Inject
import javax.inject.Provider
import music2.MusicAlbumStore
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbum
import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbumTrack
import uk.co.valroro.theme.widget.text.DTextView

class MusicTrackFragment : RefreshableListFragment() {

    @Inject
    lateinit var viewModelProvider: Provider<AlbumViewModel>

    @Inject
    lateinit var downloadProgressMonitor: MusicAlbumStore

    @Inject
    lateinit var stringProvider: ResourceFormatter

    /**
     * Lazy so it is first built in onViewCreated, after injection has set downloadProgressMonitor;
     * touching it earlier would throw on the uninitialised lateinit.
     */
    private val adapter by lazy { AlbumDownloadAdapter(downloadProgressMonitor, onClick = ::onAlbumClicked) }

    private val viewModel by lazy {
        // The factory asks the injected Provider for a new instance, and ViewModelProvider keeps
        // it for this fragment across configuration changes.
        ViewModelProvider(this, CreatorViewModelFactory(viewModelProvider::get)).get(AlbumViewModel::class.java)
    }

    override fun getToolbarConfig(): ActionBarSettings =
        ActionBarSettings.FACTORY.createBackImageFirst()

    override fun getLayoutResId(): Int =
        R.layout.fragment_music_album

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getDiscipleApplication().appComponent().inject(this)
        recyclerView!!.adapter = adapter
        // Arguments may carry a full parcelled album (see newArguments) or only a numeric id under
        // albumIdKey.
        val album = requireArguments().getParcelable<MusicAlbum>(albumKey)
        // A parcelled album's id takes priority. Without one, the ALBUM_ID long is used, and
        // Bundle.getLong gives 0 if that is absent too.
        viewModel.loadAlbum(album?.id?.toLong() ?: requireArguments().getLong(albumIdKey), album)
        viewModel.albumResult.observe(viewLifecycleOwner) { trackListResult ->
            if (trackListResult != null) {
                this.view?.findViewById<DTextView>(ViewIds.album_song_count)?.text =
                    stringProvider.getPluralString(R.plurals.songs, trackListResult.items.size)
                this.view?.findViewById<DTextView>(ViewIds.album_duration)?.text =
                    stringProvider.getPluralString(R.plurals.minutes, trackListResult.items.sumOf { it.duration } / 60)
                adapter.sourceList = trackListResult
            }
        }
        viewModel.album.observe(viewLifecycleOwner) { loadedAlbum ->
            loadedAlbum?.let { bindAlbumHeader(it) }
        }
    }

    fun bindAlbumHeader(album: MusicAlbum) {
        view?.findViewById<DTextView>(ViewIds.album_name)!!.text = album.name
        ImageDisplayer.loadVersionUrl(album.versions, view?.findViewById<ImageView>(ViewIds.album_cover)!!, ImageCropType.PLAIN, 800f)
        view?.findViewById<DTextView>(ViewIds.album_copyright)?.text = album.copyright
        view?.findViewById<DTextView>(ViewIds.album_release_date)?.text = album.releaseDate
    }

    private fun onAlbumClicked(album: MusicAlbum, position: Int) {
        // Falls back to an empty list when no track result has arrived yet, so indexOf then
        // returns -1.
        val trackList = viewModel.albumResult.value?.items.orEmpty()
        val index = trackList.indexOf(album)
        // Requires the album LiveData to hold a value, or the !! throws.
        DefaultNavigationHandler(requireActivity()).openMusicPlayerWithTrack(MusicAlbumTrack(viewModel.album.value!!, trackList, index), false)
    }

    companion object {
        private const val albumKey = "ALBUM"

        const val albumIdKey = "ALBUM_ID"

        fun getAlbumKey(): String {
            return albumKey
        }

        /**
         * Puts only the parcelled album, so the id fallback in onViewCreated is used only by
         * callers that build their own bundle with albumIdKey.
         */
        fun newArguments(archiveItem: MusicAlbum): Bundle {
            return Bundle().apply {
                putParcelable(getAlbumKey(), archiveItem)
            }
        }
    }
}
