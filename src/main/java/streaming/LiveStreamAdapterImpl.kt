package streaming

import livestream.LiveStreamAdapter
import uk.co.valroro.disciple.core.repository.livestream.LiveStreamRepository2

/** The live-stream controller over the live-stream repository. */
class LiveStreamAdapterImpl(val liveStreamRepository: LiveStreamRepository2) : LiveStreamAdapter
