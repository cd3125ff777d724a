package it.pritavik.silcamykeys.features.friends;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.b.c;

import it.pritavik.silcamykeys.R;

public class FriendsActivity_ViewBinding implements Unbinder {
    public FriendsActivity_ViewBinding(FriendsActivity friendsActivity, View view) {
        friendsActivity.mRecyclerFriends = (RecyclerView) c.b(view, R.id.recycler_friends, "field 'mRecyclerFriends'", RecyclerView.class);
        friendsActivity.mToolbar = (Toolbar) c.b(view, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    }
}
