/*
 * Looks up the search screen's result list by id and assigns it to the activity's field.
 */
package it.pritavik.silcamykeys.features.search;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import it.pritavik.silcamykeys.R;

public class SearchActivity_ViewBinding implements Unbinder {
  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    target.mRecyclerViewKeyChains = Utils.findRequiredViewAsType(source, R.id.recycle_view_keychains, "field 'mRecyclerViewKeyChains'", RecyclerView.class);
  }

  /**
   * Nothing is released on unbind.
   */
  @Override
  public void unbind() {
  }
}
