/*
 * Shows an invite screen where the user can copy or share a link for a community. The fragment is
 * injected, builds its InviteViewModel lazily and renders the view model's model and state
 * LiveData: the title and label texts, and the copy button switching between a progress indicator
 * and a copy or retry label. Links emitted by the view model's link stream are handed to
 * ShareHelper. Resume and pause are forwarded to the view model. When the view is destroyed it
 * detaches the view model, unbinds the message pipe, removes its observers and drops its
 * subscriptions.
 */
package uk.co.valroro.domain.v2.invite

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import kotlinx.android.synthetic.main.invite_fragment.*
import p.c.a.b
import shared.app.core.activity.HostActivity
import shared.app.core.analytics.screen.AnalyticsScreen
import shared.app.core.data.source.account.repository.AccountRepository
import shared.app.core.data.source.message.pipe.MessagePipe
import shared.app.core.extensions.hide
import shared.app.core.extensions.show
import shared.app.core.share.ShareHelper
import shared.app.core.tracking.invite.InviteTracker
import shared.app.core.ui.common.fragment.ComponentInjector
import shared.app.core.ui.common.fragment.ViewModelFactory
import shared.app.core.ui.common.fragment.WindowStyler
import shared.app.core.ui.invite.presentation.InviteModel
import shared.app.core.ui.invite.presentation.InviteState
import shared.app.core.ui.invite.presentation.InviteViewModel
import shared.app.core.ui.invite.view.message.MessageHost
import uk.co.valroro.dadaf.R

class InviteFragment : Fragment(), MessageHost {

    @Inject
    lateinit var accountRepository: AccountRepository

    @Inject
    lateinit var inviteTracker: InviteTracker

    val viewModel get() = viewModelLazy.value

    /**
     * Lazy so the factory runs only on first access, after injection in onViewCreated has set the
     * repository and tracker. ViewModelProviders hands back an existing instance for this
     * fragment, so the factory only runs when none exists yet. If the COMMUNITY_NAME argument is
     * absent, the app_name string is used instead.
     */
    private val viewModelLazy = lazy {
        ViewModelProviders.of(
                this,
                ViewModelFactory {
                    InviteViewModel(
                            context = requireContext(),
                            communityName = arguments?.getString(COMMUNITY_NAME)
                                    ?: requireContext().getString(R.string.app_name),
                            accountRepository = accountRepository,
                            inviteTracker = inviteTracker
                    )
                }
        ).get(InviteViewModel::class.java)
    }

    private val modelObserver = Observer<InviteModel> { renderModel(it) }
    private val stateObserver = Observer<InviteState> { renderState(it) }

    // message host
    override val logTag = "InviteFragment"
    override val messageListener = Observer<MessagePipe.Message> { onMessageReceived(it) }
    /**
     * The root layout of this screen, which is only available while the view exists.
     */
    override val contentView get() = inviteConstraint
    /**
     * Comes from the host activity, so it is null once the fragment is detached.
     */
    override val errorSnackbarView get() = activity?.findViewById<View>(R.id.error_snackbar)

    private var disposables = CompositeDisposable()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.invite_fragment, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        // Teardown mirrors onViewCreated: detach, unbind the pipe, then remove both observers,
        // which were registered against the view lifecycle owner.
        viewModel.detach()
        unbindMessagePipe(viewModel)
        viewModel.modelLiveData.removeObserver(modelObserver)
        viewModel.stateLiveData.removeObserver(stateObserver)
        // Disposing the link subscription stops shareLink from running after the view is gone. A
        // fresh container is kept for the next onViewCreated.
        disposables.clear()
        disposables = CompositeDisposable()
    }

    override fun onPause() {
        super.onPause()
        viewModel.pause()
    }

    override fun onResume() {
        super.onResume()
        viewModel.resume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Must run before viewModel is first touched, because the lazy factory reads both lateinit
        // fields, and reading either one before injection throws.
        ComponentInjector[this].inject(this)
        super.onViewCreated(view, savedInstanceState)
        val bottomNav = activity?.findViewById<View>(R.id.floating_button)
        bottomNav?.apply { visibility = View.GONE }

        // The pipe is bound before load() is called.
        bindMessagePipe(this, viewModel)
        viewModel.load()

        configureWindow()

        viewModel.modelLiveData.observe(this.viewLifecycleOwner, modelObserver)
        viewModel.stateLiveData.observe(this.viewLifecycleOwner, stateObserver)

        // The label displays the link as read-only text, so it cannot take keyboard focus.
        invite_label.apply {
            // disable EditText and keyboard focus for this screen
            isFocusableInTouchMode = false
            clearFocus()
        }

        invite_copy_button.apply {
            b { viewModel.copy() }
        }
        share_button.apply {
            b { viewModel.share() }
        }

        // Emissions are moved to the main thread because shareLink starts the share flow through
        // the activity.
        disposables.add(
                viewModel.linkStream()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { shareLink(it) }
        )
    }

    private fun shareLink(url: String) {
        ShareHelper().share(
                "",
                requireActivity(),
                url
        )
    }

    /**
     * These two values are applied by configureWindow: the action bar is shown and the bottom
     * navigation is hidden.
     */
    private val actionBarVisibility = View.VISIBLE
    private val bottomNavVisibility = View.GONE

    private fun configureWindow() {
        val activity = activity

        if (activity is HostActivity) {
            activity.windowStyles.styleWindow(activity, widgetTheme)
        }

        WindowStyler.setStatusBarColor(this, Color.BLACK)

        activity?.findViewById<BottomNavigationView>(R.id.bottom_nav_view)?.apply { visibility = bottomNavVisibility }
        activity?.findViewById<View>(R.id.actionbar_layout)?.apply { visibility = actionBarVisibility }
        // Setting scroll flags to 0 keeps the toolbar pinned instead of scrolling with content.
        // The params are assigned back to the toolbar so the change takes effect.
        activity?.findViewById<Toolbar>(R.id.tb)?.let { toolbar ->
            val params = toolbar.layoutParams as AppBarLayout.LayoutParams?
            params?.scrollFlags = 0
            toolbar.layoutParams = params
        }
    }

    private fun renderModel(model: InviteModel) {
        invite_title.text = model.title
        invite_label.setText(model.label)
    }

    /**
     * LOADING shows only the progress indicator. COPY and RETRY hide it and show the text with the
     * matching label, so the button reads retry after a failed load.
     */
    private fun renderState(state: InviteState) {
        when (state) {
            InviteState.LOADING -> {
                invite_copy_button_progress.show()
                invite_copy_button_text.hide()
            }
            InviteState.COPY -> {
                invite_copy_button_progress.hide()
                invite_copy_button_text.apply {
                    show()
                    setText(R.string.copy_text)
                }
            }
            InviteState.RETRY -> {
                invite_copy_button_progress.hide()
                invite_copy_button_text.apply {
                    show()
                    setText(R.string.retry)
                }
            }
        }
    }

    /**
     * A new AnalyticsScreen is created on each read and passed to the host activity's window
     * styling.
     */
    val widgetTheme: AnalyticsScreen
        get() = AnalyticsScreen.builder.create(requireContext())

    companion object {
        const val COMMUNITY_NAME = "community_name"
    }
}
