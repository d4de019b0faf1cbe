/*
 * Binds one event item of an endless list to a card layout and turns taps on parts of the card
 * into calls of the onClick callback with the bound item and an integer action code. The
 * constructor wires every listener once. Each bind then stores the item in currentItem, and each
 * listener reads currentItem when tapped, so a reused holder reports the item it shows now. The
 * RSVP area switches between an idle row and a row of three choice buttons: tapping the response
 * button opens the choices, and picking one closes them, shows a progress bar and sends the
 * matching code. Each bind clears that progress bar.
 */
package app.events2

import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.isAlive
import event.list.EventListItem.EventItem
import uk.co.valroro.adapter.BaseEndlessListViewHolder
import uk.co.valroro.dadaf.R
import uk.co.valroro.domain.events.bindEventButtons
import uk.co.valroro.domain.events.bindEventDate
import uk.co.valroro.domain.events.bindEventDetails
import uk.co.valroro.domain.events.bindEventLocation
import uk.co.valroro.domain.events.bindEventRsvp
import uk.co.valroro.theme.widget.image.DAppCompatImageView
import uk.co.valroro.theme.widget.image.DImageView
import uk.co.valroro.theme.widget.layout.DMaterialCardView
import uk.co.valroro.theme.widget.text.DTextView
import ui.widget.setClickAction

class GigEventViewHolder(val root: View, onClick: (EventItem, Int) -> Unit) : BaseEndlessListViewHolder<EventItem>(root, onClick) {

    /**
     * Item given to the last bind call, null until then. Every click handler checks it, so taps
     * before the first bind send nothing. Only bind writes it.
     */
    var currentItem: EventItem? = null
        private set

    /**
     * Each view is looked up in root on first access and then cached. Wiring the listeners in init
     * forces the lookup of the views they touch as soon as the holder is built.
     */
    val gigeventDayOfWeek: TextView by lazy { root.findViewById<TextView>(R.id.gigevent_dayofweek) }
    val gigeventDayOfMonth: TextView by lazy { root.findViewById<TextView>(R.id.gigevent_dayofmonth) }
    val gigeventMonth: TextView by lazy { root.findViewById<TextView>(R.id.gigevent_month) }
    val gigeventName: TextView by lazy { root.findViewById<TextView>(R.id.gigevent_name) }
    val gigeventLocation: TextView by lazy { root.findViewById<TextView>(R.id.gigevent_location) }
    val gigeventVenue: TextView by lazy { root.findViewById<TextView>(R.id.gigevent_venue) }
    val gigeventTime: TextView by lazy { root.findViewById<TextView>(R.id.gigevent_time) }
    val gigeventTimeIc: DAppCompatImageView by lazy { root.findViewById<DAppCompatImageView>(R.id.gigevent_time_ic) }
    val gigeventDate: TextView by lazy { root.findViewById<TextView>(R.id.gigevent_date) }
    val gigeventImage: DAppCompatImageView by lazy { root.findViewById<DAppCompatImageView>(R.id.gigevent_image) }
    val gigeventCalendar: View by lazy { root.findViewById<View>(R.id.event_item_calendar) }
    val gigeventCardView: DMaterialCardView by lazy { root.findViewById<DMaterialCardView>(R.id.event_card_view) }
    /**
     * Same id as idleStateLayout, so both names refer to one view, and bindEventRsvp receives the
     * layout that showChooseState toggles.
     */
    val itemGigseventRsvp: ConstraintLayout by lazy { root.findViewById<ConstraintLayout>(R.id.item_gigsevent_rsvp) }
    /**
     * Same id as chooseStateLayout, so this is the row that showChooseState(true) makes visible.
     */
    val itemGigseventRsvpButtons: LinearLayout by lazy { root.findViewById<LinearLayout>(R.id.item_gigsevent_rsvp_buttons) }
    val friendAvatar1: DImageView by lazy { root.findViewById<DImageView>(R.id.friend_avatar_1) }
    val friendAvatar2: DImageView by lazy { root.findViewById<DImageView>(R.id.friend_avatar_2) }
    val friendsAssistants: DTextView by lazy { root.findViewById<DTextView>(R.id.friends_names_assistants) }
    val responseButton: LinearLayout by lazy { root.findViewById<LinearLayout>(R.id.response_button) }
    val iconResponse: DAppCompatImageView by lazy { root.findViewById<DAppCompatImageView>(R.id.icon_response_state) }
    val textResponse: DTextView by lazy { root.findViewById<DTextView>(R.id.text_response_state) }
    val responseProgress: ProgressBar by lazy { root.findViewById<ProgressBar>(R.id.response_button_progress) }
    val goingButton: CardView by lazy { root.findViewById<CardView>(R.id.rsvp_going_button) }
    val interestedButton: CardView by lazy { root.findViewById<CardView>(R.id.rsvp_interested_button) }
    val notGoingButton: CardView by lazy { root.findViewById<CardView>(R.id.rsvp_not_going_button) }
    val chooseStateLayout: LinearLayout by lazy { root.findViewById<LinearLayout>(R.id.item_gigsevent_rsvp_buttons) }
    val idleStateLayout: ConstraintLayout by lazy { root.findViewById<ConstraintLayout>(R.id.item_gigsevent_rsvp) }
    val buttonsLayout: View by lazy { root.findViewById<View>(R.id.event_button_layout_id) }
    /**
     * Order matters: indexes 0, 1 and 2 map to action codes 1, 2 and 3 in init, and are handed in
     * this order to bindEventButtons.
     */
    val buttonViews: List<TextView> by lazy {
        listOf(
            root.findViewById<TextView>(R.id.event_button_1),
            root.findViewById<TextView>(R.id.event_button_2),
            root.findViewById<TextView>(R.id.event_button_3)
        )
    }

