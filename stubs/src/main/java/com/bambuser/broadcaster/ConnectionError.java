package com.bambuser.broadcaster;

/** Stand-in (see {@link Broadcaster}): a connection failure the broadcaster reports. */
public enum ConnectionError {
}
