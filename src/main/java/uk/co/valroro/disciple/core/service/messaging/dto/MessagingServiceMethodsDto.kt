/*
 * Holds string constants only: five keys or names built around the word pubnub, then six
 * method-name values.
 */
package uk.co.valroro.disciple.core.service.messaging.dto

class MessagingServiceMethodsDto {
    companion object {
        const val BROADCAST_PUBNUB_INTENT = "pubnub"
        const val BROADCAST_PUBNUB_METHOD = "method"
        const val BROADCAST_PUBNUB_SUCCESS = "success"
        const val BROADCAST_PUBNUB_CHANNEL = "channel"
        const val BROADCAST_PUBNUB_MESSAGE = "message"

        const val BEGIN_STREAMING = "BeginStreaming"
        const val FINISHED_STREAMING = "FinishedStreaming"
        const val END_STREAM = "EndStream"
        const val PREPARING_STREAM = "PreparingStream"
        /**
         * These two values end in a separator character, unlike the other four, so a comparison
         * against the bare word will not match them.
         */
        const val STREAMING = "Streaming|"
        const val VIEWERS = "Viewers:"
    }
}
