/*
 * Wraps one UrlVideo in a single-item VideoChain; used to map the success side of a Result.
 */
package app.video

import uk.co.valroro.disciple.core.repository.video.model.entity.UrlVideo
import uk.co.valroro.disciple.core.repository.video.model.entity.VideoChain

public object VideoChainMapper : Function1<UrlVideo, VideoChain> {

    override fun invoke(it: UrlVideo): VideoChain = VideoChain(it)

}
