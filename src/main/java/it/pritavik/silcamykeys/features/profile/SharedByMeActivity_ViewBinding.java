/*
 * Looks up the key list and toolbar by ID in the source view and stores them in a
 * SharedByMeActivity's fields. A missing ID makes the lookup throw.
 */
package it.pritavik.silcamykeys.features.profile;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import it.pritavik.silcamykeys.R;

public class SharedByMeActivity_ViewBinding implements Unbinder {
  public SharedByMeActivity_ViewBinding(SharedByMeActivity target, View source) {
    target.mRecyclerKeys = Utils.findRequiredViewAsType(source, R.id.recycler_keys, "field 'mRecyclerKeys'", RecyclerView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
  }
}
