/*
 * Shows an upgrade prompt that cannot be backed out of or tapped away, with a store button and a
 * skip button. onCreate injects the repository and reads the enterprise flag before onCreateDialog
 * inflates the page. updateButtons then reads the repository's force-update type to wire both
 * buttons, and runs again on each resume. The store button opens the enterprise URL or the app
 * store, then finishes the task's activities.
 */
package app.dialog

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.ext.getDiscipleApplication
import ui.widget.onClick
import javax.inject.Inject
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.disciple.core.repository.app.ForceUpgradeListener

class UpgradeDialogFragment : DialogFragment() {

    @Inject
    lateinit var appRepository: AppRepository

    private var descriptionView: TextView? = null
    private var headerView: TextView? = null
    private var skipButton: Button? = null
    private var googlePlayButton: Button? = null

    /**
     * Called by the skip button when the update is HARD; it must be set through setCloseListener
     * first, because that path dereferences it with !!.
     */
    private var closeListener: View.OnClickListener? = null

    /**
     * Read from the fragment arguments in onCreate; false when no arguments were given.
     */
    private var isEnterprise = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val page = LayoutInflater.from(requireActivity()).inflate(R.layout.dialog_upgrade_application, null)
        descriptionView = page.findViewById(R.id.description)
        headerView = page.findViewById(R.id.headerTitle)
        skipButton = page.findViewById(R.id.buttonSkip)
        googlePlayButton = page.findViewById(R.id.buttonGooglePlay)

        descriptionView?.text = getString(R.string.upgrade_message, getString(R.string.app_name))
        headerView?.setText(R.string.upgrade_title)

        val builder = AlertDialog.Builder(activity)
        builder.setView(page)
        val dialog = builder.create()
        // Swallow the release of the back key so the dialog cannot be dismissed with it
        dialog.setOnKeyListener { _, keyCode, event -> keyCode == KeyEvent.KEYCODE_BACK && event.action != KeyEvent.ACTION_DOWN }

        // Outside touches do not cancel the dialog, so it stays open until a button or code closes
        // it.
        dialog.setCanceledOnTouchOutside(false)

        updateButtons(isEnterprise)

        return dialog
    }

    fun setCloseListener(close: View.OnClickListener) {
        closeListener = close
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getDiscipleApplication().component().inject(this)
        isEnterprise = arguments?.getBoolean(ARG_IS_ENTERPRISE) ?: false
    }

    override fun onResume() {
        super.onResume()
        // Run again here so the buttons follow the repository's current force-update type each
        // time the fragment resumes.
        updateButtons(isEnterprise)
    }

    private fun updateButtons(isEnterprise: Boolean) {
        // Opens the store, then finishAffinity closes this activity and those below it in the task
        // that share its affinity.
        googlePlayButton?.setOnClickListener {
            activity?.let {
                openStore(it)
                it.finishAffinity()
            }
        }

        val forceType = appRepository.getForceUpdateType(isEnterprise)

        // reset custom defaults if they've been updated by a previous call
        googlePlayButton?.text = activity?.getString(R.string.google_play)
        if (isEnterprise) {
            googlePlayButton?.text = activity?.getString(R.string.download)
        }

        // Rules for the close button
        when (forceType) {
            // HARD hides the skip button; its handler notifies closeListener before dismissing.
            ForceUpgradeListener.ForceUpgradeType.HARD -> {
                skipButton?.visibility = View.INVISIBLE
                skipButton?.onClick {
                    closeListener!!.onClick(skipButton)
                    dismiss()
                }
            }
            // SOFT shows the skip button, which only dismisses; any other type leaves it as the
            // layout or an earlier call left it.
            ForceUpgradeListener.ForceUpgradeType.SOFT -> {
                skipButton?.visibility = View.VISIBLE
                skipButton?.onClick { dismiss() }
            }
            else -> {
                // intentionally blank
            }
        }
        googlePlayButton?.visibility = View.VISIBLE
    }

    /**
     * Open the market.
     *
     * @param activity The current activity.
     */
    private fun openStore(activity: Activity) {
        if (isEnterprise && !appRepository.enterpriseUrl().isNullOrEmpty()) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(appRepository.enterpriseUrl())))
        } else {
            val appPackageName = activity.packageName // getPackageName() from Context or Activity object
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)))
            } catch (anfe: ActivityNotFoundException) {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)))
            }

        }
    }

    companion object {

        private const val ARG_IS_ENTERPRISE = "ARG_IS_ENTERPRISE"

        /**
         * Passes the flag through fragment arguments, which the framework restores when it
         * recreates the fragment.
         */
        fun newInstance(isEnterprise: Boolean): UpgradeDialogFragment {
            val fragment = UpgradeDialogFragment()
            fragment.arguments = createArguments(isEnterprise)
            return fragment
        }

        fun createArguments(isEnterprise: Boolean): Bundle {
            val args = Bundle()
            args.putBoolean(ARG_IS_ENTERPRISE, isEnterprise)
            return args
        }
    }
}
