/*
 * Watches typed text for a word finished by a space, asks previewCardRepository2 for a link
 * preview of that word, and renders the result into container. context and previewCardRepository2
 * are lateinit and must be set first. loadPreview shows a loading view and starts the request, but
 * that subscription only logs. The card itself arrives through onCardLoaded, so observeCardLoaded
 * must be running for a preview to replace the loader. clearPreview resets the view and state and
 * emits on onClose, and release ends all subscriptions.
 */
package app.music.player

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.image.ImageCropType
import app.image.ImageDisplayer
import core.kernel.Result
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.repository.rallavik.CardPreviewResponse
import uk.co.valroro.disciple.core.repository.rallavik.PreviewCardRepository2

class LinkPreviewLoader {

    lateinit var context: Context

    lateinit var previewCardRepository2: PreviewCardRepository2

    /**
     * Optional host for the loader and preview views. When null, loads still run but nothing is
     * shown; clearPreview requires it non-null.
     */
    var container: ViewGroup? = null

    var previewResponse: CardPreviewResponse? = null
    /**
     * Set by loadPreview to the repository's returned string, and cleared by clearPreview.
     */
    var currentUrl: String? = null
        private set

    /**
     * A var so that release can install a fresh CompositeDisposable, since a disposed one disposes
     * anything added later.
     */
    private var subscriptions = CompositeDisposable()
    val onClose: PublishSubject<Boolean> = PublishSubject.create()

    val canonicalUrl: String?
        get() = if (previewResponse != null && previewResponse!!.externalLink != null) previewResponse!!.externalLink?.canonicalUrl else null

    private val loaderView: View
        /**
         * A getter, so each access inflates a new loading view.
         */
        @SuppressLint("InflateParams")
        get() = LayoutInflater.from(context).inflate(R.layout.link_preview_loader, null, false)

    private fun createPreviewView(large: Boolean): View {
        val view = LayoutInflater.from(context).inflate(if (large) R.layout.link_preview_view_large else R.layout.link_preview_view, null, false)

        val background = view.findViewById<View>(R.id.background)
        val title = view.findViewById<TextView>(R.id.title)
        val url = view.findViewById<TextView>(R.id.url)
        val btnClose = view.findViewById<ImageView>(R.id.btn_close)
        val preview = view.findViewById<ImageView>(R.id.image_preview)

        val previewResponse = previewResponse!!

        title.text = previewResponse.externalLink?.ogMetadata?.title
        // The og url is preferred, with canonicalUrl as fallback; only its host part is displayed.
        val fullExternalUrl = previewResponse.externalLink?.ogMetadata?.url ?: previewResponse.externalLink?.canonicalUrl

        url.text = Uri.parse(fullExternalUrl).host
        val image = previewResponse.externalLink?.ogMetadata?.image
        if (image.isNullOrEmpty()) {
            preview.visibility = View.GONE
        } else {
            preview.visibility = View.VISIBLE
            ImageDisplayer.loadAvatarUrl(image, preview, ImageCropType.PLAIN)
        }

        btnClose.setOnClickListener { onCloseClicked(it) }

        background.clipToOutline = true

        return view
    }

    private fun onCloseClicked(view: View) {
        clearPreview()
    }

    fun clearPreview() {
        container!!.removeAllViews()
        previewResponse = null
        currentUrl = null
        onClose.onNext(true)
    }

    private fun loadPreview(channel: String) {
        // A null return ends here with container and currentUrl untouched.
        val fullChannelUrl = previewCardRepository2.subscribeToChannel(channel) ?: return

        if (container != null) {
            container!!.removeAllViews()
            container!!.addView(loaderView)
        }

        subscriptions.add(previewCardRepository2.getLinkPreview(fullChannelUrl)
                .subscribe { l -> logLoadResult(l) })

        // Set right after the request starts, so it names the latest requested URL even before its
        // card arrives.
        currentUrl = fullChannelUrl
    }

    private fun logLoadResult(result: Result<*, *>) {
        if (result.isFailure) {
            Log.e("PreviewCardLoader", "preview loading error")
        } else {
            Log.e("PreviewCardLoader", "preview loaded")
        }
    }

    private fun onPreviewLoaded(large: Boolean, cardPreviewResponse: CardPreviewResponse?) {
        // This error path shows nothing when container is not set.
        if (cardPreviewResponse == null || cardPreviewResponse.externalLink == null) {
            val container = container ?: return
            container.removeAllViews()
            ErrorDialog(container).showError("Could not fetch information about the URL")
            return
        }

        // Stored before the view is built, because createPreviewView reads previewResponse.
        previewResponse = cardPreviewResponse

        // Without a container the response is still kept, so canonicalUrl stays available.
        if (container != null) {
            container!!.removeAllViews()
            container!!.addView(createPreviewView(large))
        }
    }

    fun observeCardLoaded(large: Boolean) {
        subscriptions.add(previewCardRepository2.onCardLoaded()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { cardPreviewResponse -> onPreviewLoaded(large, cardPreviewResponse) }
        )
    }

    fun watchChannelInput(editText: EditText) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {
                if (charSequence.length == 0) {
                    return
                }

                // i is the change start and i3 the inserted count, so idx is the last inserted
                // character. Typing a space after "ab cd" gives i 5, i3 1, idx 5. A pure deletion
                // has i3 0, so idx falls before the deletion point and is clamped to 0.
                var idx = i + i3 - 1
                if (idx < 0) idx = 0
                if (charSequence[idx] == ' ') {

                    // The word starts at the last space before idx, or at 0 if there is none. For
                    // "ab cd " and idx 5, prevSpace is 2 and word is " cd".
                    var prevSpace = charSequence.toString().substring(0, idx).lastIndexOf(" ")
                    if (prevSpace < 0) prevSpace = 0

                    val word = charSequence.toString().substring(prevSpace, idx)

                    // Trim surrounding whitespace from the word
                    var start = 0
                    var end = word.length - 1
                    var foundNonSpace = false
                    // This loop moves start past leading characters at or below a space, then
                    // moves end back past trailing ones. For " cd" it stops with start 1 and end
                    // 2, giving "cd". An all-blank or empty word yields an empty fullWord, which
                    // is still passed on.
                    while (start <= end) {
                        val curChar = if (!foundNonSpace) word[start] else word[end]
                        val curCharIsEmpty = curChar <= ' '

                        if (!foundNonSpace) {
                            if (!curCharIsEmpty)
                                foundNonSpace = true
                            else
                                start++
                        } else {
                            if (!curCharIsEmpty) break
                            end--
                        }
                    }

                    val fullWord = word.subSequence(start, end + 1).toString()

                    loadPreview(fullWord)

                }
            }

            override fun afterTextChanged(editable: Editable) {

            }
        })
    }

    fun release() {
        // This also ends the card observer, so observeCardLoaded must run again after release
        // before any card is shown.
        subscriptions.dispose()
        subscriptions = CompositeDisposable()
        previewCardRepository2.unsubscribe()
    }

    companion object
}
