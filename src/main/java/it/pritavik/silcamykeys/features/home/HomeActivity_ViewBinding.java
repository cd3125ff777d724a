package it.pritavik.silcamykeys.features.home;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.b.b;
import butterknife.b.c;

import it.pritavik.silcamykeys.R;

public class HomeActivity_ViewBinding implements Unbinder {

  public HomeActivity_ViewBinding(HomeActivity target, View view) {
    View view2;
    view2 = c.a(view, R.id.button_search_key, "field 'mButtonSearchKey' and method 'identifyKey'");
    target.mButtonSearchKey = c.a(view2, R.id.button_search_key, "field 'mButtonSearchKey'", AppCompatButton.class);
    view2.setOnClickListener(new b() {
      @Override
      public void doClick(View p0) {
        target.identifyKey();
      }
    });
    target.mLyTrainingInProgress = c.b(view, R.id.ly_training_in_progress, "field 'mLyTrainingInProgress'", LinearLayout.class);
    c.a(view, R.id.button_my_keys, "method 'openListKeysPage'").setOnClickListener(new b() {
      @Override
      public void doClick(View p0) {
        target.openListKeysPage();
      }
    });
    c.a(view, R.id.button_add_key, "method 'addKey'").setOnClickListener(new b() {
      @Override
      public void doClick(View p0) {
        target.addKey();
      }
    });
  }

}
