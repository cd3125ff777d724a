/*
 * Shows in a RecyclerView only those Property children of a Firebase query whose name matches a
 * free-text filter. FirebaseUI keeps the full snapshot list, and this adapter mirrors a filtered
 * subset in filteredSnapshots. Item count, binding and getRef all index into that subset instead
 * of the full list. applyFilters rebuilds the subset from scratch, while onChildChanged patches it
 * for each live add, change or removal. The constructor starts listening at once, so events can
 * arrive before any filter is set.
 */
package it.pritavik.silcamykeys.features.keychain;

import com.firebase.ui.database.ChangeEventListener;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

import com.firebase.ui.common.ChangeEventType;

import it.pritavik.silcamykeys.terms.Property;
import it.pritavik.silcamykeys.features.keychain.search.KeychainViewHolder;

import java.util.ArrayList;
import java.util.regex.Pattern;

import common.text.util.StringChecks;

/**
 * Adapter used to display keychains snapshot
 * in recycler view.
 * This adapter delegate to ViewHolder the
 * implementation of views.
 *
 * @param <VH> ViewHolder
 */
@Deprecated
public abstract class KeychainsAdapter<VH extends KeychainViewHolder> extends FirebaseRecyclerAdapter<Property, VH> implements ChangeEventListener {

    /**
     * Null until first read; getFreeFilterPattern fills it lazily and setFreeFilter replaces it.
     */
    private Pattern freeFilterPattern;

    /**
     * Subset of getSnapshots() in display order; every adapter position refers to this list, not
     * to the underlying FirebaseUI list.
     */
    private ArrayList<DataSnapshot> filteredSnapshots = new ArrayList<>();

    public KeychainsAdapter(Query ref) {
        super(createOptions(ref));
        startListening();
    }

    private static FirebaseRecyclerOptions<Property> createOptions(Query ref) {

        FirebaseRecyclerOptions.Builder<Property> options = new FirebaseRecyclerOptions.Builder<>();
        options.setQuery(ref, Property.class);
        return options.build();
    }


    /**
     * Lazily creates an empty pattern, so until setFreeFilter runs the filter takes its
     * empty-pattern branch and lets every property through.
     */
    private Pattern getFreeFilterPattern() {
        if (freeFilterPattern == null) {
            freeFilterPattern = Pattern.compile("", Pattern.CASE_INSENSITIVE);
        }
        return freeFilterPattern;
    }

    /**
     * This is a linear search. It returns the position of the first shown snapshot whose getKey()
     * equals key, or -1 if none does.
     */
    private int getIndexForKey(String key) {
        // Example: with keys [k1, k2, k3] shown, key k3 returns 2 after two increments; a key that
        // is filtered out or already removed returns -1.
        int index = 0;
        for (DataSnapshot snapshot : filteredSnapshots) {
            if (snapshot.getKey().equals(key)) {
                return index;
            } else {
                index++;
            }
        }
        return -1;
    }

    protected ArrayList<DataSnapshot> getFilteredSnapshots() {
        return filteredSnapshots;
    }

    @Override
    public void onBindViewHolder(VH holder, int position, Property model) {
        // The model argument is looked up by the base class, so it is ignored and the property is
        // read from the filtered snapshot at this position.
        Property property = filteredSnapshots.get(position).getValue(Property.class);
        holder.bind(property);
    }


    public void applyFilters() {
        filteredSnapshots.clear();
        // Snapshots whose value does not map to a Property are skipped; the rest pass when the
        // pattern text is empty or the name contains a match (find, not a full-string match).
        for (int i = 0; i < getSnapshots().size(); i++) {
            DataSnapshot snapshot = getSnapshots().getSnapshot(i);
            Property property = snapshot.getValue(Property.class);
            if (property != null) {
                if (StringChecks.isEmpty(getFreeFilterPattern().pattern()) || getFreeFilterPattern().matcher(property.getName()).find()) {
                    filteredSnapshots.add(snapshot);
                }
            }
        }
        // A full refresh, because positions can shift anywhere in the rebuilt list.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Sizes the list from the filtered subset, so the RecyclerView never asks for a position
        // beyond it.
        return filteredSnapshots != null ? filteredSnapshots.size() : 0;
    }

    @Override
    public DatabaseReference getRef(int position) {
        return filteredSnapshots.get(position).getRef();
    }

    /**
     * Replaces the base class handling of live events, so notifications use positions in the
     * filtered list rather than the newIndex and oldIndex of the full list.
     */
    @Override
    public void onChildChanged(ChangeEventType type, DataSnapshot snapshot, int newIndex, int oldIndex) {
        switch (type) {
            // New matches are appended at the end, whatever their newIndex.
            case ADDED:
                Property property = snapshot.getValue(Property.class);
                if (StringChecks.isEmpty(getFreeFilterPattern().pattern()) || getFreeFilterPattern().matcher(property.getName()).find()) {
                    filteredSnapshots.add(snapshot);
                    notifyItemInserted(filteredSnapshots.size() - 1);
                }
                break;
            case CHANGED:
                // A change can move an item into or out of the filter: one that still matches is
                // updated in place, one that newly matches is appended, and one that no longer
                // matches is removed.
                int index = getIndexForKey(snapshot.getKey());
                if (StringChecks.isEmpty(getFreeFilterPattern().pattern()) || getFreeFilterPattern().matcher(snapshot.getValue(Property.class).getName()).find()) {
                    if (index > -1) {
                        // Replace with the new data
                        filteredSnapshots.set(index, snapshot);
                        notifyItemChanged(index);
                    } else {
                        // Add it to the list now that it matches the filter
                        filteredSnapshots.add(snapshot);
                        notifyItemInserted(filteredSnapshots.size() - 1);
                    }
                } else if (index > -1) {
                    filteredSnapshots.remove(index);
                    notifyItemRemoved(index);
                }
                break;
            case REMOVED:
                index = getIndexForKey(snapshot.getKey());
                if (index > -1) {
                    filteredSnapshots.remove(index);
                    notifyItemRemoved(index);
                }
                break;
            // Moves leave the filtered order unchanged.
            case MOVED:
                break;
            default:
                throw new IllegalStateException("Incomplete case statement");
        }
    }

    public void setFreeFilter(String filter) {
        // The filter is matched as typed (LITERAL), so "." or "(" are plain characters and any
        // text the user submits compiles.
        freeFilterPattern = Pattern.compile(filter, Pattern.CASE_INSENSITIVE | Pattern.LITERAL);
        // Example: the filter "a.b" matches the name "XA.BX" case-insensitively but not "aXb"; the
        // whole list is then rebuilt against the new pattern.
        applyFilters();
    }

    @Override
    public void stopListening() {
        super.stopListening();
        // Drops the subset together with the base list; applyFilters or new ADDED events must
        // refill it.
        filteredSnapshots.clear();
    }


    /**
     * Callback type that receives a single DataSnapshot.
     */
    public interface SnapshotListener {
        void onSnapshot(DataSnapshot snapshot);
    }
}
