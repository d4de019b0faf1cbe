package app.music

import app.list.EndlessListAdapter
import app.list.RootViewHolder
import music2.MusicAlbumStore
import uk.co.valroro.adapter.BaseEndlessListViewHolder
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbum

class AlbumDownloadAdapter(
        private val downloadProgressMonitor: MusicAlbumStore,
        onClick: (MusicAlbum, Int) -> Unit)
    : EndlessListAdapter<MusicAlbum>(
        emptyLayout = R.layout.empty_list_element_blank to RootViewHolder::class,
        customLayouts = listOf(
                R.layout.item_track to AlbumTrackViewHolder::class
        ),
        listener = onClick
) {

    private fun clearFinishedDownload(item: MusicAlbum, selection: MusicAlbumStore.AlbumSelection) {
        // A selection with no album gives a null id and never matches. For example, row album 42
        // with selection album 42 removes 42L from the set.
        if (item.id == selection.album?.id) {
            activeDownloads.remove(item.id.toLong())
        }
    }

    override fun onBindViewHolder(holder: BaseEndlessListViewHolder<*>, i: Int) {
        super.onBindViewHolder(holder, i)
        // Positions at or past the item count have no album to bind and are skipped.
        if (i < filteredList.items.size) {
            val album = filteredList.items[i] as MusicAlbum
            if (holder is AlbumTrackViewHolder) {
                holder.run {
                    // Drops the subscription left from the holder's previous row, so emissions
                    // only act on the album bound now.
                    subscription?.unsubscribe()
                    subscription = downloadProgressMonitor.observeSelection()
                            .subscribe { clearFinishedDownload(album, it) }
                    // Called after super.onBindViewHolder so that the 1-based number is what the
                    // row shows.
                    setTrackIndex(i)
                }
            }
        }
    }

    override fun onViewRecycled(holder: BaseEndlessListViewHolder<*>) {
        super.onViewRecycled(holder)
        if (holder is AlbumTrackViewHolder) {
            holder.subscription?.unsubscribe()
            holder.subscription = null
        }
    }

    private val activeDownloads = HashSet<Long>()
}
