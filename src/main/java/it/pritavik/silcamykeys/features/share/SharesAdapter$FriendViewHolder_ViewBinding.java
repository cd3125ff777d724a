/*
 * Connects a friend share row: the name, the share counter and the select button. A tap on the
 * button goes to the holder's onSelectClick through a debouncing listener that ignores rapid
 * repeated taps. No references are kept, so unbinding does nothing.
 */
package it.pritavik.silcamykeys.features.share;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import it.pritavik.silcamykeys.R;

public class SharesAdapter$FriendViewHolder_ViewBinding implements Unbinder {
	public SharesAdapter$FriendViewHolder_ViewBinding(final SharesAdapter.FriendViewHolder holder, View source) {
		// The text lookups fail at bind time if the row layout lacks these ids or their types
		// differ.
		holder.mTextName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'mTextName'", AppCompatTextView.class);
		holder.mTextShareCounter = Utils.findRequiredViewAsType(source, R.id.text_share_counter, "field 'mTextShareCounter'", AppCompatTextView.class);
		View view;
		// The select button is found as a plain view first, so it can take the click listener as
		// well as the typed field.
		view = Utils.findRequiredView(source, R.id.button_select, "field 'mButtonSelect' and method 'onSelectClick'");
		holder.mButtonSelect = Utils.castView(view, R.id.button_select, "field 'mButtonSelect'", AppCompatImageButton.class);
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				// onSelectClick skips taps that arrive while the row has no adapter position.
				holder.onSelectClick();
			}
		});
	}

	@Override
	public void unbind() {
		// No references are kept, so there is nothing to release
	}
}
