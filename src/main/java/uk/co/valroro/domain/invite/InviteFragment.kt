/*
 * Shows an invite title and link from InviteLinkViewModel, with buttons to copy the link and to
 * share it. onViewCreated injects dependencies before the lazy view model is first read, because
 * its factory uses the injected fields. It then binds a snackbar helper, asks the model to retry,
 * reconfigures the host activity's toolbar and navigation, and observes invite data and
 * copy-button state. Share requests arrive through an Rx stream and are handed to a share sheet.
 * onDestroyView unbinds and removes these observers and clears the subscriptions so the next view
 * starts fresh.
 */
package uk.co.valroro.domain.invite

import android.app.Application
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import app.account.AccountApi
import app.actionbar.ActionBarSettings
import app.analytics.InviteTracker
import app.ext.CreatorViewModelFactory
import app.ext.applyNavigationBarColor
import app.ext.getAppComponent
import app.mediapicker.ShareHelper
import app.ui.resources.ViewIds

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView

import invite.InviteLinkViewModel
import invite.InviteModel
import invite.InviteState

import javax.inject.Inject

import ui.widget.hide
import ui.widget.show

import uk.co.valroro.activity.MainNavActivity
import uk.co.valroro.dadaf.R
import uk.co.valroro.theme.widget.text.DEditText
import uk.co.valroro.theme.widget.text.DTextView

import snackbar.SnackbarHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import ui.widget.onClick

import io.reactivex.disposables.CompositeDisposable

class InviteFragment : Fragment() {

    /**
     * Filled by getAppComponent().inject(this) in onViewCreated; this must happen before viewModel
     * is first read.
     */
    @Inject
    lateinit var accountRepository: AccountApi

    @Inject
    lateinit var inviteTracker: InviteTracker

    /**
     * Created in onViewCreated for each view, so it always holds the current view's content container.
     */
    private lateinit var snackbarHelper: SnackbarHelper
    /**
     * Scoped to this fragment through ViewModelProvider, so a recreated view reuses the same model
     * and the factory runs only on first creation.
     */
    private val viewModel: InviteLinkViewModel by lazy {
        ViewModelProvider(this, CreatorViewModelFactory {
            InviteLinkViewModel(
                    requireContext().applicationContext as Application, accountRepository,inviteTracker)
        }).get(InviteLinkViewModel::class.java)
    }

    /**
     * Holds the shareRequests subscription for the current view and is cleared when that view is
     * destroyed.
     */
    private var disposables = CompositeDisposable()
    /**
     * Kept as fields so onDestroyView can remove the same instances that onViewCreated registered.
     */
    private val inviteObserver = Observer<InviteModel> { onInviteInfoChanged(it) }

    private val copyStateObserver = Observer<InviteState> { onCopyStateChanged(it) }

    private fun onCopyStateChanged(it: InviteState) {
        // LOADING shows the spinner in place of the label; COPY and RETRY both show the label,
        // differing only in its text; any other state leaves the button unchanged.
        when (it) {
            InviteState.LOADING -> {
                requireView().findViewById<View>(ViewIds.invite_copy_button_progress).show()
                requireView().findViewById<View>(ViewIds.invite_copy_button_text).hide()
            }
            InviteState.COPY -> {
                requireView().findViewById<View>(ViewIds.invite_copy_button_progress).hide()
                requireView().findViewById<View>(ViewIds.invite_copy_button_text).show()

                requireView().findViewById<DTextView>(ViewIds.invite_copy_button_text).setText(R.string.copy_text)
            }
            InviteState.RETRY -> {
                requireView().findViewById<View>(ViewIds.invite_copy_button_progress).hide()
                requireView().findViewById<View>(ViewIds.invite_copy_button_text).show()

                requireView().findViewById<DTextView>(ViewIds.invite_copy_button_text).setText(R.string.retry)
            }
            else -> {}
        }
    }

