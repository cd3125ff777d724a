/*
 * Specialises the shared keychain list adapter for the search screen. Each row shows the
 * keychain's name, address and key count, plus edit, share and delete buttons whose visibility
 * depends on whether the Property is owned. Row taps and all three button presses take the
 * snapshot at the row's position in the base adapter's filtered list and forward it to a
 * SearchKeychainListener, which the search activity implements.
 */
package it.pritavik.silcamykeys.features.keychain.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.Query;

import it.pritavik.silcamykeys.R;
import it.pritavik.silcamykeys.terms.Property;
import it.pritavik.silcamykeys.features.keychain.KeychainsAdapter;

@Deprecated
public class SearchKeychainAdapter extends KeychainsAdapter<SearchKeychainAdapter.SearchKeychainViewHolder> {

    /**
     * May be null, and taps and button presses are then ignored.
     */
    private SearchKeychainListener listener;

    public SearchKeychainAdapter(Query query, SearchKeychainListener listener) {
        super(query);
        this.listener = listener;
    }

    @Override
    public SearchKeychainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_search_keychain, parent, false);
        return new SearchKeychainViewHolder(view);
    }

    public class SearchKeychainViewHolder extends KeychainViewHolder {

        @BindView(R.id.text_name)
        AppCompatTextView mTextName;

        @BindView(R.id.text_address)
        AppCompatTextView mTextAddress;

        @BindView(R.id.text_keys_counter)
        AppCompatTextView mTextKeysCounter;

        @BindView(R.id.button_edit)
        AppCompatImageButton mButtonEdit;

        @BindView(R.id.button_share)
        AppCompatImageButton mButtonShare;

        @BindView(R.id.button_delete)
        AppCompatImageButton mButtonDelete;

        @BindView(R.id.view_separator)
        View mViewSeparator;

        @BindView(R.id.icon_keys_counter)
        View mIconKeysCounter;

        public SearchKeychainViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The holder is its own click listener for the row as a whole. The buttons get their
            // own handlers from the view binder.
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(Property property) {
            mTextName.setText(property.getName());
            mTextAddress.setText(property.getAddress());
            mTextKeysCounter.setText(
                    String.valueOf(property.getKeys() != null ? property.getKeys().size() : 0));

            // Owned rows offer edit and share and drop delete with GONE, so it takes no space.
            // Other rows offer only delete, and edit and share stay INVISIBLE, so they still take
            // up their space in the row.
            if (property.isOwned()) {
                mButtonEdit.setVisibility(View.VISIBLE);
                mButtonShare.setVisibility(View.VISIBLE);
                mButtonDelete.setVisibility(View.GONE);
            } else {
                mButtonEdit.setVisibility(View.INVISIBLE);
                mButtonShare.setVisibility(View.INVISIBLE);
                mButtonDelete.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // The adapter position indexes the filtered list, so the snapshot matches the row
                // as currently shown.
                final DataSnapshot snapshot = getFilteredSnapshots().get(getAdapterPosition());
                listener.onSnapshot(snapshot);
            }
        }

        @OnClick(R.id.button_edit)
        void onEditClick() {
            if (listener != null) {
                final DataSnapshot snapshot = getFilteredSnapshots().get(getAdapterPosition());
                listener.onEditKeychain(snapshot);
            }
        }

        @OnClick(R.id.button_share)
        void onShareClick() {
            if (listener != null) {
                final DataSnapshot snapshot = getFilteredSnapshots().get(getAdapterPosition());
                listener.onShareKeychain(snapshot);
            }
        }

        @OnClick(R.id.button_delete)
        void onDeleteClick() {
            if (listener != null) {
                final DataSnapshot snapshot = getFilteredSnapshots().get(getAdapterPosition());
                // Ownership is read again from the snapshot so the dialog can word itself as
                // delete or unshare, while only the key is needed for the removal.
                listener.confirmRemoveKeychain(snapshot.getKey(), snapshot.getValue(Property.class).isOwned());
            }
        }
    }

    /**
     * Extends SnapshotListener, so one object handles plain row taps as well as the three button
     * actions. confirmRemoveKeychain takes a key and a flag rather than a snapshot.
     */
    public interface SearchKeychainListener extends KeychainsAdapter.SnapshotListener {

        void confirmRemoveKeychain(String keychainId, boolean owned);

        void onEditKeychain(DataSnapshot snapshot);

        void onShareKeychain(DataSnapshot snapshot);
    }
}
