package it.pritavik.silcamykeys;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import g.c.a.e_2;
import g.c.a.k_2;
import g.c.a.l_2;
import g.c.a.s.a;

import java.io.File;

/**
 * Every override only narrows the return type to ImageRequest so that chained calls keep this
 * subtype. None adds behaviour of its own. Most of them cast the superclass result, and that cast
 * throws ClassCastException if the result is not an ImageRequest.
 */
public class ImageRequest<TranscodeType> extends k_2<TranscodeType> implements Cloneable {
    /**
     * Package-private, so only code in it.pritavik.silcamykeys can create one.
     * GlideRequests.a(Class) is where that happens.
     */
    ImageRequest(e_2 glide, l_2 requestManager, Class<TranscodeType> transcodeClass,
                      Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public ImageRequest<TranscodeType> O() {
        return (ImageRequest<TranscodeType>) super.O();
    }

    @Override
    public ImageRequest<TranscodeType> P() {
        return (ImageRequest<TranscodeType>) super.P();
    }

    @Override
    public ImageRequest<TranscodeType> Q() {
        return (ImageRequest<TranscodeType>) super.Q();
    }

    @Override
    public ImageRequest<TranscodeType> a(float value) {
        return (ImageRequest<TranscodeType>) super.a(value);
    }

    @Override
    public ImageRequest<TranscodeType> a(int value) {
        return (ImageRequest<TranscodeType>) super.a(value);
    }

    @Override
    public ImageRequest<TranscodeType> a(int width, int height) {
        return (ImageRequest<TranscodeType>) super.a(width, height);
    }

    @Override
    public ImageRequest<TranscodeType> a(Drawable drawable) {
        return (ImageRequest<TranscodeType>) super.a(drawable);
    }

    @Override
    public ImageRequest<TranscodeType> a(Uri uri) {
        // Returns this instance whatever the superclass call returns, so no cast is needed. The
        // listener, File, Object and String overloads do the same.
        super.a(uri);
        return this;
    }

    @Override
    public ImageRequest<TranscodeType> a(com.bumptech.glide.load.g_2 key) {
        return (ImageRequest<TranscodeType>) super.a(key);
    }

    @Override
    public <Y> ImageRequest<TranscodeType> a(com.bumptech.glide.load.h_2<Y> option, Y value) {
        return (ImageRequest<TranscodeType>) super.a(option, value);
    }

    @Override
    public ImageRequest<TranscodeType> a(com.bumptech.glide.load.l_2<Bitmap> transformation) {
        return (ImageRequest<TranscodeType>) super.a(transformation);
    }

    @Override
    public ImageRequest<TranscodeType> a(com.bumptech.glide.load.n.j_2 strategy) {
        return (ImageRequest<TranscodeType>) super.a(strategy);
    }

    @Override
    public ImageRequest<TranscodeType> a(com.bumptech.glide.load.p.c.k_2 downsample) {
        return (ImageRequest<TranscodeType>) super.a(downsample);
    }

    @Override
    public ImageRequest<TranscodeType> a(g.c.a.i_2 priority) {
        return (ImageRequest<TranscodeType>) super.a(priority);
    }

    @Override
    public ImageRequest<TranscodeType> a(a<?> options) {
        return (ImageRequest<TranscodeType>) super.a(options);
    }

    @Override
    public ImageRequest<TranscodeType> a(g.c.a.s.e_2<TranscodeType> listener) {
        super.a(listener);
        return this;
    }

    @Override
    public ImageRequest<TranscodeType> a(File file) {
        super.a(file);
        return this;
    }

    @Override
    public ImageRequest<TranscodeType> a(Class<?> clazz) {
        return (ImageRequest<TranscodeType>) super.a(clazz);
    }

    @Override
    public ImageRequest<TranscodeType> a(Integer resourceId) {
        return (ImageRequest<TranscodeType>) super.a(resourceId);
    }

    @Override
    public ImageRequest<TranscodeType> a(Object model) {
        super.a(model);
        return this;
    }

    @Override
    public ImageRequest<TranscodeType> a(String string) {
        super.a(string);
        return this;
    }

    @Override
    public ImageRequest<TranscodeType> a(boolean flag) {
        return (ImageRequest<TranscodeType>) super.a(flag);
    }

    /**
     * Ignores the superclass result and returns this instance, unlike the other b overloads.
     */
    @Override
    public ImageRequest<TranscodeType> b(float value) {
        super.b(value);
        return (ImageRequest<TranscodeType>) this;
    }

    @Override
    public ImageRequest<TranscodeType> b(int value) {
        return (ImageRequest<TranscodeType>) super.b(value);
    }

    @Override
    public ImageRequest<TranscodeType> b(boolean flag) {
        return (ImageRequest<TranscodeType>) super.b(flag);
    }

    @Override
    public ImageRequest<TranscodeType> b(byte[] bytes) {
        return (ImageRequest<TranscodeType>) super.b(bytes);
    }

    @Override
    public ImageRequest<TranscodeType> c() {
        return (ImageRequest<TranscodeType>) super.c();
    }

    @Override
    public ImageRequest<TranscodeType> clone() {
        // The cast relies on the superclass clone keeping the runtime class, so the copy is again
        // an ImageRequest with the same TranscodeType.
        return (ImageRequest<TranscodeType>) super.clone();
    }

    @Override
    public ImageRequest<TranscodeType> d() {
        return (ImageRequest<TranscodeType>) super.d();
    }

    @Override
    public ImageRequest<TranscodeType> e() {
        return (ImageRequest<TranscodeType>) super.e();
    }

    @Override
    public ImageRequest<TranscodeType> h() {
        return (ImageRequest<TranscodeType>) super.h();
    }
}
