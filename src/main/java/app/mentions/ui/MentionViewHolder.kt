/*
 * Plain holder; the adapters look up the row's views on itemView at each bind.
 */
package app.mentions.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class MentionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
