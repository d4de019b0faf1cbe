package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import r2.q_2;

/**
 * Overrides make requests start from AppRequestBuilder, so callers chain on the typed builder.
 */
public class AppRequestManager extends RequestManager {
    public AppRequestManager(
        Glide glide,
        r2.l_2 lifecycle,
        q_2 treeNode,
        Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * The casts in i, m, s and t succeed only if the superclass builds those requests through this
     * method.
     */
    @Override
    public <ResourceType> AppRequestBuilder<ResourceType> c(Class<ResourceType> resourceClass) {
        return new AppRequestBuilder<>(a, this, resourceClass, b);
    }

    @Override
    public AppRequestBuilder<Bitmap> i() {
        return (AppRequestBuilder<Bitmap>) super.i();
    }

    @Override
    public AppRequestBuilder<Drawable> m() {
        return (AppRequestBuilder<Drawable>) super.m();
    }

    @Override
    public AppRequestBuilder<Drawable> s(Bitmap bitmap) {
        return (AppRequestBuilder<Drawable>) super.s(bitmap);
    }

    @Override
    public AppRequestBuilder<Drawable> t(String string) {
        return (AppRequestBuilder<Drawable>) super.t(string);
    }

    // Options that are not yet AppRequestOptions are wrapped into one first.
    @Override
    public void y(u2.h_2 toSet) {
        if (toSet instanceof AppRequestOptions) {
            // Options that are already AppRequestOptions pass through as the same object, without
            // a copy.
            super.y(toSet);
        } else {
            // A fresh AppRequestOptions is created on every such call.
            super.y(new AppRequestOptions().a(toSet));
        }
    }
}
