/*
 * Feeds FriendActivity's pager a single page. The user key and friend id given at construction
 * pass unchanged to that page's fragment.
 */
package it.pritavik.silcamykeys.features.friends;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import it.pritavik.silcamykeys.R;

/**
 * Pages of FriendActivity: one tab with the keys the friend shared with the user
 * (SharedByFriendFragment over keys/<userKey> where owner_id is friendId).
 */
public class SharedFriendsPagerAdapter extends FragmentPagerAdapter {
    private final Context context;
    private final String userKey;
    private final String friendId;

    public SharedFriendsPagerAdapter(FragmentManager fm, Context context, String userKey, String friendId) {
        super(fm);
        this.context = context;
        this.userKey = userKey;
        this.friendId = friendId;
    }

    @Override
    public int getCount() {
        // There is always exactly one page, so getItem and getPageTitle ignore position.
        return 1;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it holds no fragment for the position yet, so
        // a new instance is made once per page, not on every swipe.
        return SharedByFriendFragment.newInstance(userKey, friendId);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(R.string.tab_shared_with_me);
    }
}
