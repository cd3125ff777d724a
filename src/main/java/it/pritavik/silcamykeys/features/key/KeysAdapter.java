/*
 * Shows the keys returned by a Firebase query in a RecyclerView, limited to keys whose name
 * matches a case-insensitive free-text filter. The base adapter holds every snapshot, while
 * mShownKeys holds only the matching ones. The item count, binding, getSnapshot and getRef all
 * read from mShownKeys. applyFilters rebuilds that list from all snapshots, while onChildChanged
 * patches it one database event at a time. Subclasses supply the view holders, each of which binds
 * a DataSnapshot.
 */
package it.pritavik.silcamykeys.features.key;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.firebase.ui.common.ChangeEventType;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

import java.util.ArrayList;
import java.util.regex.Pattern;

import common.text.util.StringChecks;

public abstract class KeysAdapter<T extends KeysAdapter.KeysViewHolder> extends FirebaseRecyclerAdapter<Key, T> {
	private ArrayList<DataSnapshot> mShownKeys = new ArrayList<>();
	/**
	 * An empty pattern means no filter; it is compiled lazily on first use.
	 */
	private Pattern mFreeFilterPattern;
	protected OnItemClickListener mCallback;

	public KeysAdapter(Query query) {
		super(new FirebaseRecyclerOptions.Builder<Key>().setQuery(query, Key.class).build());
	}

	private Pattern getFreeFilterPattern() {
		if (mFreeFilterPattern == null) {
			mFreeFilterPattern = Pattern.compile("", Pattern.CASE_INSENSITIVE);
		}
		return mFreeFilterPattern;
	}

	/**
	 * Linear scan by database key; returns -1 when the key is not in the filtered list.
	 */
	private int getIndexForKey(String keyId) {
		int index = 0;
		for (DataSnapshot snapshot : mShownKeys) {
			if (snapshot.getKey().equals(keyId)) {
				return index;
			}

			index++;
		}

		return -1;
	}

	public void applyFilters() {
		// Applies filters to current query
		mShownKeys.clear();

		for (int i = 0; i < getSnapshots().size(); i++) {
			DataSnapshot childDataSnapshot = getSnapshots().getSnapshot(i);

			Key instance = childDataSnapshot.getValue(Key.class);

			// With an empty filter every non-null key is shown; otherwise find() matches anywhere
			// in the name, so the filter "ga" keeps "Garage".
			if (instance != null && (StringChecks.isEmpty(getFreeFilterPattern().pattern()) || getFreeFilterPattern().matcher(instance.getName()).find())) {
				mShownKeys.add(childDataSnapshot);
			}
		}

		// A full refresh is needed because any number of rows may have come or gone.
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return mShownKeys != null ? mShownKeys.size() : 0;
	}

	public void setFreeFilter(String newFilter) {
		// The text is compiled as a regex, so "." matches any character and an unbalanced "("
		// throws PatternSyntaxException.
		mFreeFilterPattern = Pattern.compile(newFilter, Pattern.CASE_INSENSITIVE);
		applyFilters();
	}

	@Override
	protected void onBindViewHolder(T keysViewHolder, int position, Key model) {
		// Position indexes the filtered list; the model passed in by the base class follows
		// unfiltered positions and is not used.
		keysViewHolder.bind(mShownKeys.get(position));
		// The click reads the row's current position in the filtered list, so it reports the key
		// shown there even after rows above it were removed.
		// Only adapters given a callback take the click; the others keep their holder's own listener.
		if (mCallback != null)
		keysViewHolder.itemView.setOnClickListener(view -> mCallback.onItemClick(getSnapshot(keysViewHolder.getAdapterPosition()).getKey(), getSnapshot(keysViewHolder.getAdapterPosition()).getValue(Key.class)));
	}

	@Override
	public void onChildChanged(ChangeEventType type, DataSnapshot snapshot, int newIndex, int oldIndex) {
		switch (type) {
			// A new matching key is appended at the end whatever its query index, so the shown
			// order can drift from the query order.
			case ADDED:
				Key instance = snapshot.getValue(Key.class);

				if (StringChecks.isEmpty(getFreeFilterPattern().pattern()) || getFreeFilterPattern().matcher(instance.getName()).find()) {
					mShownKeys.add(snapshot);
					notifyItemInserted(mShownKeys.size() - 1);
				}

				break;
			case CHANGED:
				int index = getIndexForKey(snapshot.getKey());
				if (StringChecks.isEmpty(getFreeFilterPattern().pattern()) || getFreeFilterPattern().matcher(snapshot.getValue(Key.class).getName()).find()) {
					if (index > -1) {
						mShownKeys.set(index, snapshot);
						notifyItemChanged(index);
					} else {
						// A key that now matches but was hidden, for example after a rename, is
						// inserted at the top.
						mShownKeys.add(0, snapshot);
						notifyItemInserted(0);
					}
				} else if (index > -1) {
					// A shown key whose new name no longer matches is dropped.
					mShownKeys.remove(index);
					notifyItemRemoved(index);
				}

				break;
			case REMOVED:
				int indexToRemove = getIndexForKey(snapshot.getKey());
				if (indexToRemove > -1) {
					mShownKeys.remove(indexToRemove);
					notifyItemRemoved(indexToRemove);
				}

				break;
			case MOVED:
				// Moves are ignored, so the filtered list keeps its existing order.
				break;
			default:
				throw new IllegalStateException("Incomplete case statement");
		}
	}

	public DataSnapshot getSnapshot(int index) {
		return mShownKeys.get(index);
	}

	@Override
	public DatabaseReference getRef(int position) {
		return mShownKeys.get(position).getRef();
	}

	@Override
	public void stopListening() {
		super.stopListening();

		// Clearing the list keeps entries from the previous listening session from staying next to
		// those that arrive after listening restarts.
		mShownKeys.clear();
	}

	public interface OnItemClickListener {
		void onItemClick(String keyId, Key key);
	}

	/**
	 * Each holder keeps its adapter and binds its annotated view fields from itemView when it is
	 * constructed.
	 */
	public abstract static class KeysViewHolder extends RecyclerView.ViewHolder {
		protected KeysAdapter mKeysAdapter;

		public KeysViewHolder(KeysAdapter keysAdapter, View itemView) {
			super(itemView);

			mKeysAdapter = keysAdapter;

			ButterKnife.bind(this, itemView);
		}

		public abstract void bind(DataSnapshot dataSnapshot);
	}
}
