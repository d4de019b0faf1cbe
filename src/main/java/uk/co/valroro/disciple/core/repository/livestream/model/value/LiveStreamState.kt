/*
 * Bundles a stream state with a nullable group key, stream id and URL; this streamId is text, not
 * a Long.
 */
package uk.co.valroro.disciple.core.repository.livestream.model.value

import uk.co.valroro.disciple.core.service.messaging.dto.LiveStreamStateDto

data class LiveStreamState(
    val type: LiveStreamStateDto,
    val groupKey: String?,
    val streamId: String?,
    val streamUrl: String?
)
