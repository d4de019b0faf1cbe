/*
 * Hosts a WebView screen whose URL and options come from an arguments Bundle, loading the page
 * with the stored login token's headers when one exists. onCreate injects dependencies and reads
 * the arguments into fields, and onViewCreated then applies them to the bottom bar, zoom and share
 * controls and wires the WebView clients. The clients send page events back into the fragment:
 * finished loads refresh the back and forward buttons, link taps go through handleUrlOverride, and
 * custom views switch fullscreen on and off. File uploads store the WebView's callback, may
 * request runtime permissions, open a chooser, and answer the callback in onActivityResult or
 * onRequestPermissionsResult.
 */
package uk.co.valroro.domain.webview

import app.auth.vault.AuthenticationToken as AccountModel
import app.auth.vault.LoginDataVault
import app.actionbar.ActionBarSettings
import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.Toast
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.ui.BaseActionBarFragment
import ui.widget.bind
import app.ext.getDiscipleApplication
import app.ext.setNavigationBarAppearance
import intents.IntentHelper
import intents.UrlRouter
import javax.inject.Inject
import app.mediapicker.DefaultNavigationHandler
import app.tabs.ActivityRequest
import uk.co.valroro.activity.MainNavActivity
import uk.co.valroro.dadaf.R
import ui.widget.setGone

/**
 * Subclasses can swap the layout through getLayoutId and extend argument reading and fullscreen
 * handling; the layout must still provide the view ids looked up here.
 */
open class WebViewFragment : BaseActionBarFragment() {
    /**
     * Holds the "show_menu" argument and drives the visibility of the host activity's three-dots
     * view in onViewCreated.
     */
    private var hideMenu: Boolean = false

    @Inject
    lateinit var loginDataVault: LoginDataVault
    /**
     * JavaScript bridge object built in onViewCreated and registered on the WebView under the name
     * "HtmlViewer".
     */
    private var htmlBridge: Any? = null
    /**
     * Pending WebView upload callback, stored by onShowFileChooser and answered by
     * onActivityResult or, on denied permissions, by onRequestPermissionsResult.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Passed to the chooser and, in onActivityResult, the only condition under which multiple clip
     * items are returned.
     */
    private var allowMultipleFiles = false
    /**
     * Fallback result used by onActivityResult when the returned intent carries no data URI.
     */
    private var mediaCaptureUri: String? = null

    private var customViewShown = false
    var url: String? = null

    var showButtons = false
    var allowZoom = false
    var showSharing = false
    var externalLinksInBrowser = false
    var showLoading = false
    var htmlContent: String? = null

    /**
     * Set in onViewCreated so the first onPageFinished wipes history and the back button starts
     * disabled.
     */
    private var clearHistoryPending = false
    var shareTitle: String? = null

    companion object ArgsFactory {
        /**
         * Keys written here must match those read in readArguments; allowSharing is stored under
         * "show_sharing".
         */
        fun createArguments(
            url: String,
            showButtons: Boolean,
            allowZoom: Boolean,
            allowSharing: Boolean,
            externalLinksInBrowser: Boolean,
            showLoading: Boolean,
            shareTitle: String?,
            showMenu: Boolean
        ) = Bundle().apply {
            putString("url", url)
            putBoolean("show_buttons", showButtons)
            putBoolean("allow_zoom", allowZoom)
            putBoolean("show_sharing", allowSharing)
            putBoolean("ext_links_in_browser", externalLinksInBrowser)
            putBoolean("show_loading", showLoading)
            putString("share_title", shareTitle)
            putBoolean("show_menu", showMenu)
        }
    }

    /**
     * unique request code for filechooser
     */
    private val requestCode = 1348

    /**
     * Does nothing when the view is not created yet, because the WebView is looked up on the
     * current view.
     */
    private fun loadUrlWithHeaders(urlString: String, headers: Map<String, String>) {
        view?.findViewById<WebView>(R.id.activity_main_webview)?.let { wv ->
            wv.loadUrl(urlString, headers)
        }
    }

