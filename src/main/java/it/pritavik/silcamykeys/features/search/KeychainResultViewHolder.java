/*
 * Holds the name, description and image views of one keychain row, and forwards a tap on the row
 * as its adapter position.
 */
package it.pritavik.silcamykeys.features.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import it.pritavik.silcamykeys.R;

/**
 * Search 'keychain' item view holder
 */
public class KeychainResultViewHolder extends RecyclerView.ViewHolder implements
        View.OnClickListener {
    private TextView nameView;
    private TextView descriptionView;
    private ImageView imageView;
    private ItemClickListener itemClickListener;

    /**
     * The whole row is the click target. The adapter fills the description view with the keychain
     * address.
     */
    public KeychainResultViewHolder(View itemView, ItemClickListener pItemClickListener) {
        super(itemView);
        nameView = (TextView) itemView.findViewById(R.id.name_keychain);
        descriptionView = (TextView) itemView.findViewById(R.id.description_keychain);
        imageView = (ImageView) itemView.findViewById(R.id.img_keychain);
        itemView.setOnClickListener(this);
        itemClickListener = pItemClickListener;
    }

    public TextView getDescriptionView() {
        return descriptionView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getNameView() {
        return nameView;
    }

    @Override
    public void onClick(View view) {
        // A tap that lands while the row has no adapter position, as during removal, is ignored.
        int position = getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) itemClickListener.onItemClick(position);
    }
}
