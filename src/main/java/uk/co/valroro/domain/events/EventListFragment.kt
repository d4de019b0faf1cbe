/*
 * Shows the events list in a refreshable list screen and turns taps on each event into button
 * links, the event screen, RSVP changes, the attendee list or an image viewer. onCreate injects
 * dependencies and asks the activity-scoped EventsViewModel to load events. Observers on
 * eventsState pass each ListState to showEvents, which stops the refresh indicator, turns a
 * partial error into a full list and hands it to the adapter. The adapter reports taps as an item
 * plus an integer action code, which eventSelected maps to a handler. onResume starts a refresh,
 * and onDestroy clears the view model's subscriptions.
 */
package uk.co.valroro.domain.events

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import app.actionbar.ActionBarSettings
import app.deeplink.DeepLinkNavigator
import app.event.EventRepository
import app.events2.EventsAdapter
import app.events2.EventsViewModel
import app.ext.CreatorViewModelFactory
import app.ext.getDiscipleApplication
import app.injection3.SubscriptionDialog
import app.mediapicker.DeepLinkHandler
import app.mediapicker.DefaultNavigationHandler
import app.paging.ListState
import app.ui.RefreshableListFragment
import event.list.EventListItem
import event.list.RsvpStatus
import javax.inject.Inject
import uk.co.valroro.actionbar.LeftIconMode
import uk.co.valroro.activity.BaseActionBarActivity
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.deeplink.DeepLinkExecutor
import uk.co.valroro.disciple.core.deeplink.DeepLinkRequestType
import uk.co.valroro.disciple.core.repository.events.model.entity.Event2
import uk.co.valroro.disciple.core.repository.events.model.entity.EventButton

class EventListFragment : RefreshableListFragment() {
    @Inject lateinit var eventsRepository: EventRepository
    /**
     * The view model lives in the activity's store, so other fragments of the same activity asking
     * for EventsViewModel share it. The factory lambda runs only when no instance exists yet and
     * reads eventsRepository, so the first access must come after injection.
     */
    private val viewModel by lazy {
        ViewModelProvider(requireActivity(), CreatorViewModelFactory { EventsViewModel(eventsRepository) }).get(EventsViewModel::class.java)
    }
    @Inject lateinit var deepLinkExecutor: DeepLinkExecutor
    lateinit var adapter: EventsAdapter
    /**
     * Compared with the parsed href's scheme in openEventButton to send such links to an email app
     * chooser.
     */
    private val mailtoScheme = "mailto"

    override fun getToolbarConfig(): ActionBarSettings {
        val config = ActionBarSettings.FACTORY.createDefault(false)
        config.leftIconMode = LeftIconMode.BACK
        config.title = activity?.getString(R.string.events)
        return config
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val activity = activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come before the next line, because the lazy view model factory reads
        // the injected eventsRepository.
        getDiscipleApplication().appComponent().inject(this)
        viewModel.loadEventList()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState).apply {
            adapter = EventsAdapter { item, actionType ->
                eventSelected(item, actionType)
            }
            recyclerView?.adapter = adapter
            viewModel.eventsState.observe(viewLifecycleOwner, Observer { it?.let { showEvents(it) }})
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the view model's subscriptions when this fragment is destroyed, while the view
        // model instance itself stays in the activity's store.
        viewModel.clearDisposables()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one right after onCreate's initial load.
        onRefresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.eventsState.observe(viewLifecycleOwner, Observer { it?.let { showEvents(it) } })
    }

    override fun onRefresh() {
        super.onRefresh()
        // New data reaches the screen through the eventsState observers, and showEvents then turns
        // the refresh indicator off.
        viewModel.refreshEvents()
    }

    override fun getLayoutResId(): Int = R.layout.fragment_events

