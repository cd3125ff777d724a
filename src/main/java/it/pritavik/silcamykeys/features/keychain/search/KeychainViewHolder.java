/*
 * Base row holder for keychain lists. Each row is its own click handler, and subclasses must fill
 * the row from a Property.
 */
package it.pritavik.silcamykeys.features.keychain.search;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import it.pritavik.silcamykeys.terms.Property;

@Deprecated
public abstract class KeychainViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {

    public KeychainViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(Property property);

}
