package uk.co.valroro.disciple.core.repository.rallavik

import android.util.Log

import com.google.gson.Gson

import java.math.BigInteger
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale

import io.reactivex.Observable

import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.disciple.core.service.rallavik.RallavikService

import core.kernel.Result
import core.kernel.toFailure

import io.reactivex.disposables.CompositeDisposable

import app.chat3.PubNubClient

import io.reactivex.schedulers.Schedulers

import io.reactivex.android.schedulers.AndroidSchedulers

import io.reactivex.subjects.PublishSubject

class PreviewCardRepositoryImpl2(private val gson: Gson,
                                 private val appRepository: AppRepository,
                                 private val messagingService: PubNubClient,
                                 private val rallavikService: RallavikService) : PreviewCardRepository2 {

    /**
     * Channel last subscribed to; onPubnubMessage ignores messages arriving on any other channel.
     */
    private var subscribedChannelName: String? = null
    /**
     * A var because unsubscribe swaps in a fresh instance after clearing the message listener.
     */
    private var bag = CompositeDisposable()

    companion object {
        const val TAG = "PreviewCardRepository"
        private const val HTTP_PROTOCOL = "http://"
        private const val HTTPS_PROTOCOL = "https://"
    }

    /**
     * A PublishSubject emits only to current observers, so observers of onCardLoaded must
     * subscribe before the channel message arrives.
     */
    private val cardLoadedSubject: PublishSubject<CardPreviewResponse> = PublishSubject.create()

    /**
     * On success the Result carries the url passed in, not the service's response. Errors become a
     * failure value instead of ending the stream.
     */
    override fun getLinkPreview(url: String): Observable<Result<BasicError, String>> {
        return rallavikService.getLinkPreview(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map<Result<BasicError, String>> { Result.Success(url) }
                .onErrorReturn { it.toFailure() }
    }


    override fun onCardLoaded(): Observable<CardPreviewResponse> {
        return cardLoadedSubject
    }

    override fun onPubnubMessage(channel: String, msg: String) {
        Log.e(TAG, "preview 2 on message $channel $msg")
        // Every observed message reaches this method, so the channel check filters out unrelated
        // traffic.
        if (channel == subscribedChannelName) {
            val previewResponse: CardPreviewResponse = gson.fromJson(msg, CardPreviewResponse::class.java)
            cardLoadedSubject.onNext(previewResponse)
            // Unsubscribing right after the emit means each subscription yields at most one card.
            unsubscribe()
        }
    }

    override fun subscribeToChannel(requestedQuery: String): String? {
        var urlStr = requestedQuery
        // find() matches a URL anywhere in the text, but the whole query is still prefixed and
        // hashed below.
        if (android.util.Patterns.WEB_URL.matcher(urlStr).find()) {
            // if so, is it an email address? if so, it's a false positive
            if (!android.util.Patterns.EMAIL_ADDRESS.matcher(urlStr).find()) {

                if (!urlStr.toLowerCase(Locale.getDefault()).startsWith(HTTP_PROTOCOL)
                        && !urlStr.toLowerCase(Locale.getDefault()).startsWith(HTTPS_PROTOCOL)) {
                    urlStr = "$HTTP_PROTOCOL$urlStr"
                }

                val messageDigest: MessageDigest
                try {
                    messageDigest = MessageDigest.getInstance("MD5")
                } catch (e: NoSuchAlgorithmException) {
                    e.printStackTrace()
                    return null
                }

                if (messageDigest == null) {
                    System.err.println("Unable to generate an MD5 hash!")
                    return null
                }
                messageDigest.update(StandardCharsets.UTF_8.encode(urlStr))
                // Signum 1 keeps the value positive, and %032x pads to 32 hex digits because
                // BigInteger drops leading zero bytes.
                val digest = String.format("%032x", BigInteger(1, messageDigest.digest()))


                // Drops any earlier channel and listener so that only one subscription is ever
                // active.
                unsubscribe()
                subscribedChannelName = appRepository.appPubNub().pubnubPrefix + "external_link_requests." + digest
                messagingService.subscribeToChannel(subscribedChannelName!!)
                Log.e(TAG, "preview card channel subscribed $subscribedChannelName")
                // Each call registers a new observer; unsubscribe disposes it by clearing bag.
                bag.add(messagingService.observeMessages().subscribe {
                    onPubnubMessage(it.first as String, it.second as String)
                })
                // Returns the normalised URL, which is the exact string that was hashed into the
                // channel name.
                return urlStr
            }
        }
        return null
    }

    /**
     * Does nothing if no channel has been subscribed yet.
     */
    override fun unsubscribe() {
        Log.e(TAG, "unsubscribe from preview channel")
        subscribedChannelName?.let {
            messagingService.unsubscribeFromChannel(it)
            bag.clear()
            bag = CompositeDisposable()
        }
    }


}
