package livestream

/** The live-stream controller under the name the module provides it by. */
interface LiveStreamAdapter : LiveStreamController
