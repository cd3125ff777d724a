package it.pritavik.silcamykeys.features.friends;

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

/**
 *  Adapter que carrega a lista de amigos e mostra o total de chaves compartilhadas com eles
 */
public class FriendsAdapter extends FirebaseRecyclerAdapter<UserKeys, FriendsAdapter.FriendViewHolder> {
    private FriendActionListener listener;
    /**
     * The filtered subset that is actually displayed. onChildChanged keeps it in step with the
     * query and applyFilters rebuilds it. Item count, binding, getRef and the click handlers all
     * index into this list rather than getSnapshots().
     */
    private ArrayList<DataSnapshot> items = new ArrayList<>();
    private Pattern freeFilterPattern;

    /**
     * Interface que recebe os eventos da lista de amigos
     */
    public interface FriendActionListener {
        void onDeleteFriend(DataSnapshot item);
        void onEditFriend(DataSnapshot item);
    }

    public FriendsAdapter(Query query, FriendActionListener listener) {
        super(buildOptions(query));
        this.listener = listener;
    }
    
    /**
     * Monta as opções do adapter usando o model UserKeys
     */
    private static FirebaseRecyclerOptions buildOptions(Query query) {
        FirebaseRecyclerOptions.Builder builder = new FirebaseRecyclerOptions.Builder<UserKeys>();
        builder.setQuery(query, UserKeys.class);
        return builder.build();
    }

    /**
     * Filtro por nome
     * @return filtro ao nome do usuário
     */
    private Pattern getFreeFilterPattern() {
        // Lazily compiles an empty pattern. find() with an empty pattern succeeds on every name,
        // so with no filter set every friend is shown.
        if (freeFilterPattern == null) {
            freeFilterPattern = Pattern.compile("", Pattern.CASE_INSENSITIVE);
        }
        return freeFilterPattern;
    }

    /**
     * Linear scan of the filtered list. A result of -1 means the snapshot is not currently shown.
     */
    private int getIndexForKey(String key) {
        int index = 0;
        for (DataSnapshot snapshot : items) {
            if (snapshot.getKey().equals(key)) {
                return index;
            } else {
                index++;
            }
        }

        // Key not found
        return -1;
    }

    @Override
    protected void onBindViewHolder(FriendViewHolder holder, int position, UserKeys model) {
        holder.bind(items.get(position));
    }

    public void applyFilters() {
        // Rebuilds from scratch in snapshot order, which resets any order produced by incremental
        // inserts.
        items.clear();
        // verify if any item must be included

        for (int i = 0; i < getSnapshots().size(); i++) {
            DataSnapshot snapshot = getSnapshots().getSnapshot(i);
            UserKeys user = snapshot.getValue(UserKeys.class);

            // Snapshots that do not convert to UserKeys are skipped.
            if (user != null && (StringChecks.isEmpty(getFreeFilterPattern().pattern()) ||
                    getFreeFilterPattern().matcher(user.getUserName()).find())) {
                items.add(snapshot);
            }
        }

        // The whole list may have changed, so a full refresh is issued.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public DatabaseReference getRef(int position) {
        // Positions refer to the filtered list, so this returns the reference of the displayed
        // row.
        return items.get(position).getRef();
    }


    /**
     * Ao receber mudança, aplica o filtro: se o nome corresponder ao filtro a linha será exibida,
     * caso contrario a mesma não será exibida.
     * Se o filtro foi apagado e o valor já existe na lista, não remove - mantem.
     */
    @Override
    public void onChildChanged(ChangeEventType type, DataSnapshot snapshot, int newIndex, int oldIndex) {
        // Does not call super. The filtered list and its change notifications are maintained only
        // here.
        switch (type) {
            case ADDED:
                // check if the item must be added
                UserKeys newItem = snapshot.getValue(UserKeys.class);
                if (StringChecks.isEmpty(getFreeFilterPattern().pattern()) || getFreeFilterPattern().matcher(newItem.getUserName()).find()) {
                    items.add(snapshot);
                    // New matches are appended at the end, not at newIndex, so the displayed order
                    // can differ from the query order until applyFilters runs.
                    notifyItemInserted(items.size() - 1);
                }
                break;
            case CHANGED:
                // check if the item must be changed or removed
                int existingIndex = getIndexForKey(snapshot.getKey());
                if (StringChecks.isEmpty(getFreeFilterPattern().pattern()) || getFreeFilterPattern().matcher(snapshot.getValue(UserKeys.class).getUserName()).find()) {
                    // the new object still fits the filter
                    if (existingIndex > -1) {
                        // object existed before
                        items.set(existingIndex, snapshot);
                        notifyItemChanged(existingIndex);
                    } else {
                        // A changed entry that now matches but was not shown before is inserted at
                        // the top.
                        items.add(0, snapshot);
                        notifyItemInserted(0);
                    }
                } else {
                    // does not fit - must be deleted if present
                    if (existingIndex > -1) {
                        items.remove(existingIndex);
                    } else {
                        // never existed, nothing to do
                        return;
                    }
                    // The notification follows the removal and uses the index from before it.
                    notifyItemRemoved(existingIndex);
                }
                break;
            case REMOVED:
                int idx = getIndexForKey(snapshot.getKey());
                if (idx > -1) {
                    items.remove(idx);
                    notifyItemRemoved(idx);
                }
                break;
            case MOVED:
                // avoid its affect on this list
                break;
            default:
                throw new IllegalStateException("Incomplete case statement");
        }
    }

    @Override
    public FriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FriendViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_friend, parent, false));
    }

    /**
     * Define o filtro por nome e reaplica os filtros.
     * @param filter 
     */
    public void setFreeFilter(String filter) {
        // The filter text is matched literally and ignoring case, anywhere in the name.
        // For example, "an" matches both "Anna" and "Daniel"; "(" matches only a name with "(".
        freeFilterPattern = Pattern.compile(filter.isEmpty() ? filter : Pattern.quote(filter), Pattern.CASE_INSENSITIVE);
        applyFilters();
    }

    @Override
    public void stopListening() {
        super.stopListening();
        // Clears the displayed list without issuing a notification.
        items.clear();
    }

    /**
     * Item de amigo
     */
    class FriendViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text_name) androidx.appcompat.widget.AppCompatTextView mTextName;
        @BindView(R.id.text_share_counter) androidx.appcompat.widget.AppCompatTextView mTextShareCounter;

        public FriendViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(DataSnapshot item) {
            UserKeys user = item.getValue(UserKeys.class);

            mTextName.setText(user.getUserName());
            // Shows the total from countAllKeys as plain text.
            mTextShareCounter.setText(String.valueOf(user.countAllKeys()));
        }

        @OnClick(R.id.button_delete)
        void onDeleteClick() {
            // A tap while the list is updating has no position and is skipped.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            if (listener != null) {
                // The adapter position indexes the filtered items list, which is the list that was
                // bound.
                listener.onDeleteFriend(items.get(getAdapterPosition()));
            }
        }

        @OnClick(R.id.button_edit)
        void onEditClick() {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            if (listener != null) {
                listener.onEditFriend(items.get(getAdapterPosition()));
            }
        }
    }
}
