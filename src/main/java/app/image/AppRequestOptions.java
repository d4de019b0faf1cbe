package app.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import c2.l_2;

import l2.m_2;

/**
 * Request options whose chained calls return this type.
 */
public final class AppRequestOptions extends u2.h_2 {
    /**
     * Every override only delegates and casts. The cast succeeds only while the superclass returns
     * this object or another AppRequestOptions; a plain u2.h_2 result would throw
     * ClassCastException. A chaining method left un-overridden returns the base type and ends the
     * typed chain.
     */
    @Override
    public AppRequestOptions R() {
        return (AppRequestOptions) super.R();
    }

    @Override
    public AppRequestOptions U(int width, int height) {
        return (AppRequestOptions) super.U(width, height);
    }

    @Override
    public AppRequestOptions V(int resourceId) {
        return (AppRequestOptions) super.V(resourceId);
    }

    @Override
    public AppRequestOptions W(Drawable drawable) {
        return (AppRequestOptions) super.W(drawable);
    }

    @Override
    public AppRequestOptions Y(com.bumptech.glide.h_2 priority) {
        return (AppRequestOptions) super.Y(priority);
    }

    @Override
    public <Y> AppRequestOptions d0(c2.g_2<Y> option, Y value) {
        return (AppRequestOptions) super.d0(option, value);
    }

    @Override
    public AppRequestOptions e0(c2.f_2 key) {
        return (AppRequestOptions) super.e0(key);
    }

    @Override
    public AppRequestOptions f0(float f) {
        return (AppRequestOptions) super.f0(f);
    }

    @Override
    public AppRequestOptions g0(boolean value) {
        return (AppRequestOptions) super.g0(value);
    }

    @Override
    public AppRequestOptions h0(l_2<Bitmap> transformation) {
        return (AppRequestOptions) super.h0(transformation);
    }

    @Override
    public AppRequestOptions l0(boolean value) {
        return (AppRequestOptions) super.l0(value);
    }

    /**
     * The argument may be any u2.a_2 options. Only the returned value is cast; the argument's own
     * type is not checked.
     */
    @Override
    public AppRequestOptions a(u2.a_2<?> options) {
        return (AppRequestOptions) super.a(options);
    }

    @Override
    public AppRequestOptions b() {
        return (AppRequestOptions) super.b();
    }

    @Override
    public AppRequestOptions c() {
        return (AppRequestOptions) super.c();
    }

    /**
     * The cast needs the superclass copy to keep the runtime class. A copy created as a plain
     * u2.h_2 would fail here.
     */
    @Override
    public AppRequestOptions clone() {
        return (AppRequestOptions) super.clone();
    }

    @Override
    public AppRequestOptions e(Class<?> resourceClass) {
        return (AppRequestOptions) super.e(resourceClass);
    }

    @Override
    public AppRequestOptions f(e2.j_2 strategy) {
        return (AppRequestOptions) super.f(strategy);
    }

    @Override
    public AppRequestOptions g(m_2 mode) {
        return (AppRequestOptions) super.g(mode);
    }

    @Override
    public AppRequestOptions O() {
        return (AppRequestOptions) super.O();
    }

    @Override
    public AppRequestOptions P() {
        return (AppRequestOptions) super.P();
    }

    @Override
    public AppRequestOptions Q() {
        return (AppRequestOptions) super.Q();
    }
}
