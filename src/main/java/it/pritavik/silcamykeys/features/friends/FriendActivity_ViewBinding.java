package it.pritavik.silcamykeys.features.friends;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.b.c;

import g.f.a.c.v.b;

import it.pritavik.silcamykeys.R;

public class FriendActivity_ViewBinding implements Unbinder {
    public FriendActivity_ViewBinding(FriendActivity friendActivity, View view) {
        friendActivity.mTabLayout = (b) c.b(view, R.id.tabs_shared_keys, "field 'mTabLayout'", b.class);
        friendActivity.mToolbar = (Toolbar) c.b(view, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        friendActivity.mPager = (ViewPager) c.b(view, R.id.pager_shared_keys, "field 'mPager'", ViewPager.class);
    }
}