    // Action codes passed to onClick: 1-3 event buttons, 4 item, 5 going, 6 interested,
    // 7 not going, 8 attending friends, 9 event image.
    init {
        root.setOnClickListener { view ->
            onItemClick(this, onClick, view)
        }

        buttonViews[0].setOnClickListener { view ->
            onButton1Click(this, onClick, view)
        }
        buttonViews[1].setOnClickListener { view ->
            onButton2Click(this, onClick, view)
        }
        buttonViews[2].setOnClickListener { view ->
            onButton3Click(this, onClick, view)
        }

        goingButton.setOnClickListener { view ->
            onGoingClick(this, onClick, view)
        }
        notGoingButton.setOnClickListener { view ->
            onNotGoingClick(this, onClick, view)
        }
        interestedButton.setOnClickListener { view ->
            onInterestedClick(this, onClick, view)
        }
        responseButton.setOnClickListener { view ->
            onResponseButtonClick(this, view)
        }
        // The friend names and both avatars all send code 8, so the callback cannot tell which of
        // the three was tapped.
        friendsAssistants.setClickAction {
            currentItem?.let { onClick(it, 8) }
        }
        friendAvatar1.setClickAction {
            currentItem?.let { onClick(it, 8) }
        }
        friendAvatar2.setClickAction {
            currentItem?.let { onClick(it, 8) }
        }
        gigeventImage.setClickAction {
            currentItem?.let { onClick(it, 9) }
        }
    }

    /**
     * Shows exactly one of the two RSVP layouts: true shows the choice buttons and hides the idle
     * row, false does the reverse.
     */
    fun showChooseState(isChooseStateVisible: Boolean) {
        if (isChooseStateVisible) {
            idleStateLayout.visibility = View.GONE
            chooseStateLayout.visibility = View.VISIBLE
        } else {
            idleStateLayout.visibility = View.VISIBLE
            chooseStateLayout.visibility = View.GONE
        }
    }

