/*
 * Looks up the picker screen's recycler view and stores it in mRecyclerKeychains. If the layout
 * has no view with that id, or the view has the wrong type, it fails with an error that names the
 * field.
 */
package it.pritavik.silcamykeys.features.keychain.pick;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import it.pritavik.silcamykeys.R;

public class PickKeychainActivity_ViewBinding implements Unbinder {
  public PickKeychainActivity_ViewBinding(PickKeychainActivity target, View source) {
    target.mRecyclerKeychains = Utils.findRequiredViewAsType(source, R.id.recycler_keychains, "field 'mRecyclerKeychains'", RecyclerView.class);
  }

  @Override
  public void unbind() {
  }
}