    /**
     * Codes 1 to 3 open the button at index code minus one, so the event must have at least that
     * many buttons or the lookup throws. Code 4 opens the event screen, 5 to 7 set going,
     * interested or not going, 8 opens attendees and 9 opens the image. Non-event items and other
     * codes do nothing.
     */
    private fun eventSelected(event: EventListItem, actionType: Int) {
        if (event is EventListItem.EventItem) {
            val eventItem = event.event
            when (actionType) {
                1 -> {
                    openEventButton(eventItem.buttons[0])
                }
                2 -> {
                    openEventButton(eventItem.buttons[1])
                }
                3 -> {
                    openEventButton(eventItem.buttons[2])
                }
                4 -> {
                    DefaultNavigationHandler(requireActivity()).openEvent(eventItem.id, findNavController())
                }
                5 -> {
                    setEventAttendance(eventItem, RsvpStatus.going)
                }
                6 -> {
                    setEventAttendance(eventItem, RsvpStatus.interested)
                }
                7 -> {
                    setEventAttendance(eventItem, RsvpStatus.not_going)
                }
                8 -> {
                    announceAttendance(eventItem)
                }
                9 -> {
                    shareEventImage(eventItem)
                }
            }
        }
    }

    /**
     * Decides between a subscription prompt, the deep-link executor, an email chooser and a plain
     * URI open, based on subscription state, the button's restriction and external flags, and the
     * request type.
     */
    private fun openEventButton(eventButton: EventButton) {
        var isSubscribed = subscriptionRepository.isSubscribed()
        val isTouristAccessRestricted = eventButton.isTouristAccessRestricted
        val isExternalButton = eventButton.isExternal
        val hrefString = eventButton.href
        val uri = Uri.parse(hrefString)
        val scheme = uri.scheme
        // The prompt appears only when all three conditions hold: the host is a
        // BaseActionBarActivity, there is no subscription and the button is restricted. Otherwise
        // the link is followed.
        if (activity is BaseActionBarActivity && !isSubscribed && isTouristAccessRestricted) {
            val activity = activity as BaseActionBarActivity
            SubscriptionDialog.LAUNCHER.launch(activity, activity.billingRepository)
        } else {
            val deepLinkRequest = deepLinkExecutor.create(hrefString, !isExternalButton)
            // External buttons, and any request not typed as HTTP, go to the executor. The mailto
            // and plain URI branches below are reached only for non-external HTTP-typed requests.
            if (isExternalButton || deepLinkRequest.type != DeepLinkRequestType.HTTP) {
                deepLinkExecutor.execute(DeepLinkNavigator(DeepLinkHandler(requireActivity(), findNavController()),
                                                          DefaultNavigationHandler(requireActivity())),
                        false,
                        deepLinkRequest)
            } else if (mailtoScheme == scheme) {
                val emailIntent = Intent(Intent.ACTION_SENDTO, uri)
                requireActivity().startActivity(Intent.createChooser(emailIntent, "Send Email"))
            } else {
                DefaultNavigationHandler(requireActivity()).openUri(hrefString)
            }
        }
    }

    fun shareEventImage(event: Event2) {
        //Get image url of event item
        val i = event.imageVersions?.versions?.get("height_1024")?.baseUrl ?: event.imageVersions?.images?.lastOrNull()?.baseUrl ?: ""
        // Opens the gallery with a one-item list starting at index 0.
        DefaultNavigationHandler(requireActivity()).openImageGallery(arrayListOf(i), 0, true)
    }

    private fun setEventAttendance(event: Event2, rsvpState: RsvpStatus) {
        viewModel.rsvpEvent(event, rsvpState)
    }

    fun announceAttendance(event: Event2) {
        //The title of the list is a combination of "Attending" and the event name
        if (event.attendingCount > 0) {
            val eventId = event.id
            // A signed-in account is required here; without one the non-null assertion throws.
            val accountId: Long = accountRepository.getCurrentAccount()?.id?.toLong()!!
            val label: String = "Attending " + event.title
            DefaultNavigationHandler(requireActivity()).openEventMembers(eventId, accountId, label)
        }
    }

    /**
     * Stops the refresh indicator first. A PartialError marks the view model as failed and is then
     * shown like a Replaced state with its items. Every event row gets the current account's
     * display name before the adapter receives the list.
     */
    private fun showEvents(listState: ListState<EventListItem>) {
        setRefreshing(false)
        var eventListState = listState
        if (listState is ListState.PartialError) {
            viewModel.setFailed()
            eventListState = ListState.Replaced(listState.items)
        }
        eventListState.items.forEach { event ->
            if (event is EventListItem.EventItem) {
                // Becomes null when no account is signed in.
                event.userName = accountRepository.getCurrentAccount()?.displayName
            }
        }
        adapter.sourceList = eventListState
    }

}
