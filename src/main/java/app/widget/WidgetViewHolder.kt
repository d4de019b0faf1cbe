/*
 * Holds a ZalnoZaView for WidgetAdapter, exposed as the widget property.
 */
package app.widget

import app.base.BaseViewHolder
import app.zalnoza.SubscriptionViewModel
import app.zalnoza.ZalnoZaView

class WidgetViewHolder(val widget: ZalnoZaView) :
        BaseViewHolder<SubscriptionViewModel, ZalnoZaView>(widget)
