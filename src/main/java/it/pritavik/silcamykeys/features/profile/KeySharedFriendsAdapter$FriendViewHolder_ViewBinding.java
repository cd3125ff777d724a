package it.pritavik.silcamykeys.features.profile;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import it.pritavik.silcamykeys.R;

/**
 * Butter Knife binding for a friend row; a missing name text or delete button throws when the row
 * is bound.
 */
public class KeySharedFriendsAdapter$FriendViewHolder_ViewBinding implements Unbinder {

    /**
     * Binds the views and the delete click of the given view holder
     * @param target the view holder whose fields are bound
     * @param source the root view of the list item
     */
    public KeySharedFriendsAdapter$FriendViewHolder_ViewBinding(KeySharedFriendsAdapter.FriendViewHolder target,
                                                                View source) {
        target.mTextName = Utils.findRequiredViewAsType(source,
                R.id.text_name, "field 'mTextName'", AppCompatTextView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.button_delete, "method 'onDeleteClick'");
        // The debouncing listener ignores extra taps until the first click is handled, so one
        // press opens one delete dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDeleteClick();
            }
        });
    }

    @Override
    public void unbind() {
    }
}
