/*
 * A Glide RequestBuilder whose fluent methods all return ImageRequest, so a chain started from
 * GlideRequests keeps this type to its end. Each override calls the superclass method of the same
 * name. It then either casts that result or discards it and returns this. The cast form works
 * because Glide hands back this builder or a clone of it, and a clone keeps the ImageRequest
 * class. New options belong in the same pattern, with the same narrowed return type.
 */
package it.pritavik.silcamykeys;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.BaseRequestOptions;

import java.io.File;

public class ImageRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Package-private, so only code in it.pritavik.silcamykeys can create one.
     * GlideRequests.as(Class) is where that happens.
     */
    ImageRequest(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass,
                      Context context) {
        // transcodeClass fixes the type of resource the request delivers. For example, it is
        // Drawable when GlideRequests.asDrawable() creates the builder and Bitmap for asBitmap().
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public ImageRequest<TranscodeType> optionalCenterCrop() {
        return (ImageRequest<TranscodeType>) super.optionalCenterCrop();
    }

    @Override
    public ImageRequest<TranscodeType> optionalCenterInside() {
        return (ImageRequest<TranscodeType>) super.optionalCenterInside();
    }

    @Override
    public ImageRequest<TranscodeType> optionalFitCenter() {
        return (ImageRequest<TranscodeType>) super.optionalFitCenter();
    }

    /**
     * Scales the target size before loading; 0.5 on a 400 by 300 target loads at 200 by 150.
     */
    @Override
    public ImageRequest<TranscodeType> sizeMultiplier(float value) {
        return (ImageRequest<TranscodeType>) super.sizeMultiplier(value);
    }

    @Override
    public ImageRequest<TranscodeType> error(int value) {
        return (ImageRequest<TranscodeType>) super.error(value);
    }

    @Override
    public ImageRequest<TranscodeType> override(int width, int height) {
        // Fixes the target size in pixels instead of taking it from the view; override(200, 100)
        // asks for a 200 by 100 result.
        return (ImageRequest<TranscodeType>) super.override(width, height);
    }

    @Override
    public ImageRequest<TranscodeType> error(Drawable drawable) {
        return (ImageRequest<TranscodeType>) super.error(drawable);
    }

    /**
     * Returns this instead of the superclass result, so the chain always continues on this
     * builder. load(File), load(Object), load(String) and listener follow the same form, while the
     * other overrides cast.
     */
    @Override
    public ImageRequest<TranscodeType> load(Uri uri) {
        super.load(uri);
        return this;
    }

    @Override
    public ImageRequest<TranscodeType> signature(com.bumptech.glide.load.Key key) {
        return (ImageRequest<TranscodeType>) super.signature(key);
    }

    @Override
    public <Y> ImageRequest<TranscodeType> set(com.bumptech.glide.load.Option<Y> option, Y value) {
        // The value type Y is tied to the Option, so a value of the wrong type fails at compile
        // time.
        return (ImageRequest<TranscodeType>) super.set(option, value);
    }

    /**
     * The parameter type limits this override to Bitmap transformations.
     */
    @Override
    public ImageRequest<TranscodeType> transform(com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        return (ImageRequest<TranscodeType>) super.transform(transformation);
    }

    @Override
    public ImageRequest<TranscodeType> diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        return (ImageRequest<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @Override
    public ImageRequest<TranscodeType> downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy downsample) {
        return (ImageRequest<TranscodeType>) super.downsample(downsample);
    }

    @Override
    public ImageRequest<TranscodeType> priority(com.bumptech.glide.Priority priority) {
        return (ImageRequest<TranscodeType>) super.priority(priority);
    }

    @Override
    public ImageRequest<TranscodeType> apply(BaseRequestOptions<?> options) {
        // Merges the given options over those already set. Options chained after apply override
        // it, and it overrides options set before it, so call order matters.
        return (ImageRequest<TranscodeType>) super.apply(options);
    }

    @Override
    public ImageRequest<TranscodeType> listener(com.bumptech.glide.request.RequestListener<TranscodeType> listener) {
        super.listener(listener);
        return this;
    }

    @Override
    public ImageRequest<TranscodeType> load(File file) {
        super.load(file);
        return this;
    }

    @Override
    public ImageRequest<TranscodeType> decode(Class<?> clazz) {
        return (ImageRequest<TranscodeType>) super.decode(clazz);
    }

    @Override
    public ImageRequest<TranscodeType> load(Integer resourceId) {
        return (ImageRequest<TranscodeType>) super.load(resourceId);
    }

    @Override
    public ImageRequest<TranscodeType> load(Object model) {
        super.load(model);
        return this;
    }

    @Override
    public ImageRequest<TranscodeType> load(String string) {
        super.load(string);
        return this;
    }

    @Override
    public ImageRequest<TranscodeType> skipMemoryCache(boolean flag) {
        return (ImageRequest<TranscodeType>) super.skipMemoryCache(flag);
    }

    /**
     * Ignores the superclass result and returns this instance.
     */
    @Override
    public ImageRequest<TranscodeType> thumbnail(float value) {
        super.thumbnail(value);
        return this;
    }

    @Override
    public ImageRequest<TranscodeType> placeholder(int value) {
        return (ImageRequest<TranscodeType>) super.placeholder(value);
    }

    @Override
    public ImageRequest<TranscodeType> onlyRetrieveFromCache(boolean flag) {
        // With true, the request fails instead of fetching the model when no cached copy exists.
        return (ImageRequest<TranscodeType>) super.onlyRetrieveFromCache(flag);
    }

    @Override
    public ImageRequest<TranscodeType> load(byte[] bytes) {
        return (ImageRequest<TranscodeType>) super.load(bytes);
    }

    @Override
    public ImageRequest<TranscodeType> fitCenter() {
        return (ImageRequest<TranscodeType>) super.fitCenter();
    }

    @Override
    public ImageRequest<TranscodeType> clone() {
        // Object cloning keeps the runtime class, so the copy is an ImageRequest and the cast
        // holds. Use it to branch one configured request into variants without touching this one.
        return (ImageRequest<TranscodeType>) super.clone();
    }

    @Override
    public ImageRequest<TranscodeType> circleCrop() {
        return (ImageRequest<TranscodeType>) super.circleCrop();
    }

    @Override
    public ImageRequest<TranscodeType> dontAnimate() {
        return (ImageRequest<TranscodeType>) super.dontAnimate();
    }

    @Override
    public ImageRequest<TranscodeType> centerCrop() {
        return (ImageRequest<TranscodeType>) super.centerCrop();
    }
}