    /**
     * hands a download link over to an external viewer
     */
    private fun openDownload(url: String?, userAgent: String?, contentDisposition: String?, mimeType: String?, contentLength: Long) {
        // Only the URL is used: the link is opened with a generic view intent, so an activity must
        // handle ACTION_VIEW for it or startActivity throws.
        val i = Intent(Intent.ACTION_VIEW)
        i.data = Uri.parse(url)
        startActivity(i)
    }

    /**
     * Called from onViewCreated with the showButtons argument; also usable later to toggle the
     * back and forward bar.
     */
    fun setButtonsVisible(visible: Boolean) {
        if (visible) {
            view?.findViewById<LinearLayout>(R.id.bottom_bar)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<LinearLayout>(R.id.bottom_bar)?.visibility = View.GONE
        }
    }

    fun setZoomControlsEnabled(enabled: Boolean) {
        view?.findViewById<WebView>(R.id.activity_main_webview)?.settings?.builtInZoomControls = enabled
    }

    fun setShareButtonVisible(visible: Boolean) {
        if (visible) {
            view?.findViewById<AppCompatImageButton>(R.id.imageButton)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<AppCompatImageButton>(R.id.imageButton)?.visibility = View.GONE
        }
    }

    @CallSuper
    open fun readArguments(it: Bundle) {
        showSharing = it.getBoolean("show_sharing")
        url = it.getString("url", "")
        showButtons = it.getBoolean("show_buttons")
        allowZoom = it.getBoolean("allow_zoom")
        externalLinksInBrowser = it.getBoolean("ext_links_in_browser")
        showLoading = it.getBoolean("show_loading")
        shareTitle = it.getString("share_title")
        hideMenu = it.getBoolean("show_menu")
    }

    @CallSuper
    open fun enterFullscreen(customView: View?) {
        // WebChromeClient can pass a null view; nothing changes then and customViewShown stays
        // false.
        if (customView == null) return

        // Hides the action bar and shows the overlay container, then makes status and navigation
        // bars translucent before the custom view is added; exitFullscreen undoes each step.
        activity?.findViewById<ViewGroup>(R.id.actionbar_layout)?.visibility = View.GONE
        view?.findViewById<FrameLayout>(R.id.web_container)?.visibility = View.VISIBLE
        activity?.let { setNavigationBarAppearance(it, isBottomNavigationVisible = false) }

        val win = activity?.window
        win?.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        win?.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)

