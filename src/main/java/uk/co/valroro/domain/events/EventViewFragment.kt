/*
 * Shows one event's details and lets the user open its link buttons, view its image, see who
 * attends and send an RSVP. onViewCreated injects dependencies, looks up the views and reads the
 * event id from the arguments, then either shows an event already held by the activity-scoped
 * EventsViewModel or asks it to load one. Loaded and RSVP-refreshed events both arrive through
 * LiveData observers and pass through showEvent, which binds every view, wires the click listeners
 * and last of all refreshes the action bar with the event's title. RSVP clicks show a spinner
 * until the view model's rsvpResult arrives.
 */
package uk.co.valroro.domain.events

import app.actionbar.ActionBarSettings
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import app.deeplink.DeepLinkNavigator
import app.event.EventRepository
import event.list.EventListItem
import event.list.RsvpStatus
import events.SingleUseEvent
import app.events2.EventsViewModel
import app.ext.CreatorViewModelFactory
import app.ext.getDiscipleApplication
import javax.inject.Inject
import app.mediapicker.DefaultNavigationHandler
import app.mediapicker.DeepLinkHandler
import app.ui.BaseActionBarFragment
import uk.co.valroro.actionbar.LeftIconMode
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.deeplink.DeepLinkExecutor
import uk.co.valroro.disciple.core.deeplink.DeepLinkRequestType
import uk.co.valroro.disciple.core.repository.events.model.entity.Event2
import uk.co.valroro.disciple.core.repository.events.model.entity.EventButton
import uk.co.valroro.theme.widget.image.DAppCompatImageView
import uk.co.valroro.theme.widget.image.DImageView
import uk.co.valroro.theme.widget.text.DTextView
import app.util.ActivityChecks
import ui.widget.onClick

class EventViewFragment : BaseActionBarFragment() {

    companion object {

        /**
         * Builds only the argument bundle, not the fragment; the caller attaches it, and
         * onViewCreated reads the id back under EVENT_ID_KEY.
         */
        fun newInstance(eventId: String): Bundle {
            return Bundle().apply {
                putString(EVENT_ID_KEY, eventId)
            }
        }

        val EVENT_ID_KEY = "EVENT_ID"
    }

    @Inject
    lateinit var eventsRepository: EventRepository

    @Inject
    lateinit var deepLinkExecutor: DeepLinkExecutor

    @Inject
    lateinit var legacyDeepLinkExecutor: DeepLinkExecutor

    private val mailtoScheme = "mailto"

    /**
     * Overwritten in onViewCreated from the arguments; shareAttendance passes it to the members
     * screen.
     */
    private var eventId: String = "0"

    lateinit var progressBar: ProgressBar
    lateinit var gigeventName: TextView
    lateinit var gigeventVenue: TextView
    lateinit var gigeventLocation: TextView
    lateinit var gigeventTime: TextView
    lateinit var gigeventTimeIc: DAppCompatImageView
    lateinit var gigeventTimeLayout: LinearLayout
    lateinit var gigeventDate: TextView
    lateinit var eventDescription: TextView
    lateinit var eventImage: ImageView
    lateinit var buttonLayout: ViewGroup
    /**
     * Empty until showEvent stores the value returned by bindEventDetails; getToolbarConfig reads
     * it each time the action bar is laid out.
     */
    private var title: String = ""

    /**
     * Holds three views in the order event_button_1 to event_button_3; the view at index i is
     * wired to the event's button at the same index.
     */
    lateinit var eventButtons: List<TextView>

    lateinit var friendAvatar1: DImageView
    lateinit var friendAvatar2: DImageView
    lateinit var friendsAssistants: DTextView
    lateinit var responseButton: LinearLayout
    lateinit var iconResponse: DAppCompatImageView
    lateinit var textResponse: DTextView
    lateinit var responseButtonProgress: ProgressBar
    lateinit var goingButton: CardView
    lateinit var notGoingButton: CardView
    lateinit var interestedButton: CardView
    lateinit var goingButtonLayout: LinearLayout
    lateinit var notGoingButtonLayout: LinearLayout
    lateinit var interestedButtonLayout: LinearLayout
    lateinit var chooseStateLayout: LinearLayout
    lateinit var idleStateLayout: ConstraintLayout

