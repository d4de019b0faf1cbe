/*
 * Pairs an application id with the stream URL it was fetched for.
 */
package uk.co.valroro.disciple.core.repository.livestream.model.value

data class FetchLiveStreamSourceURLResponse(
        val applicationId: String,
        val streamUrl: String
)
