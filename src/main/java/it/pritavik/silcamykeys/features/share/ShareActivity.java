/*
 * Lets the user pick friends to gain or lose access to one item, a key or a keychain, and then
 * saves those changes. The item comes from the launching intent, or else from saved state. A
 * SharesAdapter built by the subclass lists the friends and reports each change in the selection.
 * On confirm, each selected friend becomes an update at "friendKey/itemId". The update holds share
 * data when the share is being added, and null when it is being taken away. onComplete reports the
 * result. The confirm button shows only when the selection is non-empty and the list is not
 * scrolling down.
 */
package it.pritavik.silcamykeys.features.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import it.pritavik.silcamykeys.R;
import it.pritavik.silcamykeys.terms.Property;
import it.pritavik.silcamykeys.ui.BaseAuthActivity;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public abstract class ShareActivity<T extends Parcelable> extends BaseAuthActivity implements SharesAdapter.SelectionListener, OnCompleteListener {

    /**
     * Targets KeychainShareActivity for a keychain, KeyShareActivity for a key. The two extra keys must match the ones onCreate reads.
     */
    public static Intent createIntent(Context context, String itemId, Parcelable item) {
        // A Property item opens the keychain screen, and any other item opens the key screen.
        Intent intent = new Intent(context, item instanceof Property ? KeychainShareActivity.class : KeyShareActivity.class);
        intent.putExtra("EXTRA_ITEM_ID", itemId);
        intent.putExtra("EXTRA_ITEM", item);
        return intent;
    }

    @BindView(R.id.recycler_friends) RecyclerView mRecyclerFriends;
    @BindView(R.id.button_confirm) AppCompatButton mButtonConfirm;
    @BindView(R.id.fab_add_friend) FloatingActionButton mFabAddFriend;
    @BindView(R.id.toolbar) Toolbar mToolbar;

    /**
     * Null until a subclass sets it through initDataSource, and replaced on each user data
     * delivery.
     */
    protected SharesAdapter adapter;
    protected String itemId;
    protected T item;

    /**
     * Called from onUserDataInit with the user's database key, after any earlier adapter has
     * stopped listening.
     */
    protected abstract void initDataSource(String dbUserKey);

    @Override
    protected void onUserDataInit(String dbUserKey) {
        // A list made for an earlier delivery of the user stops first.
        if (adapter != null) adapter.stopListening();
        initDataSource(dbUserKey);
    }

    @Override
    protected void onDestroy() {
        // The list stops following the database once the screen is gone.
        if (adapter != null) adapter.stopListening();
        super.onDestroy();
    }

    /**
     * True while the last scroll went downward. onSelectionChanged reads it so that the confirm
     * button stays hidden mid-scroll.
     */
    private boolean scrollingDown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        Bundle extras = getIntent().getExtras();
        // Intent extras win over saved state. Without both keys in either bundle, the activity
        // finishes.
        if(extras != null && extras.containsKey("EXTRA_ITEM_ID") && extras.containsKey("EXTRA_ITEM")) {
            itemId = extras.getString("EXTRA_ITEM_ID", "");
            item = extras.getParcelable("EXTRA_ITEM");
        }
        // Otherwise restore the state from savedInstanceState
        else if(savedInstanceState != null && savedInstanceState.containsKey("EXTRA_ITEM_ID") && savedInstanceState.containsKey("EXTRA_ITEM")) {
            itemId = savedInstanceState.getString("EXTRA_ITEM_ID");
            item = savedInstanceState.getParcelable("EXTRA_ITEM");
        }
        else {
            finish();
        }

        // Configure the toolbar
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(getTitle());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // While scrolling down, the confirm button and the add-friend button are hidden. They come
        // back when scrolling up or when the list settles, and confirm returns only if the
        // selection is non-empty.
        mRecyclerFriends.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mFabAddFriend.show();
                    if(adapter.getSelection().size() > 0) {
                        mButtonConfirm.setVisibility(View.VISIBLE);
                    }

                    scrollingDown = false;
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(dy > 0) {
                    mButtonConfirm.setVisibility(View.GONE);
                    scrollingDown = true;
                    mFabAddFriend.hide();
                }
                else if(dy < 0) {
                    if(adapter.getSelection().size() > 0) {
                        mButtonConfirm.setVisibility(View.VISIBLE);
                    }
                    scrollingDown = false;
                    mFabAddFriend.show();
                }
            }
        });
    }

    @Override
    public void onComplete(Task task) {
        // On success the selection is cleared. Through onSelectionChanged, that hides the confirm
        // button.
        if(task.isSuccessful()) {
            Toast.makeText(this, "Item share changes done", Toast.LENGTH_SHORT).show();
            adapter.clearSelection();
        }
        else {
            Toast.makeText(this, "Item share changes failed", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSelectionChanged(Map<String, Boolean> selection) {
        // Example: a selection of one friend while idle shows the button, but the same selection
        // while scrolling down keeps it hidden.
        mButtonConfirm.setVisibility(null != selection && selection.size() > 0 && !scrollingDown ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds the value written for each friend who is gaining the item.
     */
    protected abstract Map<String, Object> buildShareData();

    @OnClick(R.id.button_confirm)
    void confirmShareChanges() {
        Map<String, Object> updateValues = new HashMap<>();
        // Selection values come from SharesAdapter.toggleSelection: true means the friend should
        // gain the item and false means they should lose it.
        for (Map.Entry<String, Boolean> userSelection : adapter.getSelection().entrySet()) {
            String path;
            Map<String, Object> content;
            if(userSelection.getValue()) {
                // Example: friend "f1" and item "i9" give the path "f1/i9".
                path = String.format("%s/%s", userSelection.getKey(), itemId);
                content = buildShareData();
            }
            else {
                path = String.format("%s/%s", userSelection.getKey(), itemId);
                // A removal is sent as a null value at the same path.
                content = null;
            }
            updateValues.put(path, content);
        }

        saveChanges(updateValues);
    }

    /**
     * Receives the map of "friendKey/itemId" paths and their values, built by confirmShareChanges.
     */
    protected abstract void saveChanges(Map<String, Object> updates);

    /**
     * The binding class wires the add-friend button to this method.
     */
    @OnClick(R.id.fab_add_friend)
    abstract void showAddFriendDialog();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // The toolbar's up arrow acts like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
