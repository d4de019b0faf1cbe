package livestream

/** A live stream's controller, as the module's factory hands it on. */
interface LiveStreamController
