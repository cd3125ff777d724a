/*
 * Renders each snapshot of a keychain's keys query as a row. The holder parses the snapshot into a
 * Key, sets the name, and has Glide load the thumbnail with a placeholder. Query listening and
 * click dispatch belong to KeysAdapter; this class only sets the callback and builds holders.
 */
package it.pritavik.silcamykeys.features.key.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.Query;

import it.pritavik.silcamykeys.GlideHelper;
import it.pritavik.silcamykeys.R;
import it.pritavik.silcamykeys.features.key.Key;
import it.pritavik.silcamykeys.features.key.KeysAdapter;

/**
 * The keys of one keychain (the query), each row with the key's picture and name. A row tap
 * reports the key id and the key to the listener, through KeysAdapter's click handling.
 */
public class KeychainKeysAdapterRemake extends KeysAdapter<KeychainKeysAdapterRemake.KeyViewHolder> {

  /**
   * Glide ties each image request to this context.
   */
  private Context mContext;

  public KeychainKeysAdapterRemake(Query query, Context context, OnItemClickListener callback) {
    super(query);
    mContext = context;
    // The callback goes into KeysAdapter's field, which this class does not declare.
    mCallback = callback;
  }

  @Override
  public KeyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new KeyViewHolder(this, LayoutInflater.from(parent.getContext())
        .inflate(R.layout.list_item_key_remake, parent, false));
  }

  class KeyViewHolder extends KeysViewHolder {

    ImageView mImageKey;
    TextView mTextName;

    KeyViewHolder(KeychainKeysAdapterRemake adapter, View itemView) {
      // The holder gets the adapter so the base class can route the row's taps through it.
      super(adapter, itemView);
      mImageKey = itemView.findViewById(R.id.image_key);
      mTextName = itemView.findViewById(R.id.text_name);
    }

    @Override
    public void bind(DataSnapshot dataSnapshot) {
      Key key = dataSnapshot.getValue(Key.class);
      mTextName.setText(key.getName());

      // Same picture options as the key detail.
      RequestOptions options = new RequestOptions()
          .placeholder(R.drawable.placeholder)
          .error(R.drawable.placeholder)
          .centerCrop()
          .dontAnimate();
      // The placeholder shows while loading and also replaces a failed load. thumbnail(0.4f) first
      // shows the same image at 40% size, then the full one. dontAnimate keeps a reused row from
      // fading in over its old picture.
      GlideHelper.with(mContext)
          .load(key.getThumbnail())
          .apply(options)
          .thumbnail(0.4f)
          .into(mImageKey);
    }
  }
}
