package com.bambuser.broadcaster;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/** Stand-in (see {@link Broadcaster}): the surface a broadcast plays on; a plain SurfaceView. */
public class SurfaceViewWithAutoAR extends SurfaceView {

    public SurfaceViewWithAutoAR(Context context) {
        super(context);
    }

    public SurfaceViewWithAutoAR(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
