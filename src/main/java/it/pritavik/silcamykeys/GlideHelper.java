package it.pritavik.silcamykeys;

import android.content.Context;

import androidx.fragment.app.d;

import g.c.a.e_2;

public final class GlideHelper{

    /**
     * The cast throws ClassCastException unless Glide is set up to produce SilcaRequestManager
     * instances.
     */
    public static SilcaRequestManager with(Context context) {
        return (SilcaRequestManager) e_2.e(context);
    }

    public static SilcaRequestManager with(d fragment) {

        return (SilcaRequestManager) e_2.a(fragment);
    }

}
