/*
 * Shows the current user's friends who hold a given shared key, narrowed by a case-insensitive
 * name match. The base Firebase adapter keeps every snapshot of the query, while this class keeps
 * its own items list of the snapshots that pass both checks. Binding, item count, refs and delete
 * taps all index into items rather than the base snapshots. Database events update items row by
 * row through onChildChanged, setFreeFilter rebuilds it from all snapshots through applyFilters,
 * and stopListening empties it.
 */
package it.pritavik.silcamykeys.features.profile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.firebase.ui.common.ChangeEventType;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

import it.pritavik.silcamykeys.R;
import it.pritavik.silcamykeys.data.UserKeys;

import java.util.ArrayList;
import java.util.regex.Pattern;

import common.text.util.StringChecks;

public class KeySharedFriendsAdapter
        extends FirebaseRecyclerAdapter<UserKeys, KeySharedFriendsAdapter.FriendViewHolder>{

    /**
     * Visible rows in display order; RecyclerView positions index this list, not getSnapshots.
     */
    private ArrayList<DataSnapshot> items = new ArrayList<>();
    /**
     * Null until first needed or until setFreeFilter runs.
     */
    private Pattern freeFilterPattern;
    private String keyId;

    public KeySharedFriendsAdapter(Query ref,
                                   FriendDeleteListener deleteListener, String keyId) {
        super(buildOptions(ref));
        this.deleteListener = deleteListener;
        this.keyId = keyId;
    }

    /**
     * Builds the adapter options for the given query
     * @param ref the query to read the friends from
     * @return the adapter options
     */
    private static FirebaseRecyclerOptions<UserKeys> buildOptions(Query ref){
        FirebaseRecyclerOptions.Builder<UserKeys> builder = new FirebaseRecyclerOptions.Builder<>();
        return builder.setQuery(ref, UserKeys.class).build();
    }

    /**
     * Returns the free text filter, creating an empty one if none is set
     * @return the filter pattern
     */
    private Pattern getFreeFilterPattern() {
        if (freeFilterPattern == null) {
            // An empty pattern string makes the filter checks below accept every name.
            freeFilterPattern = Pattern.compile("", Pattern.CASE_INSENSITIVE);
        }
        return freeFilterPattern;
    }

    /**
     * Returns the position of the item with the given key
     * @return the position, or -1 if there is none
     */
    private int getIndexForKey(String key) {
        // Linear scan by database key; for example, with items keyed a, b, c the key b returns 1
        // and d returns -1.
        int index = 0;
        for (DataSnapshot snapshot : items) {
            if (snapshot.getKey().equals(key)) {
                return index;
            } else {
                index++;
            }
        }

        return -1;
    }

    public interface FriendDeleteListener {
        void onDelete(DataSnapshot dataSnapshot);
    }

    private FriendDeleteListener deleteListener;

    @Override
    protected void onBindViewHolder(FriendViewHolder holder, int position, UserKeys model) {
        // position indexes items, so the model argument passed by the base class is ignored.
        holder.bind(items.get(position));
    }

    public void applyFilters() {
        items.clear();

        // Rebuilds from every snapshot the base adapter holds, so changing the filter again brings
        // back friends hidden by an earlier filter.
        for (int i = 0; i < getSnapshots().size(); i++) {
            DataSnapshot dataSnapshot = getSnapshots().getSnapshot(i);
            UserKeys chatUser = dataSnapshot.getValue(UserKeys.class);

            if (chatUser == null) {
                continue;
            }
            // Only friends holding this key are listed, as ADDED and CHANGED do.
            if (!chatUser.getSharedKeys().containsKey(keyId)) continue;

            // With a filter of ann, the names Anna and JOANNE both pass, since find matches
            // anywhere in the name regardless of case.
            if (StringChecks.isEmpty(getFreeFilterPattern().pattern()) ||
                    getFreeFilterPattern().matcher(chatUser.getUserName()).find()) {
                items.add(dataSnapshot);
            }
        }

        // A full refresh, since any number of rows may have changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Counts filtered rows only, so the base adapter's snapshot count does not set the list
        // size.
        return items != null ? items.size() : 0;
    }

    @Override
    public DatabaseReference getRef(int position) {
        return items.get(position).getRef();
    }

    @Override
    public void onChildChanged(ChangeEventType type, DataSnapshot snapshot, int newIndex, int oldIndex) {
        // super is not called, so the base adapter's own row notifications do not fire; newIndex
        // and oldIndex are ignored because the order of items differs from the query order.
        switch (type){
            case ADDED:
                UserKeys userKeys = snapshot.getValue(UserKeys.class);
                if ((StringChecks.isEmpty(getFreeFilterPattern().pattern()) ||
                        getFreeFilterPattern().matcher(userKeys.getUserName())
                                .find()) && userKeys.getSharedKeys().containsKey(keyId)) {
                    //Add a new list item
                    items.add(snapshot);
                    // New friends are appended at the end of the list.
                    notifyItemInserted(items.size() - 1);
                }
                break;
            case CHANGED:
                // index is the row in items, or -1 when the friend is not shown.
                int index = getIndexForKey(snapshot.getKey());
                UserKeys target = snapshot.getValue(UserKeys.class);
                // A shown friend who no longer holds the key (the share was revoked) leaves the list.
                if (index > -1 && !target.getSharedKeys().containsKey(keyId)) { items.remove(index); notifyItemRemoved(index); break; }

                // From here on, the friend is either not shown or shown and still holding the key.
                if (StringChecks.isEmpty(getFreeFilterPattern().pattern()) ||
                        getFreeFilterPattern().matcher(target.getUserName()).find()) {
                    if (index > -1) {
                        //Replace with the new data
                        items.set(index, snapshot);
                    } else {
                        //Add a new list item
                        if (target.getSharedKeys().containsKey(keyId)) {
                            // A friend who now matches goes to the top, unlike ADDED, which
                            // appends.
                            items.add(0, snapshot);
                            notifyItemInserted(0);
                        }
                        break;
                    }
                } else if (index > -1) {
                    //Item exists yet it shouldn't be here, delete it
                    items.remove(index);
                    notifyItemRemoved(index);
                    break;
                } else {
                    //Do nothing
                    break;
                }

                // Reached only when a shown row was replaced in place.
                notifyItemChanged(index);
                break;
            case REMOVED:
                // Removal is by key, so a snapshot that was never shown is ignored.
                int position = getIndexForKey(snapshot.getKey());

                if (position > -1) {
                    items.remove(position);
                    notifyItemRemoved(position);
                }
                break;
            case MOVED:
                // Rows in items do not follow query order, so moves need no change.
                break;
            default:
                throw new IllegalStateException("Incomplete case statement");
        }
    }

    //View holder of a friend row
    class FriendViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text_name)
        AppCompatTextView mTextName;

        public FriendViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(DataSnapshot dataSnapshot) {
            UserKeys chatUser = dataSnapshot.getValue(UserKeys.class);

            mTextName.setText(chatUser.getUserName());
        }

        @OnClick(R.id.button_delete)
        void onDeleteClick() {
            // A tap while the list is updating has no position and is skipped.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            if (deleteListener != null) {
                // The tapped row's snapshot from items goes to the listener, which does the
                // delete.
                deleteListener.onDelete(items.get(getAdapterPosition()));
            }
        }
    }

    @Override
    public FriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FriendViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_key_friend, parent, false));
    }

    /**
     * Quoting makes characters such as . or * literal, so a.b matches only a.b; empty text stays
     * empty, so every name passes.
     */
    public void setFreeFilter(String value) {
        //Match the typed text literally
        freeFilterPattern = Pattern.compile(value.isEmpty() ? value : Pattern.quote(value), Pattern.CASE_INSENSITIVE);
        applyFilters();
    }

    @Override
    public void stopListening() {
        super.stopListening();
        // Emptied so that a later startListening refills items from fresh ADDED events instead of
        // appending them to the old rows.
        items.clear();
    }
}
