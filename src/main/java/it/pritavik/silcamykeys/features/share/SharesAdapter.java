/*
 * Lists friends for sharing one item and tracks what the user wants to change.
 * FirebaseRecyclerAdapter delivers the change events, but this class keeps its own ordered list of
 * snapshots. Friends who already have the item, meaning their shared map contains groupKey, sit in
 * a block at the top, and selectedCount marks its end. Taps fill a selection map from friend key
 * to the share state the user wants, and the SelectionListener is told of each change. Subclasses
 * choose which shared map and which counter are used.
 */
package it.pritavik.silcamykeys.features.share;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;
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

import common.text.util.StringChecks;

import it.pritavik.silcamykeys.R;
import it.pritavik.silcamykeys.data.UserKeys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

@Deprecated
abstract class SharesAdapter extends FirebaseRecyclerAdapter<UserKeys, SharesAdapter.FriendViewHolder> {
	/**
	 * Told after each toggle and after clearSelection. It may be null.
	 */
	private SelectionListener listener;
	/**
	 * The id of the item being shared, looked up in each friend's shared map.
	 */
	private String groupKey;
	/**
	 * The displayed order: shared friends first, then the rest in arrival order.
	 */
	private ArrayList<DataSnapshot> items;
	// Position of the last item already shared with the group; shared items are listed first
	private int selectedCount = -1;
	/**
	 * Holds only friends the user has tapped. A second tap removes the entry again.
	 */
	private Map<String, Boolean> selection;
	/**
	 * Only getFreeFilterPattern assigns it, and it does so with an empty pattern.
	 */
	private Pattern filterPattern;

	interface SelectionListener {
		void onSelectionChanged(Map<String, Boolean> selection);
	}

	public SharesAdapter(String groupKey, Query databaseReference, SelectionListener listener) {
		super(buildOptions(databaseReference));
		this.groupKey = groupKey;
		items = new ArrayList<>();
		selection = new HashMap<>();
		this.listener = listener;
	}

	protected abstract int getShareCount(UserKeys userKeys);
	protected abstract HashMap<String, String> getSharedKeys(UserKeys userKeys);

	/**
	 * Binds the query to UserKeys so that the base adapter can turn its snapshots into models.
	 */
	private static FirebaseRecyclerOptions buildOptions(Query databaseReference) {
		FirebaseRecyclerOptions.Builder options = new FirebaseRecyclerOptions.Builder<UserKeys>();
		options.setQuery(databaseReference, UserKeys.class);
		return options.build();
	}

	public Map<String, Boolean> getSelection() {
		return selection;
	}

	/**
	 * Despite the to argument, the snapshot is reinserted at selectedCount. Callers adjust
	 * selectedCount so that this index is the correct target.
	 */
	private void moveItem(int from, int to, DataSnapshot dataSnapshot) {
		items.remove(from);
		items.add(selectedCount, dataSnapshot);
		notifyItemMoved(from, to);
	}

	private void addItem(DataSnapshot dataSnapshot) {
		UserKeys friend = dataSnapshot.getValue(UserKeys.class);
		Log.d("Friend", "friend "+friend.getUserName()+" added");
		// An empty pattern passes the first test, so every friend is listed.
		if(StringChecks.isEmpty(getFreeFilterPattern().pattern()) || getFreeFilterPattern().matcher(friend.getUserName()).find()) {
			int pos = items.size();
			if(getSharedKeys(friend).containsKey(groupKey)) {
				// Example: with two shared friends at 0 and 1, selectedCount is 1. A new shared
				// friend goes to 2, and a new unshared friend goes to the end.
				pos = ++selectedCount;
			}

			items.add(pos, dataSnapshot);
			notifyItemInserted(pos);
		}
	}

	private void toggleSelection(int pos) {
		DataSnapshot dataSnapshot = items.get(pos);
		UserKeys friend = dataSnapshot.getValue(UserKeys.class);
		if(selection.containsKey(dataSnapshot.getKey())) {
			selection.remove(dataSnapshot.getKey());
		}
		else {
			// The stored value is the opposite of the current state. A friend who already has the
			// item is marked false, meaning remove, and any other friend is marked true, meaning
			// add.
			selection.put(items.get(pos).getKey(), !getSharedKeys(friend).containsKey(groupKey));
		}
		notifyItemChanged(pos);
		if(null != listener) listener.onSelectionChanged(selection);
	}

