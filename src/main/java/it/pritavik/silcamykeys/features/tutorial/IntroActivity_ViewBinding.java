/*
 * Fills IntroActivity's pager and indicator fields from the given root view, and clears them again
 * on unbind.
 */
package it.pritavik.silcamykeys.features.tutorial;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rd.PageIndicatorView;

import it.pritavik.silcamykeys.R;

public class IntroActivity_ViewBinding implements Unbinder {
    private IntroActivity target;

    public IntroActivity_ViewBinding(IntroActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType throws, naming the field, when the id is absent or the view has
        // another type.
        target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
        target.mPageIndicator = Utils.findRequiredViewAsType(source, R.id.pageIndicatorView, "field 'mPageIndicator'", PageIndicatorView.class);
    }

    @Override
    public void unbind() {
        IntroActivity target = this.target;
        // A second unbind throws, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPager = null;
        target.mPageIndicator = null;
    }
}
