/*
 * Backs a navigation drawer list of sections with a single-layout ArrayAdapter. getView inflates
 * or reuses a row, caches its views in a ViewHolder tag, and fills in the title, text size and
 * alert badge from the section at that position. setWallAlert and setTypeAlert write a formatted
 * count into the matching sections' alertMessage, which getView reads, and then trigger a redraw.
 * Row clicks go to the supplied OnSectionClickListener.
 */
package app.list

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import app.ext.getApp
import app.ui.resources.ViewIds
import androidx.core.widget.ImageViewCompat
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.service.config.dto.SectionDto
import uk.co.valroro.theme.widget.text.DAppCompatTextView
import uk.co.valroro.theme.widget.text.DTextView

class MenuAdapter(
    context: Context,
    resource: Int,
    private val sections: MutableList<SectionDto>,
    val listener: OnSectionClickListener
) :
    ArrayAdapter<SectionDto>(context, resource, sections) {

    init {
        // Injects members through the application component before the inflater initialiser below
        // runs, because Kotlin runs init blocks and property initialisers in declaration order.
        context.getApp().component().inject(this)
    }

    private var inflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /**
     * Zero yields null, which getView treats as no badge. Counts up to 99 are shown as they are,
     * and anything larger collapses, so 150 becomes "99+".
     */
    fun formatAlertCount(count: Int): String? {
        return if (count == 0) {
            null
        } else {
            if (count <= 99) {
                "$count"
            } else {
                "99+"
            }
        }
    }

    fun getItemHeight(dto: SectionDto): Float {
        // Only a wall section flagged artistDefaultWall gets the larger dimension. getView uses
        // the returned pixel value as the title's text size.
        if (dto.isWall() && dto.artistDefaultWall) {
            return context.resources.getDimension(R.dimen.navbar_artist_item)
        }
        return context.resources.getDimension(R.dimen.navbar_item)
    }

    fun setWallAlert(wallId: String, alertCount: Int) {
        val formatted = formatAlertCount(alertCount)
        // Every section with this wall id is updated, not just the first. A count of zero clears
        // the badge by storing null.
        for (sectionDto in sections) {
            if (sectionDto.wallId == wallId) {
                sectionDto.alertMessage = formatted
            }
        }
        notifyDataSetChanged()
    }

    fun setTypeAlert(type: SectionDto.SectionType, alertCount: Int) {
        val formatted = formatAlertCount(alertCount)
        for (sectionDto in sections) {
            if (sectionDto.type == type) {
                sectionDto.alertMessage = formatted
            }
        }
        notifyDataSetChanged()
    }

    /**
     * With one view type, the list can hand any recycled row back to getView.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun getViewTypeCount(): Int {
        return 1
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val sectionDto = sections[position]
        // The ViewHolder tag is created only when a row is freshly inflated; a recycled
        // convertView already carries one.
        val view =
            convertView ?: inflater.inflate(R.layout.navigation_drawer_list_element, parent, false)
                .apply {
                    tag = ViewHolder(
                        findViewById<DTextView>(ViewIds.navigationItemTitle),
                        findViewById<ImageView>(ViewIds.navigationItemIcon),
                        findViewById<DAppCompatTextView>(ViewIds.navigationItemAlert)
                    )
                }

        with(view.tag as ViewHolder) {
            title?.text = sectionDto.title
            title?.setTextSize(TypedValue.COMPLEX_UNIT_PX, getItemHeight(sectionDto))
            // The icon is hidden and its tint cleared on every bind, so no row shows one.
            icon?.visibility = View.GONE
            title?.visibility = View.VISIBLE

            when {
                sectionDto.alertMessage != null -> {
                    extraAlert?.isVisible = true
                    extraAlert?.text = sectionDto.alertMessage
                }
                else -> {
                    extraAlert?.isVisible = false
                }
            }

            icon?.let { ImageViewCompat.setImageTintList(it, null) }
        }

        // Reports a one-based index: the row at position 0 is passed as 1.
        view.setOnClickListener { v: View? -> listener.onSectionClick(sectionDto, position + 1) }

        return view
    }

    interface OnSectionClickListener {
        fun onSectionClick(sectionDto: SectionDto, position: Int)
    }

    class ViewHolder(
        var title: TextView?,
        var icon: ImageView?,
        var extraAlert: TextView?
    )
}
