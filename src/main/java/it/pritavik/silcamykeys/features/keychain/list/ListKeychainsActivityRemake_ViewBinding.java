/*
 * Binds the keychain list screen's views by id and routes add-button clicks to addKeychain through
 * a DebouncingOnClickListener, which drops a click that arrives right after another. A missing id
 * throws, naming the quoted field and method.
 */
package it.pritavik.silcamykeys.features.keychain.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import it.pritavik.silcamykeys.R;

public class ListKeychainsActivityRemake_ViewBinding implements Unbinder {
  public ListKeychainsActivityRemake_ViewBinding(ListKeychainsActivityRemake target, View source) {
    target.mRecyclerKeychains = Utils.findRequiredViewAsType(source, R.id.recycler_keychains, "field 'mRecyclerKeychains'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.fab_add, "field 'mFabAddKeychain' and method 'addKeychain'");
    target.mFabAddKeychain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addKeychain();
      }
    });
  }

  /**
   * unbind leaves the fields and the click listener in place.
   */
  @Override
  public void unbind() {
  }
}
