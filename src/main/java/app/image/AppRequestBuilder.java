package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import l2.m_2;

/**
 * Request builder whose chained calls return this type.
 */
public class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {
    /**
     * Arguments pass unchanged to RequestBuilder. AppRequestManager.c creates instances through
     * this constructor.
     */
    public AppRequestBuilder(Glide glide, RequestManager requestManager,
        Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Every override only delegates and casts. The cast relies on the superclass returning this
     * builder or another AppRequestBuilder. Any chaining method left un-overridden returns plain
     * RequestBuilder and ends the typed chain. The type argument is unchecked at runtime; only the
     * raw class is verified.
     */
    @Override
    public AppRequestBuilder<TranscodeType> m0(u2.g_2<TranscodeType> listener) {
        return (AppRequestBuilder<TranscodeType>) super.m0(listener);
    }

    /**
     * Unlike AppRequestManager.y, this passes the options through without wrapping them into
     * AppRequestOptions.
     */
    @Override
    public AppRequestBuilder<TranscodeType> a(u2.a_2<?> options) {
        return (AppRequestBuilder<TranscodeType>) super.a(options);
    }

    /**
     * The cast needs the superclass copy to stay an AppRequestBuilder. A copy created as plain
     * RequestBuilder would throw ClassCastException.
     */
    @Override
    public AppRequestBuilder<TranscodeType> clone() {
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public AppRequestBuilder<TranscodeType> e(Class<?> resourceClass) {
        return (AppRequestBuilder<TranscodeType>) super.e(resourceClass);
    }

    @Override
    public AppRequestBuilder<TranscodeType> f(e2.j_2 strategy) {
        return (AppRequestBuilder<TranscodeType>) super.f(strategy);
    }

    @Override
    public AppRequestBuilder<TranscodeType> g(m_2 mode) {
        return (AppRequestBuilder<TranscodeType>) super.g(mode);
    }

    @Override
    public AppRequestBuilder<TranscodeType> h() {
        return (AppRequestBuilder<TranscodeType>) super.h();
    }

    /**
     * Takes the same listener type as m0 and is cast the same way.
     */
    @Override
    public AppRequestBuilder<TranscodeType> z0(u2.g_2<TranscodeType> listener) {
        return (AppRequestBuilder<TranscodeType>) super.z0(listener);
    }

    @Override
    public AppRequestBuilder<TranscodeType> A0(Bitmap bitmap) {
        return (AppRequestBuilder<TranscodeType>) super.A0(bitmap);
    }

    @Override
    public AppRequestBuilder<TranscodeType> B0(Object model) {
        return (AppRequestBuilder<TranscodeType>) super.B0(model);
    }

    @Override
    public AppRequestBuilder<TranscodeType> C0(String string) {
        return (AppRequestBuilder<TranscodeType>) super.C0(string);
    }

    @Override
    public AppRequestBuilder<TranscodeType> O() {
        return (AppRequestBuilder<TranscodeType>) super.O();
    }

    @Override
    public AppRequestBuilder<TranscodeType> P() {
        return (AppRequestBuilder<TranscodeType>) super.P();
    }

    @Override
    public AppRequestBuilder<TranscodeType> Q() {
        return (AppRequestBuilder<TranscodeType>) super.Q();
    }

    @Override
    public AppRequestBuilder<TranscodeType> R() {
        return (AppRequestBuilder<TranscodeType>) super.R();
    }

    @Override
    public AppRequestBuilder<TranscodeType> U(int width, int height) {
        return (AppRequestBuilder<TranscodeType>) super.U(width, height);
    }

    @Override
    public AppRequestBuilder<TranscodeType> V(int resourceId) {
        return (AppRequestBuilder<TranscodeType>) super.V(resourceId);
    }

    @Override
    public AppRequestBuilder<TranscodeType> W(Drawable drawable) {
        return (AppRequestBuilder<TranscodeType>) super.W(drawable);
    }

    @Override
    public AppRequestBuilder<TranscodeType> Y(com.bumptech.glide.h_2 priority) {
        return (AppRequestBuilder<TranscodeType>) super.Y(priority);
    }

    @Override
    public <Y> AppRequestBuilder<TranscodeType> d0(c2.g_2<Y> option, Y value) {
        return (AppRequestBuilder<TranscodeType>) super.d0(option, value);
    }

    @Override
    public AppRequestBuilder<TranscodeType> e0(c2.f_2 key) {
        return (AppRequestBuilder<TranscodeType>) super.e0(key);
    }

    @Override
    public AppRequestBuilder<TranscodeType> f0(float f) {
        return (AppRequestBuilder<TranscodeType>) super.f0(f);
    }

    @Override
    public AppRequestBuilder<TranscodeType> g0(boolean value) {
        return (AppRequestBuilder<TranscodeType>) super.g0(value);
    }

    @Override
    public AppRequestBuilder<TranscodeType> h0(c2.l_2<Bitmap> transformation) {
        return (AppRequestBuilder<TranscodeType>) super.h0(transformation);
    }

    /**
     * The second type argument only has to be a supertype of TranscodeType; the result is cast
     * like the rest.
     */
    @Override
    public AppRequestBuilder<TranscodeType> J0(com.bumptech.glide.m_2<?, ? super TranscodeType> options) {
        return (AppRequestBuilder<TranscodeType>) super.J0(options);
    }

    @Override
    public AppRequestBuilder<TranscodeType> l0(boolean value) {
        return (AppRequestBuilder<TranscodeType>) super.l0(value);
    }
}
