/*
 * Callback that receives the position of a clicked pager page.
 */
package gallery.images

interface ItemClickListener {
    fun onItemClick(position: Int)
}