        view?.findViewById<FrameLayout>(R.id.web_container)?.addView(customView)
        customViewShown = true
    }

    override fun getToolbarConfig(): ActionBarSettings =
        ActionBarSettings.FACTORY.createDefault()

    /**
     * Only works once a page has loaded into the WebView; updateNavigationButtons calls it for the
     * first finished page.
     */
    fun clearWebHistory() {
        view?.findViewById<WebView>(R.id.activity_main_webview)?.clearHistory()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        // Builds the array for the pending upload callback. A result counts only when it is
        // RESULT_OK and matches requestCode; anything else sends null, which WebView treats as a
        // cancelled pick. A matching result with no stored callback returns early without touching
        // state.
        val data = if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            if (filePathCallback == null) return
            // No data URI, as with a camera capture, falls back to mediaCaptureUri; if that is
            // null as well the callback gets null.
            if (intent?.data == null) {
                mediaCaptureUri?.let {
                    arrayOf(Uri.parse(it))
                }
            } else {
                var dataUri: Array<Uri>? = null
                val text = intent?.dataString
                Toast.makeText(activity, "FILE:$text", Toast.LENGTH_SHORT).show()
                val clipData = intent?.clipData
                // A single data string wins over clip data and yields a one-element array.
                if (text != null) {
                    dataUri = arrayOf(Uri.parse(text))
                } else {
                    if (allowMultipleFiles && clipData != null) {
                        // Sized to the clip item count and pre-filled with placeholders that the
                        // loop overwrites; for 3 items indices 0, 1 and 2 each receive
                        // getItemAt(i).uri. Zero items give an empty array and skip the loop.
                        dataUri = Array<Uri>(clipData.itemCount) { Uri.parse("") }

                        if (dataUri.isNotEmpty()) {
                            var i = 0
                            val length = dataUri.size
                            while (true) {
                                val k = i + 1
                                dataUri[i] = clipData.getItemAt(i).uri
                                if (k >= length) {
                                    break
                                }
                                i = k
                            }
                        }
                    }
                }

                dataUri
            }
        } else {
            null
        }

        // WebView expects each file chooser callback to be answered once, so it is cleared after
        // delivery to keep a later result from reaching a stale callback.
        filePathCallback?.onReceiveValue(data)
        filePathCallback = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection must happen before onViewCreated, which reads loginDataVault; an uninjected
        // lateinit field would throw there.
        getDiscipleApplication().appComponent().inject(this)

        val args = arguments
        if (args != null) {
            readArguments(args)
        }

        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(getLayoutId(), container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the URL shared through the host activity once this view is gone.
        updateShareText(null)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Treats the request as granted only when every entry is PERMISSION_GRANTED. For [GRANTED,
        // DENIED] the loop stops at index 1 with granted false; an empty array starts and stays
        // false.
        var i = 0
        val length = grantResults.size - 1
        var granted = grantResults.isNotEmpty()
        if (0 <= length) {
            while (true) {
                val k = i + 1
                val grantResult = grantResults[i]
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    granted = false
                    break
                } else if (k > length) {
                    break
                } else {
                    i = k
                }
            }
        }

        if (granted) {
            // The request code is mapped back to ActivityRequest, matching the ordinal passed to
            // requestPermissions in onShowFileChooser.
            val req = ActivityRequest.fromRequestCode(requestCode)
            if (req == ActivityRequest.WEBVIEW_FILE_LOAD) {
                IntentHelper.openFileChooser(requireActivity(), allowMultipleFiles, this.requestCode)
            }
        } else {
            Toast.makeText(activity, R.string.pdf_permission_request_explanation, Toast.LENGTH_SHORT).show()
            // Denial answers the upload callback with an empty array; the stored callback
            // reference is left in place.
            filePathCallback?.onReceiveValue(arrayOf())
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-publishes the share URL each time the fragment returns to the foreground, after
        // onDestroyView or another screen may have replaced it.
        refreshShare()
    }

    @SuppressLint("JavascriptInterface", "SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Page JavaScript can call HtmlViewer.showHtml(html); WebView runs such calls off the UI
        // thread. A canonical URL found in the HTML replaces htmlContent, otherwise the previous
        // value is kept.
        htmlBridge = object {
            @JavascriptInterface
            fun showHtml(html: String) {
                htmlContent = IntentHelper.findCanonicalUrl(html) ?: htmlContent
            }
        }
        // Every download link the WebView cannot render goes to openDownload.
        view.findViewById<WebView>(R.id.activity_main_webview)?.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            openDownload(url, userAgent, contentDisposition, mimetype, contentLength)
        }

        clearHistoryPending = true

        setButtonsVisible(showButtons)
        setZoomControlsEnabled(allowZoom)
        setShareButtonVisible(showSharing)

        // onPageFinished refreshes the bottom bar from the WebView's own history;
        // shouldOverrideUrlLoading returns true to stop WebView from loading a URL handled
        // elsewhere.
        view.findViewById<WebView>(R.id.activity_main_webview)?.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                updateNavigationButtons(view?.canGoBack() ?: false, view?.canGoForward() ?: false)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean = handleUrlOverride(url)
        }
        view.findViewById<WebView>(R.id.activity_main_webview)?.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
            }

            override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                super.onShowCustomView(view, callback)
                enterFullscreen(view)
            }

            override fun onHideCustomView() {
                super.onHideCustomView()
                exitFullscreen()
            }

            // Always returns true, telling WebView the callback is now owned here and will be
            // answered. When IntentHelper.requestFilePermissions returns false, the callback is
            // kept and no chooser is opened.
            override fun onShowFileChooser(
                webView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                this@WebViewFragment.filePathCallback = filePathCallback
                if (!IntentHelper.requestFilePermissions(requireActivity())) {
                    return true
                }
                val permissions = arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
                )

                // Requests only what is missing: storage and camera together when both are denied,
                // the storage pair or camera alone otherwise. The chooser is then opened in the
                // same call, whether or not a request was made.
                if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED &&
                    ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED
                ) {
                    ActivityCompat.requestPermissions(requireActivity(), permissions, ActivityRequest.WEBVIEW_FILE_LOAD.ordinal)
                } else if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                    val permissionLocation = arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                    ActivityCompat.requestPermissions(requireActivity(), permissionLocation, ActivityRequest.WEBVIEW_FILE_LOAD.ordinal)
                } else if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                    val permissionLocation = arrayOf(Manifest.permission.CAMERA)
                    ActivityCompat.requestPermissions(requireActivity(), permissionLocation, ActivityRequest.WEBVIEW_FILE_LOAD.ordinal)
                }
                IntentHelper.openFileChooser(requireActivity(), allowMultipleFiles, requestCode)
                return true
            }
        }

        // JavaScript is required for the HtmlViewer bridge; mixed content is blocked so HTTPS
        // pages load no HTTP resources.
        view.findViewById<WebView>(R.id.activity_main_webview)?.settings?.javaScriptEnabled = true
        view.findViewById<WebView>(R.id.activity_main_webview)?.settings?.domStorageEnabled = true
        view.findViewById<WebView>(R.id.activity_main_webview)?.settings?.databaseEnabled = true
        view.findViewById<WebView>(R.id.activity_main_webview)?.settings?.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        htmlBridge?.let { bridge ->
            view.findViewById<WebView>(R.id.activity_main_webview)?.addJavascriptInterface(bridge, "HtmlViewer")
        }

        // Third-party cookies are switched on for this WebView only when the global cookie manager
        // reports that cookies are not accepted.
        if (!CookieManager.getInstance().acceptCookie()) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(view.findViewById(R.id.activity_main_webview), true)
        }

        // A stored token loads the URL with the token's headers; only when the vault returns null
        // is the URL loaded without headers. A null url loads nothing either way.
        loginDataVault.load()?.let { accountInfo ->
            loadWithToken(accountInfo)
        } ?: url?.let { loadUrlWithHeaders(it, emptyMap()) }

        applyActionBarLayout()

        val kebab = activity?.findViewById<View>(R.id.three_dots_user_profile)
        if (kebab != null) kebab.setGone(!hideMenu)

        if (kebab != null) {
            // Each tap builds a fresh popup; its single handled item opens the current url outside
            // the WebView.
            kebab.bind {
                val popupMenu = PopupMenu(requireActivity(), kebab)
                popupMenu.inflate(R.menu.menu_web_activity)
                popupMenu.setOnMenuItemClickListener { menuItem ->
                    when (menuItem.itemId) {
                        R.id.open_in_browser -> {
                            DefaultNavigationHandler(requireActivity()).openUri(url)
                            true
                        }
                        else -> false
                    }
                }
                popupMenu.show()
            }
        }
    }

    /**
     * Reverses enterFullscreen and removes every child of the container, so the custom view is
     * detached whatever it was.
     */
    open fun exitFullscreen() {
        activity?.findViewById<ViewGroup>(R.id.actionbar_layout)?.visibility = View.VISIBLE
        view?.findViewById<FrameLayout>(R.id.web_container)?.visibility = View.GONE
        view?.findViewById<FrameLayout>(R.id.web_container)?.removeAllViews()
        val win = activity?.window
        win?.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        win?.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        activity?.let { setNavigationBarAppearance(it, isBottomNavigationVisible = true) }
        customViewShown = false
    }

    /**
     * Called after every finished page. On the first call after onViewCreated the history is
     * cleared and back is forced off, so the initial load cannot be navigated back to.
     */
    fun updateNavigationButtons(canGoBack: Boolean, canGoForward: Boolean) {
        setBackEnabled(canGoBack)
        setForwardEnabled(canGoForward)
        if (this.clearHistoryPending) {
            this.clearWebHistory()
            this.clearHistoryPending = false
            this.setBackEnabled(false)
        }
    }

    /**
     * Opens the file chooser directly with the same request code, without checking or requesting
     * permissions.
     */
    fun requestFilePermissions() {
        IntentHelper.openFileChooser(requireActivity(), allowMultipleFiles, requestCode)
    }

    private val urlRouter = UrlRouter()
    /**
     * Receives mailto and tel links found by urlRouter and hands them to the system mail and
     * dialer helpers.
     */
    private val linkListener = object : UrlRouter.Listener {
        override fun onMailto(uriString: String) {
            IntentHelper.sendSupportEmail(requireActivity(), uriString)
        }

        override fun onTel(uri: Uri) {
            IntentHelper.dialNumber(requireActivity(), uri)
        }
    }

    /**
     * Return value feeds shouldOverrideUrlLoading: true means the link was handled here, false
     * lets WebView load it. For example, "tel:123" is routed and returns true; a non-web scheme
     * that is not routed returns false; an off-site web URL opens externally only when
     * externalLinksInBrowser is set.
     */
    fun handleUrlOverride(overrideUrl: String?): Boolean {
        // handle mailto: and tel: links
        val handled = urlRouter.routeUrl(overrideUrl ?: "", linkListener)
        if (handled) {
            return true
        }

        // handle off-site links
        if (!urlRouter.isWebUrl(overrideUrl ?: "")) {
            return false
        }

        if (IntentHelper.isOffSiteUrl(overrideUrl, url, htmlContent, "") && this.externalLinksInBrowser) {
            IntentHelper.openUrl(requireActivity(), overrideUrl)
            return true
        }

        return false
    }

    override fun onBackPressed2(): Boolean {
        // Returns true only when WebView history has an entry to go back to, consuming the back
        // press; it requires the view to exist because of the non-null assertions.
        val canBack = view?.findViewById<WebView>(R.id.activity_main_webview)!!.canGoBack()
        if (canBack) {
            view?.findViewById<WebView>(R.id.activity_main_webview)!!.goBack()
        }
        return canBack
    }

    fun loadWithToken(token: AccountModel) {
        // Loads nothing when url is null; the headers come from the token.
        url?.let { u -> loadUrlWithHeaders(u, token.buildHeaders()) }
    }

    /**
     * A disabled button is dimmed to 0.3 alpha; enabling restores full alpha and binds a click
     * that calls goBack on the WebView.
     */
    fun setBackEnabled(enabled: Boolean) {
        if (enabled) {
            view?.findViewById<AppCompatImageButton>(R.id.left_button)?.alpha = 1f
            view?.findViewById<AppCompatImageButton>(R.id.left_button)?.bind {
                view?.findViewById<WebView>(R.id.activity_main_webview)!!.goBack()
            }
        } else {
            view?.findViewById<AppCompatImageButton>(R.id.left_button)?.alpha = 0.3f
        }
    }

    /**
     * Mirrors setBackEnabled for forward navigation.
     */
    fun setForwardEnabled(enabled: Boolean) {
        if (enabled) {
            view?.findViewById<AppCompatImageButton>(R.id.right_button)?.alpha = 1f
            view?.findViewById<AppCompatImageButton>(R.id.right_button)?.bind {
                view?.findViewById<WebView>(R.id.activity_main_webview)!!.goForward()
            }
        } else {
            view?.findViewById<AppCompatImageButton>(R.id.right_button)?.alpha = 0.3f
        }
    }

    /**
     * Hides the bottom navigation while this screen is shown.
     */
    override fun getBottomNavVisibility(): Int = View.GONE

    @LayoutRes
    open fun getLayoutId(): Int = R.layout.fragment_webview

    open fun updateShareText(text: String?) {
        // Posted to the UI thread because callers may not be on it; a detached fragment has no
        // activity and the update is skipped.
        activity?.runOnUiThread { shareContent(text) }
    }

    private fun shareContent(text: String?) {
        // A finishing or missing activity is skipped so no share URL is pushed to a closing
        // screen.
        if (activity == null || activity?.isFinishing == true) {
            return
        }

        // The host must be a MainNavActivity; the cast fails for any other activity type.
        val tabs = activity as MainNavActivity?
        tabs?.setShareUrl(text, shareTitle)
    }

    open fun refreshShare() {
        // Shares the configured url only when sharing was enabled in the arguments; otherwise the
        // share target is cleared with null.
        updateShareText(if (!showSharing) null else url)
    }
}
