/*
 * Callback through which a result row reports the adapter position that was clicked.
 */
package it.pritavik.silcamykeys.features.search;

public interface ItemClickListener {
    void onItemClick(int position);
}
