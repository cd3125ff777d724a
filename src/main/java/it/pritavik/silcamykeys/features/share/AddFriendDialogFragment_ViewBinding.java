/*
 * Connects the search field of AddFriendDialogFragment to its view by looking up R.id.text_search
 * inside the inflated dialog view.
 */
package it.pritavik.silcamykeys.features.share;

import android.view.View;
import android.widget.AutoCompleteTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import it.pritavik.silcamykeys.R;

public class AddFriendDialogFragment_ViewBinding implements Unbinder {

	public AddFriendDialogFragment_ViewBinding(AddFriendDialogFragment target, View source) {
		// findRequiredViewAsType fails at bind time if the id is missing or the view is not an
		// AutoCompleteTextView.
		target.mAutocomplete = Utils.findRequiredViewAsType(source, R.id.text_search, "field 'mAutocomplete'", AutoCompleteTextView.class);
	}

	@Override
	public void unbind() {
		// No references are kept, so there is nothing to release
	}
}
