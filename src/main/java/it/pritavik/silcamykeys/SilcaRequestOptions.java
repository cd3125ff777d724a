/*
 * A Glide request options subclass whose overrides return SilcaRequestOptions instead of the base
 * type, so chained calls need no casts. Each override delegates to RequestOptions and casts the
 * result. The cast holds because the base methods return either this object or a clone of it, and
 * both have this runtime class.
 */
package it.pritavik.silcamykeys;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import com.bumptech.glide.request.BaseRequestOptions;

 public final class SilcaRequestOptions extends com.bumptech.glide.request.RequestOptions implements Cloneable {

    @Override
    public SilcaRequestOptions lock() {
        // The result of super.lock() is dropped and this is returned instead, so the chain always
        // continues on the same object.
        super.lock();
        return this;
    }

    /**
     * Optional transformations skip image types they can't handle, whereas centerCrop and
     * fitCenter below require a matching transformation.
     */
    @Override
    public SilcaRequestOptions optionalCenterCrop() {
        return (SilcaRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public SilcaRequestOptions optionalCenterInside() {
        return (SilcaRequestOptions) super.optionalCenterInside();
    }

    @Override
    public SilcaRequestOptions optionalFitCenter() {
        return (SilcaRequestOptions) super.optionalFitCenter();
    }

    /**
     * Glide accepts values from 0 to 1; for example, 0.5 loads a 400x300 target at 200x150.
     */
    @Override
    public SilcaRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (SilcaRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public SilcaRequestOptions error(int resourceId) {
        return (SilcaRequestOptions) super.error(resourceId);
    }

    @Override
    public SilcaRequestOptions override(int width, int height) {
        return (SilcaRequestOptions) super.override(width, height);
    }

    @Override
    public SilcaRequestOptions signature(com.bumptech.glide.load.Key key) {
        return (SilcaRequestOptions) super.signature(key);
    }

    /**
     * The type parameter ties the value's type to its option at compile time.
     */
    @Override
    public <Y> SilcaRequestOptions set(com.bumptech.glide.load.Option<Y> option, Y y) {
        return (SilcaRequestOptions) super.set(option, y);
    }

    @Override
    public SilcaRequestOptions transform(Transformation<Bitmap> transformation) {
        return (SilcaRequestOptions) super.transform(transformation);
    }

    @Override
    public SilcaRequestOptions diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
        return (SilcaRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public SilcaRequestOptions downsample(DownsampleStrategy strategy) {
        return (SilcaRequestOptions) super.downsample(strategy);
    }

    @Override
    public SilcaRequestOptions priority(com.bumptech.glide.Priority priority) {
        return (SilcaRequestOptions) super.priority(priority);
    }

    /**
     * Copies into this object the settings that other has set, replacing values already here.
     */
    @Override
    public SilcaRequestOptions apply(BaseRequestOptions<?> other) {
        return (SilcaRequestOptions) super.apply(other);
    }

    @Override
    public SilcaRequestOptions decode(Class<?> resourceClass) {
        return (SilcaRequestOptions) super.decode(resourceClass);
    }

    /**
     * With true, the decoded image is not kept in or read from the memory cache.
     */
    @Override
    public SilcaRequestOptions skipMemoryCache(boolean skip) {
        return (SilcaRequestOptions) super.skipMemoryCache(skip);
    }

    /**
     * After autoClone, changing locked options works on a copy instead of throwing, so later
     * setters may return a new object rather than this.
     */
    @Override
    public SilcaRequestOptions autoClone() {
        return (SilcaRequestOptions) super.autoClone();
    }

    @Override
    public SilcaRequestOptions placeholder(int placeholderId) {
        return (SilcaRequestOptions) super.placeholder(placeholderId);
    }

    /**
     * With true, the load fails rather than fetching from the source when the image is in no
     * cache.
     */
    @Override
    public SilcaRequestOptions onlyRetrieveFromCache(boolean flag) {
        return (SilcaRequestOptions) super.onlyRetrieveFromCache(flag);
    }

    @Override
    public SilcaRequestOptions fitCenter() {
        return (SilcaRequestOptions) super.fitCenter();
    }

    /**
     * Object.clone keeps the runtime class, so the copy is a SilcaRequestOptions and the cast
     * holds.
     */
    @Override
    public SilcaRequestOptions clone() {
        return (SilcaRequestOptions) super.clone();
    }

    @Override
    public SilcaRequestOptions circleCrop() {
        return (SilcaRequestOptions) super.circleCrop();
    }

    @Override
    public SilcaRequestOptions dontAnimate() {
        return (SilcaRequestOptions) super.dontAnimate();
    }

    @Override
    public SilcaRequestOptions centerCrop() {
        return (SilcaRequestOptions) super.centerCrop();
    }
}
