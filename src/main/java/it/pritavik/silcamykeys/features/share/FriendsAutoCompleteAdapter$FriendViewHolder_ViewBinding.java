/*
 * Connects the name and email text views of a friend row in the autocomplete list to their ids in
 * the row view. It keeps no references, so unbinding has nothing to undo.
 */
package it.pritavik.silcamykeys.features.share;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import it.pritavik.silcamykeys.R;

public class FriendsAutoCompleteAdapter$FriendViewHolder_ViewBinding implements Unbinder {

	public FriendsAutoCompleteAdapter$FriendViewHolder_ViewBinding(FriendsAutoCompleteAdapter.FriendViewHolder target, View source) {
		// Each lookup fails at once if its id is missing from the row layout or is not an
		// AppCompatTextView.
		target.mTextName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'mTextName'", AppCompatTextView.class);
		target.mTextEmail = Utils.findRequiredViewAsType(source, R.id.text_email, "field 'mTextEmail'", AppCompatTextView.class);
	}

	@Override
	public void unbind() {
		// No references are kept, so there is nothing to release
	}
}
