/*
 * Turns a Firebase query of keys shared with the user into RecyclerView rows, relying on
 * KeysAdapter for the snapshots. Each SharedKeyViewHolder inflates list_item_key_share_with_me and
 * shows the key's name. It forwards row taps and delete-button taps to the OnKeyItemActionListener
 * passed in, with the snapshot at the tapped position.
 */
package it.pritavik.silcamykeys.features.profile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.Query;

import it.pritavik.silcamykeys.R;
import it.pritavik.silcamykeys.features.key.KeysAdapter;
import it.pritavik.silcamykeys.features.key.Key;

/**
 * RecyclerView adapter for the keys shared with the user.
 */
class SharedWithMeKeysAdapter extends KeysAdapter {

  /**
   * May be null, and every handler checks before calling it.
   */
  private OnKeyItemActionListener onKeyItemActionListener;

  SharedWithMeKeysAdapter(Query query, OnKeyItemActionListener listener) {
    super(query);

    this.onKeyItemActionListener = listener;
  }

  OnKeyItemActionListener getOnKeyItemActionListener() {
    return onKeyItemActionListener;
  }


  @Override
  public SharedKeyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // attachToRoot is false since RecyclerView adds the row, while parent gives its layout params.
    return new SharedKeyViewHolder(this, LayoutInflater.from(parent.getContext())
        .inflate(R.layout.list_item_key_share_with_me, parent, false));
  }

  interface OnKeyItemActionListener {

    /**
     * Called from the delete button with the row's snapshot; the activity asks for confirmation
     * before removing it.
     */
    void onKeyUnshareClick(DataSnapshot keyShare);

    void onKeyItemClick(DataSnapshot key);

  }

  static class SharedKeyViewHolder extends KeysViewHolder implements
      View.OnClickListener {

    private SharedWithMeKeysAdapter keysAdapter;

    @BindView(R.id.text_name)
    AppCompatTextView mTextName;

    @BindView(R.id.text_keychain)
    AppCompatTextView mTextKeychain;

    SharedKeyViewHolder(SharedWithMeKeysAdapter adapter, View itemView) {
      super(adapter, itemView);

      keysAdapter = adapter;
      // Fills the text fields and wires the delete button to onDeleteClick before the row listener
      // is set.
      ButterKnife.bind(this, itemView);
      itemView.setOnClickListener(this);
    }

    @OnClick(R.id.button_delete)
    void onDeleteClick() {
      // The position is read at tap time, so the snapshot matches the row's current place.
      if (keysAdapter.getOnKeyItemActionListener() != null) {
        keysAdapter.getOnKeyItemActionListener()
            .onKeyUnshareClick(keysAdapter.getSnapshot(getAdapterPosition()));
      }
    }

    @Override
    public void bind(DataSnapshot snapshot) {
      // The snapshot is parsed into Key to read the name.
      Key key = snapshot.getValue(Key.class);
      mTextName.setText(key.getName());
      mTextKeychain.setText("Keychain Name");

    }

    @Override
    public void onClick(View view) {
      // A tap anywhere on the row outside the delete button lands here and opens the key's
      // details.
      if (keysAdapter.getOnKeyItemActionListener() != null) {
        keysAdapter.getOnKeyItemActionListener()
            .onKeyItemClick(keysAdapter.getSnapshot(getAdapterPosition()));
      }
    }
  }
}
