/*
 * Binds SearchKeyActivity's recycler field to R.id.recycler_keys; the one-argument constructor
 * searches the window's decor view. unbind nulls the field, and a second call throws
 * IllegalStateException.
 */
package it.pritavik.silcamykeys.features.key.search;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import it.pritavik.silcamykeys.R;

public class SearchKeyActivity_ViewBinding implements Unbinder {
  private SearchKeyActivity target;

  public SearchKeyActivity_ViewBinding(SearchKeyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchKeyActivity_ViewBinding(SearchKeyActivity target, View source) {
    this.target = target;

    // A required lookup: if the view is missing or has another type, it throws instead of leaving
    // the field null.
    target.mRecyclerKeys = Utils.findRequiredViewAsType(source, R.id.recycler_keys, "field 'mRecyclerKeys'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SearchKeyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerKeys = null;
  }
}
