/*
 * Binds the Property records matched by a Firebase query into list_item_keychain_revamp rows,
 * showing name, address, a picture and a key count that each binding fetches with its own one-shot
 * query. Each row's record key is its keychain id. The holder remembers which id it last counted,
 * so a late answer for a recycled row is dropped. Without a thumbnail, the picture is the drawable
 * named icon_type_ plus the stored type; getIdentifier gives 0 when no such drawable exists. A row
 * tap hands the id to the KeychainSelectListener given at construction.
 */
package it.pritavik.silcamykeys.features.keychain.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import com.bumptech.glide.request.RequestOptions;

import it.pritavik.silcamykeys.GlideHelper;
import it.pritavik.silcamykeys.R;
import it.pritavik.silcamykeys.terms.Property;

public class KeychainsListAdapterRemake extends FirebaseRecyclerAdapter<Property, KeychainsListAdapterRemake.KeychainViewHolder> {

    private StorageReference mPhotosReference;
    private KeychainSelectListener mCallback;
    private Context mContext;

    public KeychainsListAdapterRemake(Query reference, Context context, KeychainSelectListener callback) {
        // The query's children are read as Property objects; the adapter shows nothing until
        // startListening is called.
        super(new FirebaseRecyclerOptions.Builder<Property>().setQuery(reference, Property.class).build());
        mCallback = callback;
        mContext = context;
        mPhotosReference = FirebaseStorage.getInstance().getReference().child("keychain_photos");
    }

    @Override
    protected void onBindViewHolder(KeychainViewHolder holder, int position, Property property) {
        // A record with no type shows the icon of OTHER (Property.getTypeObject).
        property.setType(property.getTypeObject().getValue());

        String keychainId = getRef(position).getKey();
        // Recorded before the query starts, so its listener can tell whether this row still shows
        // the same keychain when the answer arrives.
        holder.mCountedKeychainId = keychainId;

        // Set texts
        holder.mTextNameKeychain.setText(property.getName());
        holder.mTextDescriptionKeychain.setText(property.getAddress());

        // Show the keychain thumbnail, or the icon of its type when there is none
        RequestOptions avatarOptions = new RequestOptions()
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .centerCrop()
                .dontAnimate();

        (property.getThumbnail() != null && !property.getThumbnail().isEmpty() ?
                GlideHelper.with(mContext).load(property.getThumbnail()) :
                GlideHelper.with(mContext).load(Integer.valueOf(mContext.getResources().getIdentifier(
                        "icon_type_" + property.getType(), "drawable", mContext.getPackageName()))))
                .apply(avatarOptions)
                .thumbnail(0.4f)
                .into(holder.mImgKeichainType);


        // Count child nodes and display them
        FirebaseDatabase.getInstance().getReference("keys")
                .child(property.getOwnerId())
                .orderByChild("keychain_id")
                .equalTo(keychainId)
                .addListenerForSingleValueEvent(new ValueEventListener() {

                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // A listener of an earlier binding leaves alone a row that now shows
                        // another keychain.
                        if (!keychainId.equals(holder.mCountedKeychainId)) return;
                        // The count is the number of keys/<owner id> children whose keychain_id
                        // equals this id; for example, 5 matches show 5 and none shows 0.
                        if(snapshot.exists()) {
                            holder.mCountKeys.setText(String.valueOf(snapshot.exists() ? snapshot.getChildrenCount() : 0L));
                        } else {
                            holder.mCountKeys.setText("0");
                        }
                    }

                    // On failure the counter keeps whatever it showed before.
                    @Override
                    public void onCancelled(DatabaseError databaseError) {}
                });

        // Set click listeners
        holder.itemView.setOnClickListener(view -> mCallback.onKeychainSelected(keychainId));

    }

    /**
     * Rows use list_item_keychain_revamp, whose four ids the holder binding requires.
     */
    @Override
    public KeychainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new KeychainViewHolder(LayoutInflater
                .from(parent.getContext()).inflate(R.layout.list_item_keychain_revamp, parent, false));
    }

    /**
     * A non-static inner class, so each holder also keeps a reference to its adapter.
     */
    class KeychainViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txtCountKeys) TextView mCountKeys;
        @BindView(R.id.imgKeychainType) ImageView mImgKeichainType;
        @BindView(R.id.txtNameKeychain) TextView mTextNameKeychain;
        @BindView(R.id.txtDescriptionKeychain) TextView mTextDescriptionKeychain;
        /** The keychain whose key count this row shows now. */
        String mCountedKeychainId;


        public KeychainViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Receives the record key of a tapped row; the adapter calls it without a null check, so one
     * must always be supplied.
     */
    public interface KeychainSelectListener {
        void onKeychainSelected(String keychainId);
    }

}
