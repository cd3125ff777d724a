package it.pritavik.silcamykeys.features.tutorial;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rd.PageIndicatorView;

import it.pritavik.silcamykeys.R;

public class IntroActivity_ViewBinding implements Unbinder {
    public IntroActivity_ViewBinding(IntroActivity target, View source) {
        target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
        target.mPageIndicator = Utils.findRequiredViewAsType(source, R.id.pageIndicatorView, "field 'mPageIndicator'", PageIndicatorView.class);
    }
}
