/*
 * Binds FriendActivity's toolbar, tab layout and pager fields to views under the given root and
 * clears them on unbind. Each lookup is required, so a layout missing one of the ids fails in the
 * constructor. unbind can run once: a second call finds target null and throws.
 */
package it.pritavik.silcamykeys.features.friends;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import it.pritavik.silcamykeys.R;

public class FriendActivity_ViewBinding implements Unbinder {
    private FriendActivity target;

    public FriendActivity_ViewBinding(FriendActivity friendActivity, View view) {
        this.target = friendActivity;
        friendActivity.mTabLayout = Utils.findRequiredViewAsType(view, R.id.tabs_shared_keys, "field 'mTabLayout'", TabLayout.class);
        friendActivity.mToolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        friendActivity.mPager = Utils.findRequiredViewAsType(view, R.id.pager_shared_keys, "field 'mPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        FriendActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTabLayout = null;
        target.mToolbar = null;
        target.mPager = null;
    }
}
