/*
 * Specialises the shared keychain list adapter for picking: it inflates the pick row layout and
 * fills each row with the keychain's name, address and key count. A tap on a row takes the
 * snapshot at that row's position in the base adapter's filtered list and passes it to the
 * listener, which the picker activity supplies.
 */
package it.pritavik.silcamykeys.features.keychain.pick;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.Query;

import it.pritavik.silcamykeys.R;
import it.pritavik.silcamykeys.terms.Property;
import it.pritavik.silcamykeys.features.keychain.KeychainsAdapter;
import it.pritavik.silcamykeys.features.keychain.search.KeychainViewHolder;

@Deprecated
public class PickKeychainAdapter extends KeychainsAdapter<PickKeychainAdapter.PickKeychainViewHolder> {

    /**
     * May be null, and clicks are then ignored.
     */
    private KeychainsAdapter.SnapshotListener listener;

    public PickKeychainAdapter(Query query,
                               KeychainsAdapter.SnapshotListener listener) {
        // The base adapter holds the query and the filtered snapshot list that rows index into.
        super(query);
        this.listener = listener;
    }

    @Override
    public PickKeychainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_pick_keychain, parent, false);
        return new PickKeychainViewHolder(view);
    }

    public class PickKeychainViewHolder extends KeychainViewHolder {

        @BindView(R.id.text_name)
        AppCompatTextView mTextName;

        @BindView(R.id.text_address)
        AppCompatTextView mTextAddress;

        @BindView(R.id.text_keys_counter)
        AppCompatTextView mTextKeysCounter;

        @BindView(R.id.view_separator)
        View mViewSeparator;

        @BindView(R.id.icon_keys_counter)
        View mIconKeysCounter;

        public PickKeychainViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The holder is its own click listener, since its base class implements
            // View.OnClickListener.
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(Property property) {
            mTextName.setText(property.getName());
            mTextAddress.setText(property.getAddress());
            // A null key collection counts as 0, so a keychain without keys shows "0".
            mTextKeysCounter.setText(
                    String.valueOf(property.getKeys() != null ? property.getKeys().size() : 0));
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // The adapter position indexes the filtered list, so the snapshot matches the row
                // as currently shown, not its place in the full query result.
                final DataSnapshot snapshot = getFilteredSnapshots().get(getAdapterPosition());
                listener.onSnapshot(snapshot);
            }
        }
    }
}