    private fun onInviteInfoChanged(it: InviteModel) {
        showInviteInfo(it)
    }

    private fun showInviteInfo(it: InviteModel) {
        requireView().findViewById<DTextView>(ViewIds.invite_title).text = it.title
        requireView().findViewById<DEditText>(ViewIds.invite_link).setText(it.link)
    }

    private val navigationConfig: ActionBarSettings
        get() {
            return ActionBarSettings.FACTORY.createInviteFriends(requireContext())
        }

    /**
     * Needs an attached fragment, since requireActivity throws otherwise.
     */
    fun shareInvite(url: String) {
        ShareHelper().shareText("", requireActivity(), url)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.invite_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // snackbarHelper is assigned in onViewCreated, so this relies on onViewCreated having run
        // for the view being destroyed.
        snackbarHelper.unbind(viewModel)
        viewModel.inviteModel.removeObserver(inviteObserver)
        viewModel.state.removeObserver(copyStateObserver)

        disposables.clear()
        disposables = CompositeDisposable()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Injection precedes snackbarHelper.bind(this, viewModel) because reading viewModel runs
        // the lazy factory, which uses accountRepository and inviteTracker.
        getAppComponent().inject(this)
        super.onViewCreated(view, savedInstanceState)
        // The floating button belongs to the host activity; hiding it here affects the whole
        // activity, not just this layout.
        activity?.findViewById<View>(R.id.floating_button)?.visibility = View.GONE
        snackbarHelper = SnackbarHelper(
                requireContext(),
                view.findViewById(ViewIds.fragment_content),
                activity?.findViewById(R.id.error_snackbar)
        )
        snackbarHelper.bind(this, viewModel)
        // Requests invite data every time a view is created, including after view recreation with
        // the same model.
        viewModel.retry()
        configureActivityChrome()

        viewModel.inviteModel.observe(viewLifecycleOwner, inviteObserver)
        viewModel.state.observe(viewLifecycleOwner, copyStateObserver)

        // Touch no longer gives the link field focus, and any existing focus is dropped, so the
        // link is displayed rather than edited.
        requireView().findViewById<DEditText>(ViewIds.invite_link).isFocusableInTouchMode = false
        requireView().findViewById<DEditText>(ViewIds.invite_link).clearFocus()

        requireView().findViewById<View>(ViewIds.invite_copy_button)
                .onClick { viewModel.copyInviteLink() }

        requireView().findViewById<View>(ViewIds.share_button)
                .onClick { viewModel.shareInviteLink() }

        // Delivered on the main thread because onInviteLinkReady starts an activity-level share.
        disposables.add(viewModel.shareRequests
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::onInviteLinkReady))

    }

    private fun onInviteLinkReady(url: String) {
        shareInvite(url)
    }

    private val visibleValue: Int
        get() = View.VISIBLE

    private val goneValue: Int
        get() = View.GONE

    /**
     * Only a MainNavActivity gets the invite action bar settings; for any activity, the navigation
     * bar is set to black, the bottom navigation is hidden and the action bar is shown.
     */
    private fun configureActivityChrome() {
        val main = activity
        if (main is MainNavActivity) {
            main.streamHelper.applySettings(main, navigationConfig)
        }
        requireActivity().applyNavigationBarColor(Color.BLACK)

        activity?.findViewById<BottomNavigationView>(R.id.bottom_nav_view)?.visibility = goneValue
        activity?.findViewById<View>(R.id.actionbar_layout)?.visibility = visibleValue
        val toolbar = activity?.findViewById<Toolbar>(R.id.tb)

        // Zero scroll flags keep the toolbar fixed instead of scrolling with content; the params
        // are assigned back so the change takes effect.
        val toolbarParams = toolbar?.layoutParams as AppBarLayout.LayoutParams?
        val flags = 0
        toolbarParams?.scrollFlags = flags

        if (toolbar != null) {
            toolbar.layoutParams = toolbarParams
        }
    }

    companion object {

    }

}
