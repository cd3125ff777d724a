package it.pritavik.silcamykeys;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

public final class GlideHelper{

    /**
     * The cast throws ClassCastException unless Glide is set up to produce GlideRequests
     * instances.
     */
    public static GlideRequests with(Context context) {
        return (GlideRequests) Glide.with(context);
    }

    public static GlideRequests with(FragmentActivity fragment) {

        return (GlideRequests) Glide.with(fragment);
    }

}
