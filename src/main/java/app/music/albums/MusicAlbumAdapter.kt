/*
 * Adapts MusicAlbum items into an endless list, supplying layouts for the empty, offline and
 * loading rows and one album row type. After a holder is created, wrapViewHolder copies the item
 * image height from resources into album holders before returning them.
 */
package app.music.albums

import android.content.Context
import app.list.EmptyViewHolder
import app.list.EndlessListAdapter
import app.list.RootViewHolder
import uk.co.valroro.adapter.BaseEndlessListViewHolder
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbum

public class MusicAlbumAdapter(
    public var context: Context,
    onClick: Function2<MusicAlbum, Int, Unit>,
) : EndlessListAdapter<MusicAlbum>(
    Pair(R.layout.item_album_empty, EmptyViewHolder::class),
    Pair(R.layout.item_album_no_internet, EmptyViewHolder::class),
    Pair(R.layout.item_album_loader, RootViewHolder::class),
    listOf(Pair(R.layout.item_album, MusicAlbumViewHolder::class)),
    listener = onClick,
) {

    override fun wrapViewHolder(
        newViewHolder: BaseEndlessListViewHolder<MusicAlbum>,
    ): BaseEndlessListViewHolder<MusicAlbum> {
        // Only album holders have imageHeight, so the empty and loader holders pass through
        // unchanged.
        if (newViewHolder is MusicAlbumViewHolder) {
            newViewHolder.imageHeight = context.resources.getDimension(R.dimen.archive_item_image_height)
        }
        return newViewHolder
    }

}
