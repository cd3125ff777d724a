package it.pritavik.silcamykeys.features.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.b.b;
import butterknife.b.c;

import it.pritavik.silcamykeys.R;

public class HomeActivityRemake_ViewBinding implements Unbinder {

  public HomeActivityRemake_ViewBinding(HomeActivityRemake target, View view) {
    View view2;
    view2 = c.a(view, R.id.ly_add_key, "field 'mLyAddKey' and method 'openNewKey'");
    target.mLyAddKey = c.a(view2, R.id.ly_add_key, "field 'mLyAddKey'", LinearLayout.class);
    view2.setOnClickListener(new b() {
      @Override
      public void doClick(View p0) {
        target.openNewKey();
      }
    });
    target.mLyIdentifyKey = c.b(view, R.id.ly_identify_key, "field 'mLyIdentifyKey'", LinearLayout.class);
    view2 = c.a(view, R.id.ly_list_keychains, "field 'mLyListKeychains' and method 'openListKeychains'");
    target.mLyListKeychains = c.a(view2, R.id.ly_list_keychains, "field 'mLyListKeychains'", LinearLayout.class);
    view2.setOnClickListener(new b() {
      @Override
      public void doClick(View p0) {
        target.openListKeychains();
      }
    });
    target.mTextNotification = c.b(view, R.id.text_notification, "field 'mTextNotification'", TextView.class);
    target.mTextNotificationTrainingInProgress = c.b(view, R.id.text_notification_training_in_progress, "field 'mTextNotificationTrainingInProgress'", TextView.class);
    target.mTextNotAlmostTwoKeys = c.b(view, R.id.text_notification_not_almost_two_keys, "field 'mTextNotAlmostTwoKeys'", TextView.class);
    target.mLabelIdentify = c.b(view, R.id.label_identify_key, "field 'mLabelIdentify'", TextView.class);
  }

}
