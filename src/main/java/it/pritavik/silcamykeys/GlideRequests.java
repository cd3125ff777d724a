package it.pritavik.silcamykeys;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import g.c.a.e_2;
import g.c.a.l_2;
import g.c.a.p.m_2;

import java.io.File;

/**
 * Request manager whose load overloads hand out ImageRequest. Each override only narrows the
 * return type and casts the superclass result.
 */
public class GlideRequests extends l_2 {

    public GlideRequests(e_2 glide, g.c.a.p.h_2 lifecycle, m_2 requestManagerTreeNode, Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    @Override
    public ImageRequest<Drawable> a(File file) {
        return (ImageRequest<Drawable>) super.a(file);
    }

    @Override
    public <ResourceType> ImageRequest<ResourceType> a(Class<ResourceType> resourceType) {
        // Builds the ImageRequest directly instead of casting, binding it to this manager and the
        // requested resource type.
        return new ImageRequest<>(this.a, this, resourceType, this.b);
    }

    @Override
    public ImageRequest<Drawable> a(Integer resourceId) {
        return (ImageRequest<Drawable>) super.a(resourceId);
    }

    @Override
    public ImageRequest<Drawable> a(Object model) {
        return (ImageRequest<Drawable>) super.a(model);
    }

    /**
     * Load string image request
     *
     * @param string the string
     * @return the glide request
     */
    @Override
    public ImageRequest<Drawable> a(String string) {
        return (ImageRequest<Drawable>) super.a(string);
    }

    /**
     * Load drawable image request
     *
     * @param drawable the drawable
     * @return the glide request
     */
    @Override
    public ImageRequest<Drawable> d(Drawable drawable) {
        return (ImageRequest<Drawable>) super.d(drawable);
    }

    @Override
    public ImageRequest<Drawable> a(byte[] model) {
        return (ImageRequest<Drawable>) super.a(model);
    }

    @Override
    public ImageRequest<Drawable> a(Uri uri) {
        return (ImageRequest<Drawable>) super.a(uri);
    }

    @Override
    protected void a(g.c.a.s.f_2 options) {
        // Options that are already ImageRequestOptions pass through unchanged. Any other options
        // are copied into a new ImageRequestOptions, so the superclass always receives that type.
        super.a(options instanceof ImageRequestOptions
                        ? options
                        : new ImageRequestOptions().a(options)
        );
    }

    @Override
    public ImageRequest<Bitmap> e() {
        return (ImageRequest<Bitmap>) super.e();
    }

    @Override
    public ImageRequest<Drawable> f() {
        return (ImageRequest<Drawable>) super.f();
    }
}
