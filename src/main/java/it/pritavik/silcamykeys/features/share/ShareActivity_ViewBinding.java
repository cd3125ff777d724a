/*
 * Connects ShareActivity's list, confirm button, add-friend button and toolbar to their views. The
 * two buttons call confirmShareChanges and showAddFriendDialog. Their clicks pass through a
 * debouncing listener, so rapid repeated taps do not fire twice.
 */
package it.pritavik.silcamykeys.features.share;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import it.pritavik.silcamykeys.R;

public class ShareActivity_ViewBinding implements Unbinder {

	public ShareActivity_ViewBinding(final ShareActivity target, View source) {
		View view;
		// Each required lookup fails at bind time if the id is absent or the view has the wrong
		// type.
		target.mRecyclerFriends = Utils.findRequiredViewAsType(source, R.id.recycler_friends, "field 'mRecyclerFriends'", RecyclerView.class);
		// The view is found first and cast afterwards, so the same view can get both the field and
		// the click listener.
		view = Utils.findRequiredView(source, R.id.button_confirm, "field 'mButtonConfirm' and method 'confirmShareChanges'");
		target.mButtonConfirm = Utils.castView(view, R.id.button_confirm, "field 'mButtonConfirm'", AppCompatButton.class);
		// confirmShareChanges is package-private, which is why this class in the same package can
		// call it.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.confirmShareChanges();
			}
		});
		// The same view serves both the field and the add-friend click.
		view = Utils.findRequiredView(source, R.id.fab_add_friend, "field 'mFabAddFriend' and method 'showAddFriendDialog'");
		target.mFabAddFriend = Utils.castView(view, R.id.fab_add_friend, "field 'mFabAddFriend'", FloatingActionButton.class);
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.showAddFriendDialog();
			}
		});
		// ShareActivity.onCreate passes this toolbar to setSupportActionBar.
		target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
	}

	@Override
	public void unbind() {
		// No references are kept, so there is nothing to release
	}
}