    /**
     * Scoped to the activity, so this instance and whatever events it holds are shared with other
     * fragments of that activity. The factory reads eventsRepository, so the first access must
     * come after injection in onViewCreated.
     */
    private val viewModel: EventsViewModel by lazy {
        ViewModelProvider(
            requireActivity(),
            CreatorViewModelFactory { EventsViewModel(eventsRepository) }
        )[EventsViewModel::class.java]
    }

    /**
     * Rebuilt from the current title on each call, which is why applyActionBarLayout at the end of
     * showEvent is what replaces the empty title with the event's.
     */
    override fun getToolbarConfig(): ActionBarSettings =
        ActionBarSettings.FACTORY.create(title).apply {
            leftIconMode = LeftIconMode.BACK
        }

    /**
     * Opens the link of an event button: mail links in a chooser, external web links
     * through the navigation handler and everything else through the deep link executor.
     * Buttons that need a subscription show the paywall to users without one.
     */
    private fun openButtonLink(eventButton: EventButton) {
        val isSubscription = subscriptionRepository.isSubscribed()
        val isRequiredSubscription = eventButton.subscriptionRequired

        val isDirectInternalRendering = eventButton.internalRendering
        val url = eventButton.url
        val uri = Uri.parse(url)
        val scheme = uri.scheme

        // Example: a subscription-only button tapped by a user without a subscription shows the
        // paywall and builds no link. Otherwise a link with internal rendering, or whose request
        // type is not HTTP, runs through the deep link executor; only HTTP-type requests without
        // internal rendering reach the mailto and external branches.
        when {
            isRequiredSubscription && !isSubscription -> showPaywall()
            else -> {
                val deepLinkRequest = deepLinkExecutor.create(url, !isDirectInternalRendering)
                if (isDirectInternalRendering || deepLinkRequest.type !== DeepLinkRequestType.HTTP) {
                    deepLinkExecutor.execute(
                            DeepLinkNavigator(
                                    DeepLinkHandler(requireActivity(), findNavController()),
                                    DefaultNavigationHandler(requireActivity())), false, deepLinkRequest)
                } else if (mailtoScheme == scheme) {
                    // Reached only for an HTTP-type request whose parsed scheme is exactly mailto;
                    // the user picks a mail app from a chooser around a SENDTO intent for the uri.
                    startActivity(
                            Intent.createChooser(
                                    Intent(Intent.ACTION_SENDTO, uri),
                                    "Send Email"))
                } else {
                    // Every remaining HTTP-type link is handed to the navigation handler as the
                    // raw url string.
                    DefaultNavigationHandler(requireActivity())
                            .openUri(url)
                }
            }
        }
    }

    override fun getBottomNavVisibility(): Int {
        return View.VISIBLE
    }

    @Suppress("unused")
    private fun onFirstButtonClicked(event: Event2, view: View) {
        // Expects the event to have at least one button; showEvent ties this handler to
        // eventButtons[0], and the second and third handlers follow the same index pairing.
        openButtonLink(event.buttons[0])
    }

    @Suppress("unused")
    private fun onSecondButtonClicked(event: Event2, view: View) {
        openButtonLink(event.buttons[1])
    }

    @Suppress("unused")
    private fun onThirdButtonClicked(event: Event2, view: View) {
        openButtonLink(event.buttons[2])
    }

    @Suppress("unused")
    fun onImageClicked(event: Event2) {
        // Prefers the url of the height_1024 version; if that version or its url is missing, falls
        // back to the first plain image, which requires images to be non-null and non-empty or the
        // call throws.
        val imageUrl = event.imageVersions?.versions?.get("height_1024")?.baseUrl
                ?: event.imageVersions?.images!!.first().baseUrl

        // Opens a gallery holding only this one image, starting at index 0.
        DefaultNavigationHandler(requireActivity())
                .openImageGallery(arrayListOf(imageUrl), 0, true)
    }

