/*
 * Holds the numeric stream id and the application id returned together.
 */
package uk.co.valroro.disciple.core.repository.livestream.model.value

data class CreateStreamResponse(
    val streamId: Long,
    val applicationId: String)
