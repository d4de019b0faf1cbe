/*
 * Runs an invite-link screen through three LiveData-backed states. Share and copy act only in
 * COPY, RETRY starts a new fetch instead, and LOADING shows an error message. A fetch runs the
 * account request on the io scheduler and handles the result on the main thread. It then stores
 * either a new link with COPY or sets RETRY. Share text goes out through a subject for the view to
 * act on. Every subscription goes into trash, which is cleared when the ViewModel is.
 */
package invite

import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import app.account.AccountApi
import app.analytics.InviteTracker
import app.disposable.DisposableOwner

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import messaging.MessagePipe

import app.util.isActive

import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.account.dto.AccountInviteLinkDto

import core.kernel.Result

class InviteLinkViewModel(
        private val application: Application,
        private val accountRepository: AccountApi,
        private val inviteTracker: InviteTracker,
        initState : InviteState = InviteState.COPY
) : ViewModel(),
        MessagePipe,
        DisposableOwner {
    override val trash = CompositeDisposable()
    override val message: MutableLiveData<MessagePipe.CommentMessage> = MutableLiveData()

    /**
     * This is a hot subject, so text emitted while nothing is subscribed is dropped.
     */
    val shareRequests: PublishSubject<String> = PublishSubject.create()
    val state: MutableLiveData<InviteState> = MutableLiveData()
    val inviteModelLiveData: MutableLiveData<InviteModel> = MutableLiveData()
    val inviteModel: MutableLiveData<InviteModel>
        get() = inviteModelLiveData

    init
    {
        // The title comes from a string resource, but the link stays empty until a fetch succeeds,
        // so with the default COPY state a copy before any fetch uses an empty link.
        inviteModelLiveData.value = InviteModel().withShareText(application)
        state.value = initState
    }

    fun getInviteModelOrDefault(): InviteModel = inviteModelLiveData.value ?: InviteModel()

    fun withInviteModel(onInviteModel: (InviteModel) -> Unit) {
        // A null state counts as COPY; in RETRY the callback is not run, so the user must tap
        // again after the reload.
        when (state.value ?: InviteState.COPY) {
            InviteState.COPY -> onInviteModel(getInviteModelOrDefault())
            InviteState.RETRY -> loadInviteLink()
            else -> showError(BasicError(1, "Link not loaded"))
        }
    }

    // Dismisses and reports true when the app is not active.
    private fun dismissIfInactive(): Boolean =
            (!application.isActive()).also { inactive -> if (inactive) dismiss() }

    fun handleError(error: Throwable, errorHandler: ((Throwable) -> Unit)?) = MessagePipe.BaseViewModelHelpers.handleError(this, error, errorHandler)

    fun shareInviteLink() {
        withInviteModel { inviteModel ->
            val text = application.getString(
                    R.string.share_invite, application.getString(R.string.app_name), inviteModel.link
            )
            shareRequests.onNext(text)
            inviteTracker.trackInviteShared()
        }
    }

    fun retry() {
        loadInviteLink()
    }

    fun copyInviteLink() {
        withInviteModel {
            val clipboard = application.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            val label = "Invite Link"
            // Reads the link from LiveData, not the callback argument; here both are the same
            // model.
            val clip = ClipData.newPlainText(label, inviteModelLiveData.value?.link ?: "")
            // If no clipboard service is returned, the ?. call skips setting the clip.
            clipboard?.setPrimaryClip(clip)
            showComment(application.getString(R.string.invitation_link_copied), MessagePipe.CommentCallback.GREEN)
            inviteTracker.trackInviteCopied()
        }
    }

    override fun onCleared() {
        trash.clear()
    }

    private fun loadInviteLink() {
        // An inactive app dismisses the screen and leaves RETRY, so the next share or copy tries
        // again.
        if (dismissIfInactive()) {
            state.value = InviteState.RETRY
            return
        }
        state.value = InviteState.LOADING
        accountRepository
                .referralInviteLink()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result -> handleInviteResponse(result) },
                        { e -> onLoadError(e) }
                ).let { trash.add(it)  }
    }

    private fun handleInviteResponse(result: Result<BasicError, AccountInviteLinkDto>) {
        // foldTo turns either branch into the new state. An error shows a message and gives RETRY.
        // Success keeps the title, stores the url (empty if invite_link or url is null) and gives
        // COPY.
        state.value = result.foldTo({
            showError(it)
            InviteState.RETRY
        }, {
            inviteModelLiveData.value = getInviteModelOrDefault().withLink(it.invite_link?.url ?: "")
            InviteState.COPY
        })
    }


    private fun onLoadError(error: Throwable) {
        // Thrown failures also end in RETRY, so the next action fetches again.
        state.value = InviteState.RETRY
        handleError(error, IgnoreErrorHandler)
    }

    private object IgnoreErrorHandler : (Throwable) -> Unit {
        override fun invoke(it: Throwable) {
            // This expression is not assigned; onLoadError sets the state to RETRY after a thrown error.
            InviteState.RETRY
        }
    }
}
