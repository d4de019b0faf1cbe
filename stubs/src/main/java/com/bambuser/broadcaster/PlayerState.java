package com.bambuser.broadcaster;

/** Stand-in (see {@link Broadcaster}): the states a {@link BroadcastPlayer} passes through. */
public enum PlayerState {
    CONSTRUCTION, LOADING, BUFFERING, PLAYING, PAUSED, COMPLETED, ERROR, CLOSED
}
