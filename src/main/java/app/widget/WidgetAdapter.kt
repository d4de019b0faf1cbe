package app.widget

import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import app.base.BaseAdapter
import app.zalnoza.SubscriptionViewModel
import app.zalnoza.ZalnoZaView

public class WidgetAdapter(owner: LifecycleOwner) :
        BaseAdapter<SubscriptionViewModel, ZalnoZaView, WidgetViewHolder>(owner) {

    /**
     * Every view type gets the same kind of view, a new ZalnoZaView using the parent's
     * context.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WidgetViewHolder =
            WidgetViewHolder(ZalnoZaView(parent.context)
            )
}
