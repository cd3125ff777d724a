/*
 * Gives image loading a RequestManager whose builders are ImageRequest objects, so chained calls
 * keep the ImageRequest type. Each load overload, and asBitmap and asDrawable, calls the Glide
 * method of the same name and narrows its return type. as(Class) is where these builders get
 * constructed. setRequestOptions turns any incoming options into a SilcaRequestOptions before
 * passing them on.
 */
package it.pritavik.silcamykeys;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.io.File;

public class GlideRequests extends RequestManager {

    /**
     * Takes the same four collaborators as RequestManager and passes them straight up. The glide
     * and context fields read in as(Class) are the ones the superclass stores here.
     */
    public GlideRequests(Glide glide, com.bumptech.glide.manager.Lifecycle lifecycle, RequestManagerTreeNode requestManagerTreeNode, Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    @Override
    public ImageRequest<Drawable> load(File file) {
        // The cast holds because RequestManager builds each load through asDrawable(), which calls
        // as(Drawable.class), overridden below to return an ImageRequest.
        return (ImageRequest<Drawable>) super.load(file);
    }

    @Override
    public <ResourceType> ImageRequest<ResourceType> as(Class<ResourceType> resourceType) {
        // Each call makes a fresh builder tied to this manager, so options chained on one request
        // do not affect another.
        return new ImageRequest<>(this.glide, this, resourceType, this.context);
    }

    @Override
    public ImageRequest<Drawable> load(Integer resourceId) {
        return (ImageRequest<Drawable>) super.load(resourceId);
    }

    @Override
    public ImageRequest<Drawable> load(Object model) {
        // Same route as the other load overloads: through asDrawable() and as(Class), so the
        // result is an ImageRequest.
        return (ImageRequest<Drawable>) super.load(model);
    }

    /**
     * Load string image request
     *
     * @param string the string
     * @return the glide request
     */
    @Override
    public ImageRequest<Drawable> load(String string) {
        return (ImageRequest<Drawable>) super.load(string);
    }

    /**
     * Load drawable image request
     *
     * @param drawable the drawable
     * @return the glide request
     */
    @Override
    public ImageRequest<Drawable> load(Drawable drawable) {
        return (ImageRequest<Drawable>) super.load(drawable);
    }

    @Override
    public ImageRequest<Drawable> load(byte[] model) {
        return (ImageRequest<Drawable>) super.load(model);
    }

    @Override
    public ImageRequest<Drawable> load(Uri uri) {
        return (ImageRequest<Drawable>) super.load(uri);
    }

    @Override
    protected void setRequestOptions(com.bumptech.glide.request.RequestOptions options) {
        // Options that are already SilcaRequestOptions pass through unchanged. Any other options
        // are copied into a new SilcaRequestOptions, so the superclass always receives that type.
        super.setRequestOptions(options instanceof SilcaRequestOptions
                        ? options
                        : new SilcaRequestOptions().apply(options)
        );
    }

    @Override
    public ImageRequest<Bitmap> asBitmap() {
        // RequestManager reaches this through as(Bitmap.class), so the object is an
        // ImageRequest<Bitmap> and the cast holds.
        return (ImageRequest<Bitmap>) super.asBitmap();
    }

    @Override
    public ImageRequest<Drawable> asDrawable() {
        return (ImageRequest<Drawable>) super.asDrawable();
    }
}
