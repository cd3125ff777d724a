package it.pritavik.silcamykeys;

import android.graphics.Bitmap;

import com.bumptech.glide.load.l_2;
import com.bumptech.glide.load.p.c.k_2;

import g.c.a.s.a;

 /**
  * Every override narrows the return type, so chained calls stay typed as SilcaRequestOptions with
  * no casts at the call site. Each cast holds only while the superclass method returns this or an
  * object of the same runtime class.
  */
 public final class SilcaRequestOptions extends g.c.a.s.f_2 implements Cloneable {

    @Override
    public SilcaRequestOptions N() {
        // The result of super.N() is dropped and this is returned instead, so the chain always
        // continues on the same object.
        super.N();
        return this;
    }

    @Override
    public SilcaRequestOptions O() {
        return (SilcaRequestOptions) super.O();
    }

    @Override
    public SilcaRequestOptions P() {
        return (SilcaRequestOptions) super.P();
    }

    @Override
    public SilcaRequestOptions Q() {
        return (SilcaRequestOptions) super.Q();
    }

    @Override
    public SilcaRequestOptions a(float sizeMultiplier) {
        return (SilcaRequestOptions) super.a(sizeMultiplier);
    }

    @Override
    public SilcaRequestOptions a(int width) {
        return (SilcaRequestOptions) super.a(width);
    }

    @Override
    public SilcaRequestOptions a(int width, int height) {
        return (SilcaRequestOptions) super.a(width, height);
    }

    @Override
    public SilcaRequestOptions a(com.bumptech.glide.load.g_2 key) {
        return (SilcaRequestOptions) super.a(key);
    }

    @Override
    public <Y> SilcaRequestOptions a(com.bumptech.glide.load.h_2<Y> option, Y y) {
        return (SilcaRequestOptions) super.a(option, y);
    }

    @Override
    public SilcaRequestOptions a(l_2<Bitmap> transformation) {
        return (SilcaRequestOptions) super.a(transformation);
    }

    @Override
    public SilcaRequestOptions a(com.bumptech.glide.load.n.j_2 diskCacheStrategy) {
        return (SilcaRequestOptions) super.a(diskCacheStrategy);
    }

    @Override
    public SilcaRequestOptions a(k_2 strategy) {
        return (SilcaRequestOptions) super.a(strategy);
    }

    @Override
    public SilcaRequestOptions a(g.c.a.i_2 priority) {
        return (SilcaRequestOptions) super.a(priority);
    }

    @Override
    public SilcaRequestOptions a(a<?> other) {
        return (SilcaRequestOptions) super.a(other);
    }

    @Override
    public SilcaRequestOptions a(Class<?> resourceClass) {
        return (SilcaRequestOptions) super.a(resourceClass);
    }

    @Override
    public SilcaRequestOptions a(boolean isAnimated) {
        return (SilcaRequestOptions) super.a(isAnimated);
    }

    @Override
    public SilcaRequestOptions b() {
        return (SilcaRequestOptions) super.b();
    }

    @Override
    public SilcaRequestOptions b(int placeholderId) {
        return (SilcaRequestOptions) super.b(placeholderId);
    }

    @Override
    public SilcaRequestOptions b(boolean isCacheable) {
        return (SilcaRequestOptions) super.b(isCacheable);
    }

    @Override
    public SilcaRequestOptions c() {
        return (SilcaRequestOptions) super.c();
    }

    /**
     * The copy keeps the runtime class because Object.clone preserves it. Implementing Cloneable
     * lets super.clone() succeed rather than throw CloneNotSupportedException.
     */
    @Override
    public SilcaRequestOptions clone() {
        return (SilcaRequestOptions) super.clone();
    }

    @Override
    public SilcaRequestOptions d() {
        return (SilcaRequestOptions) super.d();
    }

    @Override
    public SilcaRequestOptions e() {
        return (SilcaRequestOptions) super.e();
    }

    @Override
    public SilcaRequestOptions h() {
        return (SilcaRequestOptions) super.h();
    }
}
