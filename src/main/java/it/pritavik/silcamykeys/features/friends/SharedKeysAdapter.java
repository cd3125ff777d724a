/*
 * Binds a live database query to a list of key names. FirebaseUI parses each child into a Key and
 * passes it to onBindViewHolder, while the view holders map taps back to the raw DataSnapshot at
 * the tapped position. The listener is optional, and when it is null the taps do nothing. The list
 * updates only between startListening and stopListening, which the owner has to call.
 */
package it.pritavik.silcamykeys.features.friends;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.Query;

import it.pritavik.silcamykeys.R;
import it.pritavik.silcamykeys.features.key.Key;

/**
 * Lists the keys of a query (the keys a friend shared with the user, see SharedByFriendFragment).
 * A tap on a row asks for its details and the delete button asks to unshare it; both hand the
 * row's snapshot to the listener.
 */
public class SharedKeysAdapter extends FirebaseRecyclerAdapter<Key, SharedKeysAdapter.SharedKeyViewHolder> {

    /**
     * Receives the row actions of the list.
     */
    public interface OnKeyItemActionListener {
        void onUnshareRequested(DataSnapshot keyToDelete);

        void onKeyItemClick(DataSnapshot item);
    }

    /**
     * May be null; both click handlers check it at the moment of the tap.
     */
    private final OnKeyItemActionListener listener;

    public SharedKeysAdapter(Query query, OnKeyItemActionListener listener) {
        // Key.class tells FirebaseUI how to parse each snapshot into the model handed to
        // onBindViewHolder.
        super(new FirebaseRecyclerOptions.Builder<Key>().setQuery(query, Key.class).build());
        this.listener = listener;
    }

    @Override
    public SharedKeyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SharedKeyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_key_share_with_me, parent, false));
    }

    @Override
    protected void onBindViewHolder(SharedKeyViewHolder holder, int position, Key model) {
        // Only the name is shown; the full snapshot stays in getSnapshots for the click handlers.
        holder.mTextName.setText(model.getName());
    }

    class SharedKeyViewHolder extends RecyclerView.ViewHolder {
        final TextView mTextName;

        SharedKeyViewHolder(View itemView) {
            super(itemView);
            mTextName = itemView.findViewById(R.id.text_name);
            // The position is read at click time, so it is the row's current place in the list.
            itemView.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onKeyItemClick(getSnapshots().getSnapshot(getAdapterPosition()));
                }
            });
            // The delete button has its own listener, so a tap on it reports an unshare and not an
            // item click.
            itemView.findViewById(R.id.button_delete).setOnClickListener(view -> {
                if (listener != null) {
                    listener.onUnshareRequested(getSnapshots().getSnapshot(getAdapterPosition()));
                }
            });
        }
    }
}
