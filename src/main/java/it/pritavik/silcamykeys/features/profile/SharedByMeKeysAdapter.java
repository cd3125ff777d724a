/*
 * Turns a Firebase query of keys into RecyclerView rows, relying on KeysAdapter for the snapshots.
 * Each SharedKeyViewHolder inflates list_item_key_share_by_me and fills it from the snapshot
 * parsed into Key. It sends row taps and edit-button taps to the OnKeyItemActionListener given to
 * the adapter, with the snapshot at the row's current position. The share counter and edit button
 * appear only for keys the user owns.
 */
package it.pritavik.silcamykeys.features.profile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.Query;

import it.pritavik.silcamykeys.R;
import it.pritavik.silcamykeys.features.key.KeysAdapter;
import it.pritavik.silcamykeys.features.key.Key;

/**
 * RecyclerView adapter for the keys shared by the user.
 */
class SharedByMeKeysAdapter extends KeysAdapter {

  /**
   * May be null, and both click handlers check for that before calling it.
   */
  private OnKeyItemActionListener onKeyItemActionListener;

  public SharedByMeKeysAdapter(Query query, OnKeyItemActionListener listener) {
    super(query);

    this.onKeyItemActionListener = listener;
  }

  /**
   * Package-private so the static nested holder can reach the listener through its adapter
   * reference.
   */
  OnKeyItemActionListener getOnKeyItemActionListener() {
    return onKeyItemActionListener;
  }

  @Override
  public SharedKeyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // attachToRoot is false because RecyclerView adds the row itself; parent still supplies the
    // layout params.
    return new SharedKeyViewHolder(this, LayoutInflater.from(parent.getContext())
        .inflate(R.layout.list_item_key_share_by_me, parent, false));
  }

  /**
   * Callbacks for the two row actions. Each receives the snapshot of the row that was tapped.
   */
  interface OnKeyItemActionListener {

    void onKeyEditClick(DataSnapshot keyShare);

    void onKeyItemClick(DataSnapshot keyShare);

  }

  /**
   * The holder is static, so it keeps its own adapter reference to reach the listener and
   * snapshots.
   */
  static class SharedKeyViewHolder extends KeysViewHolder implements
      View.OnClickListener {

    private SharedByMeKeysAdapter keysAdapter;

    @BindView(R.id.text_name)
    AppCompatTextView mTextName;

    @BindView(R.id.text_keychain)
    AppCompatTextView mTextKeychain;

    @BindView(R.id.text_share_counter)
    AppCompatTextView mTextShareCounter;

    @BindView(R.id.text_share_label)
    AppCompatTextView mTextShare;

    @BindView(R.id.button_edit)
    AppCompatImageButton mButtonEdit;

    SharedKeyViewHolder(SharedByMeKeysAdapter adapter, View itemView) {
      super(adapter, itemView);

      keysAdapter = adapter;
      // Fills the @BindView fields and wires the edit button to onEditClick, so the fields must
      // not be used before this call.
      ButterKnife.bind(this, itemView);
      // The whole row sends taps to onClick below, while the edit button keeps its own listener.
      itemView.setOnClickListener(this);
    }

    @Override
    public void bind(DataSnapshot snapshot) {
      Key key = snapshot.getValue(Key.class);

      mTextName.setText(key.getName());
      mTextKeychain.setText("Keychain Name");
      // An owned key with shareCounter 3 shows "3" and the label. A counter of 0 or a key not
      // owned hides both. INVISIBLE keeps their space, so rows don't shift.
      if (key.isOwned() && key.getShareCounter() > 0) {
        mTextShareCounter.setText(String.valueOf(key.getShareCounter()));
        mTextShareCounter.setVisibility(View.VISIBLE);
        mTextShare.setVisibility(View.VISIBLE);
      } else {
        mTextShareCounter.setVisibility(View.INVISIBLE);
        mTextShare.setVisibility(View.INVISIBLE);
      }
      // Only owned keys offer the edit button. Both branches set visibility because holders are
      // reused across rows.
      if (key.isOwned()) {
        mButtonEdit.setVisibility(View.VISIBLE);
      } else {
        mButtonEdit.setVisibility(View.INVISIBLE);

      }

    }


    @Override
    public void onClick(View view) {
      // The position is read at click time, so it matches the row's current place after the list
      // changes.
      // A tap while the list is updating has no position and is skipped.
      if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
      // The snapshot is looked up at tap time, so it is the key the row shows now.
      if (keysAdapter.getOnKeyItemActionListener() != null) {
        keysAdapter.getOnKeyItemActionListener()
            .onKeyItemClick(keysAdapter.getSnapshot(getAdapterPosition()));
      }
    }

    @OnClick(R.id.button_edit)
    void onEditClick() {
      // Same guard as the row tap, so a tap during a list update is ignored rather than read at no
      // position.
      if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
      if (keysAdapter.getOnKeyItemActionListener() != null) {
        keysAdapter.getOnKeyItemActionListener().onKeyEditClick(keysAdapter.getSnapshot(getAdapterPosition()));
      }
    }


  }
}
