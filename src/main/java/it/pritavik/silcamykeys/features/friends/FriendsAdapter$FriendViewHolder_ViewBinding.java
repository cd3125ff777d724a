/*
 * Wires one friend row by filling the holder's name and share-counter fields. It routes the edit
 * and delete buttons to onEditClick and onDeleteClick. DebouncingOnClickListener drops taps that
 * follow the first too quickly, so a quick double tap acts once. unbind clears the fields and
 * detaches both listeners through the kept source view, and it can run only once.
 */
package it.pritavik.silcamykeys.features.friends;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import it.pritavik.silcamykeys.R;

public class FriendsAdapter$FriendViewHolder_ViewBinding implements Unbinder {
    private FriendsAdapter.FriendViewHolder target;
    /**
     * Kept only so unbind can find the two buttons again and detach their listeners.
     */
    private View source;

    public FriendsAdapter$FriendViewHolder_ViewBinding(final FriendsAdapter.FriendViewHolder friendViewHolder, View view) {
        this.target = friendViewHolder;
        this.source = view;
        friendViewHolder.mTextName = Utils.findRequiredViewAsType(view, R.id.text_name, "field 'mTextName'", AppCompatTextView.class);
        friendViewHolder.mTextShareCounter = Utils.findRequiredViewAsType(view, R.id.text_share_counter, "field 'mTextShareCounter'", AppCompatTextView.class);

        Utils.findRequiredView(view, R.id.button_edit, "method 'onEditClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                friendViewHolder.onEditClick();
            }
        });

        Utils.findRequiredView(view, R.id.button_delete, "method 'onDeleteClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                friendViewHolder.onDeleteClick();
            }
        });
    }

    @Override
    public void unbind() {
        FriendsAdapter.FriendViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTextName = null;
        target.mTextShareCounter = null;
        // Detaching the listeners means the buttons no longer hold a reference to the holder.
        source.findViewById(R.id.button_edit).setOnClickListener(null);
        source.findViewById(R.id.button_delete).setOnClickListener(null);
        source = null;
    }
}
