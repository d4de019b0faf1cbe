package com.bambuser.broadcaster;

/** Stand-in (see {@link Broadcaster}): the broadcaster's connection status. */
public enum BroadcastStatus {
    /**
     * Only RECONNECTING exists here, so any other status the Bambuser broadcaster reports has no
     * constant.
     */
    RECONNECTING
}
