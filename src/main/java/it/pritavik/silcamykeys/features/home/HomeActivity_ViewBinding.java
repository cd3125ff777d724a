/*
 * Connects HomeActivity's search button and training-progress layout to its fields and sends taps
 * on the search, my-keys and add-key buttons to identifyKey, openListKeysPage and addKey through
 * debouncing listeners. unbind clears the two fields and the three listeners once.
 */
package it.pritavik.silcamykeys.features.home;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import it.pritavik.silcamykeys.R;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;
  private View source;

  public HomeActivity_ViewBinding(HomeActivity target, View view) {
    this.target = target;
    this.source = view;
    View view2;
    view2 = Utils.findRequiredView(view, R.id.button_search_key, "field 'mButtonSearchKey' and method 'identifyKey'");
    target.mButtonSearchKey = Utils.castView(view2, R.id.button_search_key, "field 'mButtonSearchKey'", AppCompatButton.class);
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.identifyKey();
      }
    });
    target.mLyTrainingInProgress = Utils.findRequiredViewAsType(view, R.id.ly_training_in_progress, "field 'mLyTrainingInProgress'", LinearLayout.class);
    // The my-keys and add-key buttons are not stored in fields, so unbind looks them up again
    // through source to detach their listeners.
    Utils.findRequiredView(view, R.id.button_my_keys, "method 'openListKeysPage'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openListKeysPage();
      }
    });
    Utils.findRequiredView(view, R.id.button_add_key, "method 'addKey'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addKey();
      }
    });
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mButtonSearchKey = null;
    target.mLyTrainingInProgress = null;
    source.findViewById(R.id.button_search_key).setOnClickListener(null);
    source.findViewById(R.id.button_my_keys).setOnClickListener(null);
    source.findViewById(R.id.button_add_key).setOnClickListener(null);
    source = null;
  }
}
