/*
 * Holds the views of one key row in the search results and turns a tap on that row into an adapter
 * position for the click listener.
 */
package it.pritavik.silcamykeys.features.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import it.pritavik.silcamykeys.R;

/**
 * Search 'key' item view holder
 */
public class KeyResultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private TextView nameView;
    private TextView keychainNameView;
    private ImageView imageView;
    private ItemClickListener itemClickListener;

    /**
     * The whole row is the click target. The adapter passes itself in as the listener.
     */
    public KeyResultViewHolder(View itemView, ItemClickListener pItemClickListener) {
        super(itemView);
        nameView = (TextView) itemView.findViewById(R.id.name_key);
        keychainNameView = (TextView) itemView.findViewById(R.id.name_keychain);
        imageView = (ImageView) itemView.findViewById(R.id.img_key);
        itemView.setOnClickListener(this);
        itemClickListener = pItemClickListener;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getNameView() {
        return nameView;
    }

    public TextView getKeychainNameView() {
        return keychainNameView;
    }

    @Override
    public void onClick(View view) {
        // NO_POSITION comes back while the row is being removed or the data is changing. Such taps
        // are dropped, so the listener never receives -1.
        int position = getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) itemClickListener.onItemClick(position);
    }
}
