package com.bambuser.broadcaster;

/** Stand-in (see {@link Broadcaster}): a camera failure the broadcaster reports. */
public enum CameraError {
}
