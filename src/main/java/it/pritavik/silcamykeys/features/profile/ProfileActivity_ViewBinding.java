/*
 * Wires the profile screen's views into a ProfileActivity in a single constructor pass. Each view
 * is looked up by ID in the source view and, where the target has a field for it, cast to its
 * widget type and stored there. Four views also get click listeners that call the target's
 * handlers: the thumbnail, the expanded image, the delete-profile row and the change-picture
 * button.
 */
package it.pritavik.silcamykeys.features.profile;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import it.pritavik.silcamykeys.R;

public class ProfileActivity_ViewBinding implements Unbinder {
  public ProfileActivity_ViewBinding(final ProfileActivity target, View source) {
    View view;
    // findRequiredView throws if the ID is absent from source, and the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.image_thumbnail, "field 'mImageThumbnail' and method 'expandThumbnail'");
    target.mImageThumbnail = Utils.castView(view, R.id.image_thumbnail, "field 'mImageThumbnail'", AppCompatImageView.class);
    // One view object serves as both the field and the click target. DebouncingOnClickListener
    // drops repeat clicks until the main thread re-enables them, so a quick double tap calls
    // expandThumbnail once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.expandThumbnail();
      }
    });
    view = Utils.findRequiredView(source, R.id.image_expanded, "field 'mImageExpanded' and method 'collapseImage'");
    target.mImageExpanded = Utils.castView(view, R.id.image_expanded, "field 'mImageExpanded'", AppCompatImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.collapseImage();
      }
    });
    // findRequiredViewAsType does the lookup and the cast in one call, for views that need no
    // listener.
    target.mTextUsername = Utils.findRequiredViewAsType(source, R.id.text_user_name, "field 'mTextUsername'", AppCompatTextView.class);
    target.mTextEmail = Utils.findRequiredViewAsType(source, R.id.text_user_email, "field 'mTextEmail'", AppCompatTextView.class);
    target.mCoordinator = Utils.findRequiredViewAsType(source, R.id.coordinator, "field 'mCoordinator'", CoordinatorLayout.class);
    view = Utils.findRequiredView(source, R.id.ly_delete_profile, "field 'mLyDeleteProfile' and method 'deleteProfile'");
    target.mLyDeleteProfile = Utils.castView(view, R.id.ly_delete_profile, "field 'mLyDeleteProfile'", LinearLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.deleteProfile();
      }
    });
    // The change-picture button is only a click target, so it is found but never cast or stored.
    view = Utils.findRequiredView(source, R.id.fab_change_picture, "method 'takeProfilePicture'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.takeProfilePicture();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
