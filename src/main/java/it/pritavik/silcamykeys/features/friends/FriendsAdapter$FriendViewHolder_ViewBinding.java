package it.pritavik.silcamykeys.features.friends;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.b.b;
import butterknife.b.c;

import it.pritavik.silcamykeys.R;

public class FriendsAdapter$FriendViewHolder_ViewBinding implements Unbinder {
    public FriendsAdapter$FriendViewHolder_ViewBinding(final FriendsAdapter.FriendViewHolder friendViewHolder, View view) {
        friendViewHolder.mTextName = (AppCompatTextView) c.b(view, R.id.text_name, "field 'mTextName'", AppCompatTextView.class);
        friendViewHolder.mTextShareCounter = (AppCompatTextView) c.b(view, R.id.text_share_counter, "field 'mTextShareCounter'", AppCompatTextView.class);

        c.a(view, R.id.button_edit, "method 'onEditClick'").setOnClickListener(new b() {
            @Override
            public void doClick(View view) {
                friendViewHolder.onEditClick();
            }
        });

        c.a(view, R.id.button_delete, "method 'onDeleteClick'").setOnClickListener(new b() {
            @Override
            public void doClick(View view) {
                friendViewHolder.onDeleteClick();
            }
        });
    }
}
