package app.music

import android.view.View
import android.widget.TextView
import app.music.player.MusicPlayerViewHolder
import uk.co.valroro.adapter.BaseEndlessListViewHolder
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbum

class AlbumTrackViewHolder(val root: View, onClick: (MusicAlbum, Int) -> Unit) :
        BaseEndlessListViewHolder<MusicAlbum>(root, onClick) {

    /**
     * Owned by the adapter, which replaces it on each bind and clears it on recycle.
     */
    var subscription: rx.Subscription? = null
    var album: MusicAlbum? = null
    val trackTitle: TextView by lazy {
        root.findViewById<TextView>(R.id.track_name)
    }
    val trackSubtitle: TextView by lazy {
        root.findViewById<TextView>(R.id.track_details)
    }
    val trackIndex: TextView by lazy {
        root.findViewById<TextView>(R.id.track_position)
    }

    init {
        root.setOnClickListener { onItemClicked(onClick, it) }
    }

    private fun onItemClicked(onClick: (MusicAlbum, Int) -> Unit, it: View) {
        // Clicks before any album is bound do nothing. The index passed is always 0.
        album?.let { onClick(it, 0) }
    }

    override fun bind(element: MusicAlbum) {
        super.bind(element)
        album = element
        trackTitle.text = element.name
        trackSubtitle.text = MusicPlayerViewHolder.formatTime(element.duration)
        // Blanked here; the adapter fills it in through setTrackIndex after binding.
        trackIndex.text = ""
    }

    fun setTrackIndex(i: Int) {
        // Converts the 0-based position to 1-based, so position 0 shows "1".
        trackIndex.text = "${i + 1}"
    }
}
