package uk.co.valroro.disciple.core.repository.rallavik

import io.reactivex.Observable

import uk.co.valroro.disciple.core.kernel.model.value.BasicError

import core.kernel.Result

/**
 * Link previews arrive in two ways: a service call, and a messaging channel named after the URL's
 * hash.
 */
interface PreviewCardRepository2 {
    fun getLinkPreview(url: String): Observable<Result<BasicError, String>>
    fun onCardLoaded(): Observable<CardPreviewResponse>

    /**
     * Listens for PubNub message for specific channel and then returns sanitized URL
     */
    fun subscribeToChannel(requestedQuery: String): String?

    /***
     * Unsubscribe from currently subscribed channel
     */
    fun unsubscribe()

    /**
     * Only messages on the currently subscribed channel are acted on; others are ignored.
     */
    fun onPubnubMessage(channel: String, msg: String)
}
