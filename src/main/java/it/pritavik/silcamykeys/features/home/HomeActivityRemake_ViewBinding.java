/*
 * Connects HomeActivityRemake's annotated fields and click handlers to the views under a given
 * root. The constructor finds each id, casts it into the target's field, and sends taps on the
 * add-key and keychain-list layouts to openNewKey and openListKeychains. unbind undoes this once,
 * clearing the fields and both click listeners.
 */
package it.pritavik.silcamykeys.features.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import it.pritavik.silcamykeys.R;

public class HomeActivityRemake_ViewBinding implements Unbinder {
  private HomeActivityRemake target;
  private View source;

  public HomeActivityRemake_ViewBinding(HomeActivityRemake target, View view) {
    this.target = target;
    this.source = view;
    View view2;
    // findRequiredView throws when the id is absent; the description string names the field and
    // method in that error.
    view2 = Utils.findRequiredView(view, R.id.ly_add_key, "field 'mLyAddKey' and method 'openNewKey'");
    target.mLyAddKey = Utils.castView(view2, R.id.ly_add_key, "field 'mLyAddKey'", LinearLayout.class);
    // The debouncing listener filters rapid repeated clicks before calling the target method.
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openNewKey();
      }
    });
    // The identify layout gets no click binding here; its listener is set and replaced by
    // statusListener.
    target.mLyIdentifyKey = Utils.findRequiredViewAsType(view, R.id.ly_identify_key, "field 'mLyIdentifyKey'", LinearLayout.class);
    view2 = Utils.findRequiredView(view, R.id.ly_list_keychains, "field 'mLyListKeychains' and method 'openListKeychains'");
    target.mLyListKeychains = Utils.castView(view2, R.id.ly_list_keychains, "field 'mLyListKeychains'", LinearLayout.class);
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openListKeychains();
      }
    });
    target.mTextNotification = Utils.findRequiredViewAsType(view, R.id.text_notification, "field 'mTextNotification'", TextView.class);
    target.mTextNotificationTrainingInProgress = Utils.findRequiredViewAsType(view, R.id.text_notification_training_in_progress, "field 'mTextNotificationTrainingInProgress'", TextView.class);
    target.mTextNotAlmostTwoKeys = Utils.findRequiredViewAsType(view, R.id.text_notification_not_almost_two_keys, "field 'mTextNotAlmostTwoKeys'", TextView.class);
    target.mLabelIdentify = Utils.findRequiredViewAsType(view, R.id.label_identify_key, "field 'mLabelIdentify'", TextView.class);
  }

  @Override
  public void unbind() {
    HomeActivityRemake target = this.target;
    // A second unbind throws, since target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLyAddKey = null;
    target.mLyIdentifyKey = null;
    target.mLyListKeychains = null;
    target.mTextNotification = null;
    target.mTextNotificationTrainingInProgress = null;
    target.mTextNotAlmostTwoKeys = null;
    target.mLabelIdentify = null;
    // source is kept only so these listeners can be detached here.
    source.findViewById(R.id.ly_add_key).setOnClickListener(null);
    source.findViewById(R.id.ly_list_keychains).setOnClickListener(null);
    source = null;
  }
}