    /**
     * True means a response is being sent, so the progress bar replaces the response icon and
     * text; false restores the icon and text. Nothing changes when root.context.isAlive() returns
     * false, so a late call after that point touches no views.
     */
    fun updateResponseState(isResponded: Boolean) {
        if (root.context.isAlive()) {
            responseProgress.visibility = if (isResponded) {
                View.VISIBLE
            } else {
                View.GONE
            }
            iconResponse.visibility = if (isResponded) {
                View.GONE
            } else {
                View.VISIBLE
            }
            textResponse.visibility = if (isResponded) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
    }

    /**
     * Called for each item shown, including when the holder is reused for a different item.
     */
    override fun bind(element: EventItem) {
        currentItem = element
        val event = element.event

        // Clears any progress bar left from a previous item. It runs before bindEventRsvp, which
        // also receives textResponse and iconResponse and so acts on them after this reset.
        updateResponseState(false)
        bindEventLocation(event, gigeventLocation, gigeventVenue, false)
        bindEventDetails(event, gigeventName, null, gigeventDate, gigeventTime, gigeventTimeIc, true)
        bindEventDate(event, gigeventImage, gigeventCardView, gigeventCalendar, gigeventDayOfWeek, gigeventDayOfMonth, gigeventMonth)
        bindEventRsvp(event, itemGigseventRsvp, friendAvatar1, friendAvatar2, friendsAssistants, textResponse, iconResponse, itemGigseventRsvpButtons)
        bindEventButtons(event, buttonViews)
        // An event with an empty buttons list hides the whole button row. With one or more buttons
        // the row shows, and bindEventButtons has already filled the TextViews.
        buttonsLayout.visibility = if (event.buttons.isEmpty()) View.GONE else View.VISIBLE
    }

    companion object {
        /**
         * Code 4 is sent for a tap on the card outside the child views that have their own
         * listeners, since those children handle their own clicks.
         */
        private fun onItemClick(holder: GigEventViewHolder, onClick: (EventItem, Int) -> Unit, view: View) {
                holder.currentItem?.let { onClick(it, 4) }
            }

        private fun onButton1Click(holder: GigEventViewHolder, onClick: (EventItem, Int) -> Unit, view: View) {
                holder.currentItem?.let { onClick(it, 1) }
            }

        private fun onButton2Click(holder: GigEventViewHolder, onClick: (EventItem, Int) -> Unit, view: View) {
                holder.currentItem?.let { onClick(it, 2) }
            }

        private fun onButton3Click(holder: GigEventViewHolder, onClick: (EventItem, Int) -> Unit, view: View) {
                holder.currentItem?.let { onClick(it, 3) }
            }

        /**
         * Closes the choices first, even with no bound item. Then, only with an item, it shows the
         * progress bar and sends code 5. The progress bar stays until the next
         * updateResponseState(false), which this class calls only from bind.
         */
        private fun onGoingClick(holder: GigEventViewHolder, onClick: (EventItem, Int) -> Unit, view: View) {
                holder.showChooseState(false)
                holder.currentItem?.let {
                    holder.updateResponseState(true)
                    onClick(it, 5)
                }
            }

        /**
         * Same steps as onGoingClick, but sends code 7 for not going.
         */
        private fun onNotGoingClick(holder: GigEventViewHolder, onClick: (EventItem, Int) -> Unit, view: View) {
                holder.showChooseState(false)
                holder.currentItem?.let {
                    holder.updateResponseState(true)
                    onClick(it, 7)
                }
            }

        /**
         * Same steps as onGoingClick, but sends code 6 for interested.
         */
        private fun onInterestedClick(holder: GigEventViewHolder, onClick: (EventItem, Int) -> Unit, view: View) {
                holder.showChooseState(false)
                holder.currentItem?.let {
                    holder.updateResponseState(true)
                    onClick(it, 6)
                }
            }

        /**
         * Only opens the choice buttons and sends no callback, so a response is reported only by
         * the later tap on going, interested or not going.
         */
        private fun onResponseButtonClick(holder: GigEventViewHolder, view: View) {
                holder.showChooseState(true)
            }
    }
}
