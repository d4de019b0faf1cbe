/*
 * Feeds a list of MemberItem rows to MemberViewHolder. Each new holder gets the current lifecycle
 * owner and click listener, and each bind gets the username colour if one is set.
 */
package wall.members

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import uk.co.valroro.dadaf.R

class MembersAdapter(private val clickListener: MembersClickListener) : RecyclerView.Adapter<MemberViewHolder>() {

    private var lifecycleOwner: LifecycleOwner? = null
    private var usernameColor: Int? = null

    private val items: ArrayList<MemberItem> = ArrayList()

    override fun onBindViewHolder(holder: MemberViewHolder, position: Int) {
        // A null username colour leaves the holder's own detail color in place, so a recycled holder
        // keeps whatever color was last set.
        usernameColor?.let { holder.setDetailColor(it) }
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemberViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.wall_widget_members_item, null)
        // The lifecycle owner is read only here, so setLifecycleOwner must run before holders are
        // created; existing holders keep the value they were given.
        return MemberViewHolder(view, lifecycleOwner, clickListener)
    }

    /**
     * Replaces the whole list and redraws every row, with no diffing.
     */
    fun setItems(data: List<MemberItem>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun setLifecycleOwner(lifecycleOwner: LifecycleOwner?) {
        this.lifecycleOwner = lifecycleOwner
    }

    fun setUsernameColor(usernameColor: Int?) {
        this.usernameColor = usernameColor
    }

    override fun getItemCount(): Int = items.size
}
