/*
 * Connects the annotated fields and click methods of SaveKeyRemakeActivity to its layout. The
 * constructor finds each view in the given root, casts it to the field's type and stores it on the
 * activity. It also gives the three tappable texts listeners that call addToNewKeychain,
 * addToLastKeyChain and goToListKeychains. unbind reverses this by nulling the fields and removing
 * those listeners.
 */
package it.pritavik.silcamykeys.features.key.create;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import it.pritavik.silcamykeys.R;

public class SaveKeyRemakeActivity_ViewBinding implements Unbinder {
  private SaveKeyRemakeActivity target;

  /**
   * These three fields keep the clickable views so that unbind can remove the listeners set on
   * them.
   */
  private View view7f080214;

  private View view7f08021a;

  private View view7f08020f;

  public SaveKeyRemakeActivity_ViewBinding(SaveKeyRemakeActivity target) {
    // Binds against the window's decor view, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  public SaveKeyRemakeActivity_ViewBinding(final SaveKeyRemakeActivity target, View source) {
    this.target = target;

    View view;
    target.mImgKey = Utils.findRequiredViewAsType(source, R.id.img_key, "field 'mImgKey'", ImageView.class);
    target.mEditNameKey = Utils.findRequiredViewAsType(source, R.id.et_name_key, "field 'mEditNameKey'", EditText.class);
    target.mTxtNameLastKeychainFromKeychain = Utils.findRequiredViewAsType(source, R.id.txt_name_keychain, "field 'mTxtNameLastKeychainFromKeychain'", TextView.class);
    target.mLyChooseKeychain = Utils.findRequiredViewAsType(source, R.id.ly_choose_keychain, "field 'mLyChooseKeychain'", LinearLayout.class);
    // findRequiredView fails when the id is absent from the layout. Its message names the field
    // and the method, so the failing binding can be traced.
    view = Utils.findRequiredView(source, R.id.txt_create_keychain, "field 'mTxtCreateKeychain' and method 'addToNewKeychain'");
    target.mTxtCreateKeychain = Utils.castView(view, R.id.txt_create_keychain, "field 'mTxtCreateKeychain'", TextView.class);
    view7f080214 = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double tap
    // starts the target once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addToNewKeychain();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_last_keychain, "field 'mTxtLastKeychainFromHome' and method 'addToLastKeyChain'");
    target.mTxtLastKeychainFromHome = Utils.castView(view, R.id.txt_last_keychain, "field 'mTxtLastKeychainFromHome'", TextView.class);
    view7f08021a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addToLastKeyChain();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_choose_keychain, "field 'mTxtChooseKeychain' and method 'goToListKeychains'");
    target.mTxtChooseKeychain = Utils.castView(view, R.id.txt_choose_keychain, "field 'mTxtChooseKeychain'", TextView.class);
    view7f08020f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goToListKeychains();
      }
    });
    target.mDivisorLastKeychain = Utils.findRequiredView(source, R.id.divisor_last_keychain, "field 'mDivisorLastKeychain'");
  }

  @Override
  public void unbind() {
    SaveKeyRemakeActivity target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are cleared so the activity no longer holds its views after unbinding.
    target.mImgKey = null;
    target.mEditNameKey = null;
    target.mTxtNameLastKeychainFromKeychain = null;
    target.mLyChooseKeychain = null;
    target.mTxtCreateKeychain = null;
    target.mTxtLastKeychainFromHome = null;
    target.mTxtChooseKeychain = null;
    target.mDivisorLastKeychain = null;

    view7f080214.setOnClickListener(null);
    view7f080214 = null;
    view7f08021a.setOnClickListener(null);
    view7f08021a = null;
    view7f08020f.setOnClickListener(null);
    view7f08020f = null;
  }
}
