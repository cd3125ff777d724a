/*
 * Connects UploadKeychainActivity's fields and listeners to an inflated view tree. Each required
 * view is looked up by id and cast; a missing or wrongly typed view fails with a message that
 * names the field or method. Selecting in the type spinner calls onTypeSelected, while clicks on
 * the thumbnail and the change-picture button call expandThumbnail and changePictureClick through
 * debounced listeners.
 */
package it.pritavik.silcamykeys.features.keychain.create;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;

import it.pritavik.silcamykeys.R;

public class UploadKeychainActivity_ViewBinding implements Unbinder {
    public UploadKeychainActivity_ViewBinding(final UploadKeychainActivity target, View source) {
        target.mEditName = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'mEditName'", TextInputEditText.class);
        target.mEditAddress = Utils.findRequiredViewAsType(source, R.id.edit_address, "field 'mEditAddress'", TextInputEditText.class);
        // The spinner is looked up once and used both for the field and for its selection
        // listener.
        View view = Utils.findRequiredView(source, R.id.spinner_type, "field 'mSpinnerType' and method 'onTypeSelected'");
        target.mSpinnerType = Utils.castView(view, R.id.spinner_type, "field 'mSpinnerType'",
                AppCompatSpinner.class);
        ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // This fires on every selection, including programmatic ones such as setSelection in
            // the edit screen, so onTypeSelected also runs when a record loads.
            public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
                target.onTypeSelected();
            }

            public void onNothingSelected(AdapterView<?> p0) {
            }
        });
        view = Utils.findRequiredView(source, R.id.image_thumbnail, "field 'mImageThumbnail' and method 'expandThumbnail'");
        target.mImageThumbnail = Utils.castView(view, R.id.image_thumbnail, "field 'mImageThumbnail'",
                AppCompatImageView.class);
        // DebouncingOnClickListener ignores further clicks that arrive right after one it has
        // handled, so a double tap does not zoom twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.expandThumbnail();
            }
        });
        target.mImageExpanded = Utils.findRequiredViewAsType(source, R.id.image_expanded, "field 'mImageExpanded'", AppCompatImageView.class);
        target.mCoordinator = Utils.findRequiredViewAsType(source, R.id.coordinator, "field 'mCoordinator'", CoordinatorLayout.class);
        // The change-picture button is not kept in a field; only its click handler is attached.
        Utils.findRequiredView(source, R.id.fab_change_picture, "method 'changePictureClick'").setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.changePictureClick();
            }
        });
    }

    public void unbind() {
    }

}
