/*
 * Shows a dialog fragment saying a confirmation email was sent to the address in its arguments,
 * with links to resend it or contact support. showEmailConfirmation stores the email under a
 * private key and shows the fragment. onCreate injects the account API and creates the error
 * helper before onViewCreated wires the three click targets. A resend tap swaps the link for a
 * progress bar and calls resendConfirmation, whose main-thread result restores the link and
 * reports success or failure.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.account.AccountApi
import app.ext.getDiscipleApplication
import app.mediapicker.EmailIntentHelper
import app.music.player.ErrorDialog
import app.ui.resources.ViewIds
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import uk.co.valroro.dadaf.R
import xf.ViewClickBinder

class EmailConfirmationFragment : DialogFragment() {
    @Inject
    lateinit var accountRepository: AccountApi

    /**
     * Created in onCreate from the host activity, and it must exist before any resend result
     * arrives.
     */
    lateinit var snackBars: ErrorDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to run before resendConfirmation uses accountRepository.
        getDiscipleApplication().component().inject(this)
        snackBars = ErrorDialog(activity)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_email_confirmation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ViewClickBinder.setOnClick(view.findViewById<View>(ViewIds.button)) {
            dismiss()
        }

        view.findViewById<TextView>(ViewIds.emailTitle).text = getString(R.string.email_confirmation_title)
        // A missing email argument, or one stored as null, reads as an empty string in the
        // description.
        view.findViewById<TextView>(ViewIds.emailDescription).text = getString(R.string.email_sent_desc, arguments?.getString(ARG_EMAIL_KEY, ""))

        ViewClickBinder.setOnClick(view.findViewById<View>(ViewIds.email_resend_link)) {
            // INVISIBLE keeps the link's space, so the layout does not shift while the progress
            // bar shows.
            view.findViewById<ProgressBar>(ViewIds.email_resend_progress).visibility = View.VISIBLE
            view.findViewById<TextView>(ViewIds.email_resend_link).visibility = View.INVISIBLE
            resendConfirmation()
        }

        ViewClickBinder.setOnClick(view.findViewById<View>(ViewIds.email_contact_support_link)) {
            val receiverEmail = getString(R.string.forgot_pasword_email_support)
            val intent = EmailIntentHelper.createEmailIntent(receiverEmail, "", "", "")
            startActivity(intent)
            dismiss()
        }
    }

    fun resendConfirmation() {
        accountRepository.checkLoginState()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Results that arrive after the fragment is removed or detached are dropped,
                // because the view!! calls below need a live view.
                if (isRemoving || !isAdded) {
                    return@subscribe
                }

                view!!.findViewById<ProgressBar>(ViewIds.email_resend_progress).visibility = View.INVISIBLE
                view!!.findViewById<TextView>(ViewIds.email_resend_link).visibility = View.VISIBLE

                // The first fold branch shows a generic error, and the second confirms that the
                // email was sent.
                it.fold({
                    snackBars.showError(getString(R.string.error_generic))
                }, {
                    snackBars.showTextResource(R.string.email_confirmation_email_sent)
                })
            }
    }

    companion object {
        val argEmailKey: String
            get() = ARG_EMAIL_KEY

        private const val ARG_EMAIL_KEY = "ARG_EMAIL"

        /**
         * The fragment is tagged with its class name. A null email is stored as is and later shown
         * as empty.
         */
        fun showEmailConfirmation(email: String?, fragmentManager: FragmentManager) {
            val arguments = Bundle()
            arguments.putString(ARG_EMAIL_KEY, email)
            val emailConfirmation = EmailConfirmationFragment()
            emailConfirmation.arguments = arguments
            emailConfirmation.show(fragmentManager, EmailConfirmationFragment::class.java.simpleName)
        }
    }
}