	@Override
	protected void onBindViewHolder(FriendViewHolder holder, int position, UserKeys model) {
		// Reads from the local list rather than the model argument, because the local order
		// differs from the query order.
		holder.bind(items.get(position));
	}
	/**
	 * A change can move a friend into the shared block or out of it, keep the friend in place,
	 * drop the friend when the filter fails, or add the friend when they are not yet listed.
	 */
	private void updateItem(DataSnapshot dataSnapshot) {
		int pos = getIndexForKey(dataSnapshot.getKey());
		if(pos > -1) { // If is in the list
			UserKeys friend = dataSnapshot.getValue(UserKeys.class);
			Log.d("Friend", "friend "+friend.getUserName()+" modified");
			if(StringChecks.isEmpty(getFreeFilterPattern().pattern()) || getFreeFilterPattern().matcher(friend.getUserName()).find()) {
				if(getSharedKeys(friend).containsKey(groupKey)) {
					if(pos > selectedCount) {
						// Example: selectedCount is 1 and C at index 2 becomes shared.
						// selectedCount turns 2 and C is reinserted at index 2, the new end of the
						// block.
						moveItem(pos, ++selectedCount, dataSnapshot);
						return;
					}
				}
				if(!getSharedKeys(friend).containsKey(groupKey)) {
					if(pos <= selectedCount) {
						// Example: A at index 0 loses the share while selectedCount is 1. A is
						// removed and reinserted at 1, giving [B, A, ...]. Then selectedCount
						// drops to 0, leaving A as the first unshared friend.
						moveItem(pos, selectedCount, dataSnapshot);
						selectedCount--;
						return;
					}
				}

				// The position stays the same, so the new snapshot replaces the old one.
				items.set(pos, dataSnapshot);
				notifyItemChanged(pos);
			}
			else {
				removeItem(dataSnapshot);
			}
		}
		else {
			addItem(dataSnapshot);
		}
	}
	private void removeItem(DataSnapshot dataSnapshot) {
		int pos = getIndexForKey(dataSnapshot.getKey());
		if(pos > -1) {
			UserKeys friend = dataSnapshot.getValue(UserKeys.class);
			Log.d("Friend", "friend "+friend.getUserName()+" removed");
			// The removed snapshot's own data decides whether the shared block shrinks.
			if(getSharedKeys(friend).containsKey(groupKey)) {
				selectedCount--;
			}

			items.remove(pos);
			notifyItemRemoved(pos);
		}
	}

	public void clearSelection() {
        if(null != selection) {
            selection.clear();
        }
		// The listener is told even when there was nothing to clear, so the confirm button
		// updates.
		if(null != listener) listener.onSelectionChanged(selection);
	}

	private Pattern getFreeFilterPattern() {
		if(null == filterPattern) {
            // Compiled once and then reused by addItem and updateItem.
            filterPattern = Pattern.compile("", Pattern.CASE_INSENSITIVE);
        }
		return filterPattern;
	}

	/**
	 * A linear search over the local list by snapshot key; -1 means the key is not listed.
	 */
	private int getIndexForKey(String key) {
		int i = 0;
		for(DataSnapshot snapshot : items) {
			if(snapshot.getKey().equals(key)) {
				return i;
			}
			i++;
		}

		return -1;
	}

	class FriendViewHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.text_name)
		AppCompatTextView mTextName;
		@BindView(R.id.text_share_counter)
		AppCompatTextView mTextShareCounter;
		@BindView(R.id.button_select) AppCompatImageButton mButtonSelect;

		public FriendViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

		public void bind(DataSnapshot snapshot) {
			UserKeys friend = snapshot.getValue(UserKeys.class);
			mTextName.setText(friend.getUserName());
			mTextShareCounter.setText(String.valueOf(getShareCount(friend)));
			// A pending choice takes priority over the stored state. Example: a friend who already
			// has the item and has been tapped holds false, so the row shows the empty circle.
			if(selection.containsKey(snapshot.getKey()) ? Boolean.TRUE.equals(selection.get(snapshot.getKey()))
					: getSharedKeys(friend).containsKey(groupKey)) {
				mButtonSelect.setImageResource(R.drawable.ic_check_circle);
			}
			else {
				mButtonSelect.setImageResource(R.drawable.ic_unselected_circle);
			}
		}

		@OnClick(R.id.button_select)
		void onSelectClick() {
			// A tap while the list is updating has no position and is skipped.
			if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
			toggleSelection(getAdapterPosition());
		}
	}

	@Override
	public void onChildChanged(ChangeEventType type, DataSnapshot dataSnapshot, int index, int oldIndex) {
		switch (type) {
			case ADDED:
				addItem(dataSnapshot);
				break;
			case CHANGED:
				updateItem(dataSnapshot);
				break;
			case REMOVED:
				removeItem(dataSnapshot);
				break;
			// Order is kept by the local list, so moves in the query result do not matter.
			case MOVED:
				// Ignore this event
				break;
			default:
				// Reached only if ChangeEventType gains a value this switch does not handle.
				throw new IllegalStateException("Incomplete case statement");
		}
	}

	@Override
	public FriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new FriendViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_friend_share, parent, false));
	}

	@Override
	public int getItemCount() {
		// Counts the local list, which can be shorter than the query result once filtered.
		return null != items ? items.size() : 0;
	}

	@Override
	public DatabaseReference getRef(int position) {
		// Resolves positions against the local list, so callers get the same friend the row shows.
		return items.get(position).getRef();
	}

	@Override
	public void stopListening() {
		// Detaches from the query before the list is emptied.
		super.stopListening();
		items.clear();
		// The shared block is empty too, so refilled shared friends start again at the top.
		selectedCount = -1;
	}
}