    @Suppress("unused")
    private fun submitRsvp(event: Event2, rsvpStatus: RsvpStatus) {
        // The result comes back through viewModel.rsvpResult, observed in onViewCreated, which
        // hides the spinner and rebinds the event.
        viewModel.rsvpEvent(event, rsvpStatus)
    }

    @Suppress("unused")
    private fun shareAttendance(event: Event2) {
        val attendees = event.attendeesCount
        // With zero attendees, taps on the avatars and the names line do nothing. Otherwise the
        // current account id must exist and parse as a Long, or this throws.
        if (attendees > 0) {
            DefaultNavigationHandler(requireActivity())
                    .openEventMembers(eventId,
                            accountRepository.getCurrentAccount()?.id?.toLong()!!,
                            "Attending ${event.name}")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_event_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before anything touches viewModel, because its factory needs the injected
        // eventsRepository; the observe calls below are the first access.
        getDiscipleApplication().appComponent().inject(this)

        // All views are looked up before the observers are registered, because the observer
        // handlers call showEvent, which writes to these lateinit fields.
        eventButtons = listOf(
            requireView().findViewById(R.id.event_button_1),
            requireView().findViewById(R.id.event_button_2),
            requireView().findViewById(R.id.event_button_3))

        gigeventName = requireView().findViewById(R.id.gigevent_name_detail)
        gigeventLocation = requireView().findViewById(R.id.gigevent_location_detail)
        gigeventTime = requireView().findViewById(R.id.gigevent_time_detail)
        gigeventTimeIc = requireView().findViewById(R.id.gigevent_time_ic_detail)
        gigeventTimeLayout = requireView().findViewById(R.id.gigevent_time_layout)
        gigeventDate = requireView().findViewById(R.id.gigevent_date_detail)
        eventDescription = requireView().findViewById(R.id.event_description_detail)
        gigeventVenue = requireView().findViewById(R.id.gigevent_venue_detail)
        eventImage = requireView().findViewById(R.id.event_image)
        buttonLayout = requireView().findViewById(R.id.event_buttons_layout)
        progressBar = requireView().findViewById(R.id.progress_bar)

        friendAvatar1 = requireView().findViewById(R.id.friend_avatar_1)
        friendAvatar2 = requireView().findViewById(R.id.friend_avatar_2)
        friendsAssistants = requireView().findViewById(R.id.friends_names_assistants)
        responseButton = requireView().findViewById(R.id.response_button)
        iconResponse = requireView().findViewById(R.id.icon_response_state)
        textResponse = requireView().findViewById(R.id.text_response_state)
        responseButtonProgress = requireView().findViewById(R.id.response_button_progress)
        goingButton = requireView().findViewById(R.id.rsvp_going_button)
        notGoingButton = requireView().findViewById(R.id.rsvp_not_going_button)
        interestedButton = requireView().findViewById(R.id.rsvp_interested_button)
        goingButtonLayout = requireView().findViewById(R.id.rsvp_going_button_layout)
        notGoingButtonLayout = requireView().findViewById(R.id.rsvp_not_going_button_layout)
        interestedButtonLayout = requireView().findViewById(R.id.rsvp_interested_button_layout)
        chooseStateLayout = requireView().findViewById(R.id.item_gigsevent_rsvp_buttons)
        idleStateLayout = requireView().findViewById(R.id.item_gigsevent_rsvp)

        // A missing argument bundle and a missing key both yield "-1", which closes the screen
        // below.
        eventId = arguments?.getString(EVENT_ID_KEY, "-1") ?: "-1"

        viewModel.eventResult.observe(viewLifecycleOwner, ::handleEventLoaded)
        viewModel.rsvpResult.observe(viewLifecycleOwner, ::handleEventRefreshed)

        if (eventId == "-1") {
            activity?.onBackPressed()
        } else {
            // Example: opening an event that the shared view model already holds shows it at once;
            // any other result, whether a non-event item or nothing, starts a load whose result
            // arrives through eventResult.
            when (val eventListItem = viewModel.findEventById(eventId)) {
                is EventListItem.EventItem -> showEvent(eventListItem.event)
                else -> viewModel.loadEvent(eventId)
            }
        }
    }

    fun showResponseProgress(show: Boolean) {
        // Skips the update when ActivityChecks reports the context as not alive, since this runs
        // from observer callbacks as well as from clicks.
        if (ActivityChecks.isAlive(context)) {
            // The spinner and the icon and text pair are always opposite: true shows only the
            // spinner, false shows only the icon and text.
            responseButtonProgress.visibility = if (show) View.VISIBLE else View.GONE
            iconResponse.visibility = if (!show) View.VISIBLE else View.GONE
            textResponse.visibility = if (show) View.GONE else View.VISIBLE
        }
    }

    /**
     * Exactly one of the idle summary row and the RSVP choice buttons is visible after each call.
     */
    private fun showChooseState(choosing: Boolean) {
        if (choosing) {
            idleStateLayout.visibility = View.GONE
            chooseStateLayout.visibility = View.VISIBLE
        } else {
            idleStateLayout.visibility = View.VISIBLE
            chooseStateLayout.visibility = View.GONE
        }
    }

    /**
     * A null event only hides the response spinner. A non-null event rebinds every section and
     * replaces all click listeners, so after each refresh the listeners refer to the newest event
     * object.
     */
    private fun showEvent(event: Event2?) {
        showResponseProgress(false)
        event?.let {
            progressBar.visibility = View.GONE
            showResponseProgress(false)
            // The bind helpers fill the views; bindEventDetails also returns the title kept for
            // the toolbar.
            bindEventLocation(event, gigeventLocation, gigeventVenue, false)
            title = bindEventDetails(event, gigeventName, eventDescription, gigeventDate, gigeventTime, gigeventTimeIc)
            bindEventImage(event, eventImage, ::onImageClicked)
            buttonLayout.visibility = View.VISIBLE
            bindEventButtons(event, eventButtons)
            // Each of the three button views is wired to the event button at its own index.
            eventButtons[0].setOnClickListener({ view ->
                onFirstButtonClicked(event, view)
            })
            eventButtons[1].setOnClickListener({ view ->
                onSecondButtonClicked(event, view)
            })
            eventButtons[2].setOnClickListener({ view ->
                onThirdButtonClicked(event, view)
            })
            // Each RSVP choice shows the spinner, goes back to the idle row at once and submits;
            // the spinner stays until handleEventRefreshed or handleEventLoaded hides it.
            goingButton.onClick {
                showResponseProgress(true)
                showChooseState(false)
                submitRsvp(event, RsvpStatus.going)
            }
            interestedButton.onClick {
                showResponseProgress(true)
                showChooseState(false)
                submitRsvp(event, RsvpStatus.interested)
            }
            notGoingButton.onClick {
                showResponseProgress(true)
                showChooseState(false)
                submitRsvp(event, RsvpStatus.not_going)
            }
            // Tapping the idle row opens the choice buttons; choosing one closes them again.
            responseButton.onClick { showChooseState(true) }
            // The two layouts found here by id are the same views held in idleStateLayout and
            // chooseStateLayout.
            bindEventRsvp(event, requireView().findViewById(R.id.item_gigsevent_rsvp),
                    friendAvatar1, friendAvatar2, friendsAssistants,
                    textResponse, iconResponse, requireView().findViewById(R.id.item_gigsevent_rsvp_buttons))

            friendAvatar1.onClick { shareAttendance(event) }
            friendAvatar2.onClick { shareAttendance(event) }
            friendsAssistants.onClick {
                shareAttendance(event)
            }
            // Runs last, after title was set above, so the toolbar shows the event's name instead
            // of the initial empty title.
            applyActionBarLayout()
        }
    }

    @Suppress("unused_parameter")
    private fun handleEventLoaded(result: SingleUseEvent<Event2>) {
        showResponseProgress(false)
        result.consume()?.let(::showEvent)
    }

    @Suppress("unused_parameter")
    private fun handleEventRefreshed(result: SingleUseEvent<Event2>) {
        showResponseProgress(false)
        result.consume()?.let(::showEvent)
    }
}
