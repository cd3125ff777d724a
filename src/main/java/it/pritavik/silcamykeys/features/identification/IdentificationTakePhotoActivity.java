/*
 * Camera screen for key identification: it keeps the photo in the app's external pictures folder
 * under a name taken from resources, and shows an optional how-to dialog only on first creation,
 * not on re-creation. When onPictureRotated runs, it returns RESULT_OK to a caller that started it
 * for a result, or else opens IdentificationActivity, and finishes either way. It implements the
 * dialog's NotRemindCallback, so the "don't show again" choice turns off the preference that gates
 * the dialog.
 */
package it.pritavik.silcamykeys.features.identification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import androidx.fragment.app.FragmentManager;

import it.pritavik.silcamykeys.App;
import it.pritavik.silcamykeys.R;

import java.io.File;

public class IdentificationTakePhotoActivity
    extends IdentificationCameraActivity
    implements InstructionIdentifyDialog.NotRemindCallback {
  public static Intent getStartIntent(Context context) {
    return new Intent(context, IdentificationTakePhotoActivity.class);
  }

  @Override protected String getFileName() {
    return getString(R.string.identification_system_picture_filename);
  }

  @Override protected int getMessageBgAlert() {
    return R.string.clear_background_message;
  }

  @Override protected File getPhotoFile() {
    return new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), getFileName());
  }

  @Override public void onBackPressed() {
    // getCallingActivity is non-null only when the screen was started for a result, so a plain
    // launch closes without setting one.
    if (getCallingActivity() != null) setResult(RESULT_CANCELED);
    super.onBackPressed();
  }

  @Override public void onChooseNotRemindMe() {
    App.getInstance()
        .trackEvent(this, "Identification_tutorial", "action", "don't show again");
    // showInstructionDialog reads this key with a default of true, so writing false keeps the
    // dialog from appearing on later launches.
    App.getPreferences().edit().putBoolean("PREF_SHOW_IDENTIFY_MESSAGE", false).apply();
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setupPostOnCreate();
    // A re-created screen gets its open dialog back from the fragment manager.
    if (savedInstanceState == null) showInstructionDialog();
  }

  @Override protected void onPictureRotated() {
    if (getCallingActivity() != null) setResult(RESULT_OK, new Intent());
    else startActivity(IdentificationActivity.getStartIntent(this));
    finish();
  }

  private void showInstructionDialog() {
    boolean showMessage = App.getPreferences().getBoolean("PREF_SHOW_IDENTIFY_MESSAGE", true);

    if (showMessage) {
      FragmentManager fm = getSupportFragmentManager();
      InstructionIdentifyDialog identifyDialog = new InstructionIdentifyDialog();
      identifyDialog.show(fm, "Identify dialog");
    }
  }
}
