/*
 * Shows one friend's screen. It reads the friend's id and name from the intent built by
 * getStartIntent and titles the toolbar with that name. When BaseAuthActivity delivers the user
 * key, it fills a tabbed pager through SharedFriendsPagerAdapter. friendId is stored in onCreate
 * and passed to the adapter in onUserDataInit. It is null there unless onCreate found the id
 * extra.
 */
package it.pritavik.silcamykeys.features.friends;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;

import it.pritavik.silcamykeys.R;
import it.pritavik.silcamykeys.ui.BaseAuthActivity;

/**
 * Activity that shows a friend's shared keys.
 */
@Deprecated
public class FriendActivity extends BaseAuthActivity {
    /**
     * These keys are shared by getStartIntent and onCreate; changing one without the other loses
     * the value.
     */
    private static final String EXTRA_FRIEND_ID = "EXTRA_FRIEND_ID";
    private static final String EXTRA_FRIEND_NAME = "EXTRA_FRIEND_NAME";

    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.tabs_shared_keys) TabLayout mTabLayout;
    @BindView(R.id.pager_shared_keys) ViewPager mPager;

    private String friendId;
    private SharedFriendsPagerAdapter pagerAdapter;

    public static Intent getStartIntent(Context context, String friendId, String friendName) {
        Intent intent = new Intent(context, FriendActivity.class);
        intent.putExtra(EXTRA_FRIEND_ID, friendId);
        intent.putExtra(EXTRA_FRIEND_NAME, friendName);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.button_friends);

        Bundle extras = getIntent().getExtras();
        // Without the id extra, friendId stays null and the generic friends title set above
        // remains.
        if (extras != null && extras.containsKey(EXTRA_FRIEND_ID)) {
            this.friendId = extras.getString(EXTRA_FRIEND_ID);

            // The generic friends title is the fallback when the name extra is absent.
            getSupportActionBar().setTitle(extras.getString(EXTRA_FRIEND_NAME, getString(R.string.button_friends)));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow acts like back, so this screen closes and returns to whatever opened
            // it.
            case android.R.id.home:
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onUserDataInit(String userKey) {
        super.onUserDataInit(userKey);

        // Built here rather than in onCreate because the adapter needs the user's key as well as
        // friendId.
        pagerAdapter = new SharedFriendsPagerAdapter(getSupportFragmentManager(), this, userKey, friendId);
        mPager.setAdapter(pagerAdapter);
        mTabLayout.setupWithViewPager(mPager);
    }
}
