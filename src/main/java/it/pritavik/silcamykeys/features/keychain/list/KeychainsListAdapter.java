/*
 * Binds Property records from Firebase into keychain rows, one list_item_keychain view per record,
 * each showing the name, the address, a thumbnail and a key count. Each row fetches its key count
 * with its own one-shot database query. The record's database key serves as the keychain id passed
 * to every callback. The buttons a row shows depend on whether the property is owned. Every tap
 * goes to the KeychainActionListener field, which is read at tap time, so a listener set after
 * rows are bound still receives their taps.
 */
package it.pritavik.silcamykeys.features.keychain.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import com.bumptech.glide.request.RequestOptions;

import it.pritavik.silcamykeys.GlideHelper;
import it.pritavik.silcamykeys.R;
import it.pritavik.silcamykeys.terms.Property;

import common.text.util.StringChecks;

@Deprecated
public class KeychainsListAdapter extends FirebaseRecyclerAdapter<Property, KeychainsListAdapter.KeychainViewHolder> {

    public static class KeychainViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.view_separator) View mViewSeparator;
        @BindView(R.id.icon_keys_counter) View mIconKeysCounter;
        @BindView(R.id.text_name) AppCompatTextView mTextName;
        @BindView(R.id.text_address) AppCompatTextView mTextAddress;
        @BindView(R.id.text_keys_counter) AppCompatTextView mTextKeysCounter;
        @BindView(R.id.image_thumbnail) AppCompatImageView mImageThumbnail;
        @BindView(R.id.button_edit) AppCompatImageButton mButtonEdit;
        @BindView(R.id.button_share) AppCompatImageButton mButtonShare;
        @BindView(R.id.button_delete) AppCompatImageButton mButtonDelete;

        public KeychainViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Callbacks for row actions; each one receives the record key of the tapped row as keychainId.
     */
    public interface KeychainActionListener {
        void onEditKeychain(String keychainId, Property property);

        void onShareKeychain(String keychainId, Property property);

        void onDeleteKeychain(String keychainId, boolean isOwned);

        void onKeychainClick(String keychainId, Property property);
    }

    private KeychainActionListener listener;
    /**
     * Firebase Storage folder whose child, named by a keychain id, holds that keychain's photo; it
     * is read only for rows that have a thumbnail.
     */
    private StorageReference photosReference = FirebaseStorage.getInstance().getReference().child("keychain_photos");


    protected KeychainsListAdapter() { super(null); }

    /** Receives the row's edit, share, delete and card taps; with none set they are ignored. */
    public void setKeychainActionListener(KeychainActionListener listener) {
        this.listener = listener;
    }

    @Override
    public KeychainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_keychain, parent, false);
        return new KeychainViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(KeychainViewHolder holder, int position, Property property) {
        // getRef gives the database location of the record at this position; its key is the
        // keychain id used by the count query, the photo lookup and all callbacks.
        final DatabaseReference ref = getRef(position);
        final String keychainId = ref.getKey();
        Context context = holder.itemView.getContext();

        holder.mTextName.setText(property.getName());
        holder.mTextAddress.setText(property.getAddress());

        // Count child nodes and display them
        FirebaseDatabase.getInstance().getReference("keys")
                .child(property.getOwnerId())
                .orderByChild("keychain_id")
                .equalTo(keychainId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // The query reads keys/<owner id>, keeps only the children whose
                        // keychain_id equals this id, and fires once. With three matching keys the
                        // snapshot exists and the counter shows 3. With none the snapshot does not
                        // exist and the next check sets 0.
                        if(snapshot.exists()) {
                            holder.mTextKeysCounter.setText(String.valueOf(snapshot.exists() ? snapshot.getChildrenCount() : 0L));
                        }
                        // A recycled row must not keep the previous keychain's count.
                        if(!snapshot.exists()) holder.mTextKeysCounter.setText("0");
                    }

                    // A failed or cancelled query leaves the counter as it was.
                    @Override
                    public void onCancelled(DatabaseError databaseError) {}
                });

        // Load the thumbnail, using the property type icon as placeholder and fallback
        RequestOptions thumbnailOptions = new RequestOptions()
                .placeholder(new Property.PropertyType(property.getType()).getIcon())
                .error(new Property.PropertyType(property.getType()).getIcon())
                .circleCrop()
                .dontAnimate();

        // With a thumbnail set, the image comes from the photos folder under the keychain id, not
        // from the thumbnail value itself; the type icon shows while it loads and when it fails.
        if(!StringChecks.isEmpty(property.getThumbnail())) {
            GlideHelper.with(context)
                    .load(photosReference.child(ref.getKey()))
                    .apply(thumbnailOptions)
                    .into(holder.mImageThumbnail);
        } else {
            // Without a thumbnail the type icon is set directly, and Glide is not used for this
            // row.
            holder.mImageThumbnail.setImageResource(new Property.PropertyType(property.getType()).getIcon());
        }

        // Manage buttons. Only display "edit" and "share" buttons if a property belongs to the user
        if(property.isOwned()) {
            holder.mButtonEdit.setVisibility(View.VISIBLE);
            holder.mButtonShare.setVisibility(View.VISIBLE);
            holder.mButtonDelete.setVisibility(View.GONE);

            holder.mButtonEdit.setOnClickListener(
                    view -> {
                        if(listener != null) listener.onEditKeychain(keychainId, property);
                    }
            );

            holder.mButtonShare.setOnClickListener(
                    view -> {
                        if(listener != null) listener.onShareKeychain(keychainId, property);
                    }
            );

            // Cleared because a recycled row may still hold the delete handler of a non-owned
            // property bound before.
            holder.mButtonDelete.setOnClickListener(null);
        } else {
            // INVISIBLE rather than GONE, so the two hidden buttons keep their space in the row.
            holder.mButtonEdit.setVisibility(View.INVISIBLE);
            holder.mButtonShare.setVisibility(View.INVISIBLE);
            holder.mButtonDelete.setVisibility(View.VISIBLE);

            // Cleared so a recycled row cannot fire the edit or share handlers of an owned
            // property bound before.
            holder.mButtonEdit.setOnClickListener(null);
            holder.mButtonShare.setOnClickListener(null);

            holder.mButtonDelete.setOnClickListener(
                    view -> {
                        // isOwned was false when this row was bound, since only that case reaches
                        // this branch.
                        if(listener != null) listener.onDeleteKeychain(keychainId, property.isOwned());
                    }
            );
        }

        // Manage card click events
        holder.itemView.setOnClickListener(
                view -> {
                    // A tap on the row itself reports a selection with the full property.
                    if(listener != null) listener.onKeychainClick(keychainId, property);
                }
        );
    }
}
