/*
 * Adapts the Firebase-backed KeysAdapter to the search screen, with rows built from
 * list_item_key_search and SearchKeyViewHolder. Every row action goes to one
 * OnKeyItemActionListener, carrying the row's DataSnapshot. Taps on the row, edit and share go
 * through the holder, which asks the adapter for the snapshot at its current adapter position.
 * Swipes arrive through onItemDismiss, which reads the same snapshot and reports its key and
 * ownership. When the listener is null, clicks and swipes do nothing here.
 */
package it.pritavik.silcamykeys.features.key.search;

import android.graphics.Color;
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
import it.pritavik.silcamykeys.features.key.Key;
import it.pritavik.silcamykeys.features.key.KeysAdapter;
import it.pritavik.silcamykeys.ui.SwipeToDeleteCallback;

public class SearchKeysAdapter extends KeysAdapter implements SwipeToDeleteCallback.DismissListener {

  public SearchKeysAdapter(Query query,
      OnKeyItemActionListener onKeyItemActionListener) {
    super(query);
    mOnKeyItemActionListener = onKeyItemActionListener;
  }

  public interface OnKeyItemActionListener {

    void onKeyItemClick(DataSnapshot keyActor);

    void onKeyEditClick(DataSnapshot keyActor);

    void onKeyShareClick(DataSnapshot keyActor);

    /**
     * keyId is the snapshot key. The position lets the caller restore
     * the row if the action is cancelled.
     */
    void onItemDismissed(int position, String keyId, boolean owned);
  }

  /**
   * Shared by all holders through getOnKeyItemActionListener; each caller checks it for null
   * before use.
   */
  private OnKeyItemActionListener mOnKeyItemActionListener;

  public OnKeyItemActionListener getOnKeyItemActionListener() {
    return mOnKeyItemActionListener;
  }

  @Override
  public KeysViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // The holder gets this adapter so it can reach the listener and the snapshots.
    return new SearchKeyViewHolder(this, LayoutInflater.from(parent.getContext())
        .inflate(R.layout.list_item_key_search, parent, false));
  }

  @Override
  public void onItemDismiss(RecyclerView.ViewHolder viewHolder) {
    if (mOnKeyItemActionListener != null) {
      // The position is read at dismiss time, so it names the snapshot now in that row. The same
      // position goes to the listener so the row can be redrawn if the action is cancelled, and
      // isOwned picks delete or unshare.
      DataSnapshot dataKey = getSnapshot(viewHolder
                                                   .getAdapterPosition());
      Key key = dataKey.getValue(Key.class);
      mOnKeyItemActionListener
          .onItemDismissed(viewHolder.getAdapterPosition(), dataKey.getKey(), key.isOwned());
    }
  }

  public static class SearchKeyViewHolder extends KeysViewHolder implements
      SwipeToDeleteCallback.TouchStateListener, View.OnClickListener {

    @BindView(R.id.button_edit)
    AppCompatImageButton mButtonEdit;

    @BindView(R.id.button_share)
    AppCompatImageButton mButtonShare;

    @BindView(R.id.text_keychain)
    AppCompatTextView mTextKeychain;

    @BindView(R.id.text_name)
    AppCompatTextView mTextName;

    @BindView(R.id.text_share_label)
    AppCompatTextView mTextShare;

    @BindView(R.id.text_share_counter)
    AppCompatTextView mTextShareCounter;

    private SearchKeysAdapter mKeysAdapter;

    public SearchKeyViewHolder(SearchKeysAdapter adapter, View itemView) {
      super(adapter, itemView);
      mKeysAdapter = adapter;
      ButterKnife.bind(this, itemView);
      itemView.setOnClickListener(this);
    }

    @Override
    public void bind(DataSnapshot dataKey) {
      // Both branches below set every visibility and icon they touch, because a recycled holder
      // keeps whatever state its previous row left.
      Key key = dataKey.getValue(Key.class);

      mTextName.setText(key.getName());
      mTextKeychain.setText("Keychain Name");

      /* Share Counter */
      if (key.isOwned() && key.getShareCounter() > 0) {
        mTextShareCounter.setText(String.valueOf(key.getShareCounter()));
        mTextShareCounter.setVisibility(View.VISIBLE);
        mTextShare.setVisibility(View.VISIBLE);
        mButtonShare.setImageResource(R.drawable.ic_share_red_24dp);
      } else {
        mTextShareCounter.setVisibility(View.INVISIBLE);
        mTextShare.setVisibility(View.INVISIBLE);
        mButtonShare.setImageResource(R.drawable.ic_share_dark_24dp);
      }

      /* Hide edit/share button */
      if (!key.isOwned()) {
        // INVISIBLE rather than GONE keeps the buttons' space, so owned and non-owned rows keep
        // the same layout.
        mButtonEdit.setVisibility(View.INVISIBLE);
        mButtonShare.setVisibility(View.INVISIBLE);
      } else {
        mButtonEdit.setVisibility(View.VISIBLE);
        mButtonShare.setVisibility(View.VISIBLE);
      }
    }

    @Override
    public void onClick(View v) {
      // getAdapterPosition gives the row's current place in the data, and the snapshot there is
      // what the listener receives; edit and share below do the same.
      if (mKeysAdapter.getOnKeyItemActionListener() != null) {
        mKeysAdapter.getOnKeyItemActionListener()
            .onKeyItemClick(mKeysAdapter.getSnapshot(getAdapterPosition()));
      }
    }

    @OnClick(R.id.button_edit)
    void onEditClick() {
      if (mKeysAdapter.getOnKeyItemActionListener() != null) {
        mKeysAdapter.getOnKeyItemActionListener()
            .onKeyEditClick(mKeysAdapter.getSnapshot(getAdapterPosition()));
      }
    }

    @OnClick(R.id.button_share)
    void onShareClick() {
      if (mKeysAdapter.getOnKeyItemActionListener() != null) {
        mKeysAdapter.getOnKeyItemActionListener()
            .onKeyShareClick(mKeysAdapter.getSnapshot(getAdapterPosition()));
      }
    }

    /**
     * The row gets back the white background its layout gives it.
     */
    @Override
    public void onItemClear() {
      itemView.setBackgroundColor(Color.WHITE);
    }

    @Override
    public void onItemSelected() {
      // Dims the row to half opacity in the selected touch state.
      itemView.setAlpha(0.5f);
    }
  }
}
