/*
 * Shows a paged, two-column member directory with pull-to-refresh, backed by a view model built
 * from an injected Provider. onViewCreated connects the adapter's callbacks for opening a profile
 * and starting a conversation, then observes the member list along with the one-shot conversation
 * and profile events, which lead to navigation. A MessagePresenter shows the view model's errors
 * for the life of the view and is detached in onDestroyView. Filter state lives in the injected
 * FilterStore: its count is shown on each resume, and it is cleared only when the fragment is
 * destroyed for good.
 */
package uk.co.valroro.domain.members.directory

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.actionbar.ActionBarSettings
import app.ext.CreatorViewModelFactory
import app.ext.getDiscipleApplication
import app.factories.FilterStore
import app.mediapicker.DefaultNavigationHandler
import app.members.directory.MemberDirectoryAdapter
import app.members.directory.MembersDirectoryViewModel
import app.ui.RefreshableListFragment
import ui.widget.setGone
import app.message.MessagePresenter
import uk.co.valroro.dadaf.R
import uk.co.valroro.theme.widget.layout.DRelativeLayout
import uk.co.valroro.theme.widget.progress.DProgressBar
import uk.co.valroro.theme.widget.text.DTextView
import javax.inject.Inject
import javax.inject.Provider

class MembersDirectoryFragment : RefreshableListFragment() {

    @Inject
    lateinit var filtersDataSource: FilterStore

    @Inject
    lateinit var viewModelProvider: Provider<MembersDirectoryViewModel>

    override fun getBottomNavVisibility(): Int =
        View.GONE

    override fun getLayoutResId(): Int =
        R.layout.activity_members_directory

    private var filtersCountView: TextView? = null

    private lateinit var adapter: MemberDirectoryAdapter

    /**
     * The Provider is asked for a new instance only when ViewModelProvider has none stored, so
     * loaded members survive recreation of the view.
     */
    private val viewModel: MembersDirectoryViewModel by lazy {
        ViewModelProvider(this, CreatorViewModelFactory {
            viewModelProvider.get()
        }).get(MembersDirectoryViewModel::class.java)
    }

    private var errorSnackbar: MessagePresenter? = null

    override fun getToolbarConfig(): ActionBarSettings =
        ActionBarSettings.MemberDirectorySettings()

    override fun createLayoutManager(): LinearLayoutManager {
        // The grid has two spans, and orientation 1 is vertical scrolling.
        val layoutManager = GridLayoutManager(requireContext(), 2)
        layoutManager.setOrientation(1)

        // The first item spans both columns
        layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // With 5 items, item 0 fills the first row alone, followed by rows holding items
                // 1–2 and 3–4.
                return if (position == 0) 2 else 1
            }
        })
        return layoutManager
    }

    override fun loadNextPage() {
        // The refreshing flag is set before paging starts, and the members observer clears it when
        // the next list arrives.
        setRefreshingFlag(true)
        viewModel.loadMore()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 2341 with an OK result reloads the list; all other results are
        // ignored.
        if (requestCode == 2341 && resultCode == Activity.RESULT_OK) {
            viewModel.refresh()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getDiscipleApplication().component().inject(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Filters are cleared when the fragment is destroyed for good, so a later directory screen
        // starts with none; a configuration change keeps them.
        if (activity?.isChangingConfigurations != true) {
            filtersDataSource.clear()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        errorSnackbar?.unobserve(viewModel)
    }

    override fun onResume() {
        super.onResume()
        // With 3 filters holding values, the badge reads "3" and is visible; with 0 it is hidden.
        filtersCountView?.visibility = if (filtersDataSource.countSourcesWithValue() > 0) View.VISIBLE else View.GONE
        filtersCountView?.text = filtersDataSource.countSourcesWithValue().toString()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The badge is looked up in the activity's views and may be null, which is why its later
        // uses are null-safe.
        filtersCountView = requireActivity().findViewById(R.id.filtersCount)
        // A tap on a member opens their account only while a current account exists; otherwise
        // nothing happens.
        adapter = MemberDirectoryAdapter(viewLifecycleOwner,
            { item ->
                accountRepository.getCurrentAccount()?.let { account ->
                    DefaultNavigationHandler(requireActivity()).openAuthorAccount(item.id.toLong(), account.id.toLong())
                }
            },
            {
                viewModel.startConversation(it.id)
            })
        recyclerView?.adapter = adapter

        viewModel.members().observe(viewLifecycleOwner, Observer {
            // Each emission replaces the list, stops both refresh indicators, and shows the
            // no-results text only for an empty list.
            adapter.submitList(it)
            swipeRefreshLayout?.isRefreshing = false

            view.findViewById<DTextView>(R.id.noResults).setGone(it.isNotEmpty())
            setRefreshing(false)
        })

        viewModel.conversationEvents().observe(viewLifecycleOwner, Observer { event ->
            event.consume()?.let {
                DefaultNavigationHandler(requireActivity()).openChat(it.id.toLong(), it.other.user.id)
            }
        })

        viewModel.profileEvents().observe(viewLifecycleOwner, Observer { event ->
            event.consume()?.let {
                DefaultNavigationHandler(requireActivity()).startFriendAccountActivity(it.toLong(), true)
            }
        })

        // The presenter is tied to the view's lifecycle and is unobserved in onDestroyView, so a
        // recreated view doesn't keep a stale presenter.
        errorSnackbar = MessagePresenter(requireContext(), view.findViewById<DRelativeLayout>(R.id.container_all_content), activity?.findViewById<View>(R.id.error_snackbar)).apply { observe(viewLifecycleOwner, viewModel) }

        // An existing view model may already hold members after the view is recreated; a refresh
        // happens only when the view model holds no members.
        if(viewModel.members().value.isNullOrEmpty()) {
            viewModel.refresh()
        }
    }

    override fun onRefresh() {
        setRefreshing(true)
        viewModel.refresh()
    }

    override fun setRefreshing(isRefreshing: Boolean) {
        super.setRefreshing(isRefreshing)
        view?.findViewById<DProgressBar>(R.id.progress_bar)?.let {
            // The progress bar and loading text appear only for an empty list that is refreshing:
            // 0 items while refreshing shows them, and 10 items while refreshing hides them.
            it.setGone(!(adapter.itemCount <= 0 && isRefreshing))
        }
        view?.findViewById<DTextView>(R.id.loading_text)?.let {
            it.setGone(!(adapter.itemCount <= 0 && isRefreshing))
        }
    }
}
