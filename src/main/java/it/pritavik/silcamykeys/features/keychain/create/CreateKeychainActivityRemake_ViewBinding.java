package it.pritavik.silcamykeys.features.keychain.create;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.b.b;
import butterknife.b.c;

import com.google.android.material.textfield.TextInputEditText;

import it.pritavik.silcamykeys.R;

/**
 * Binds the activity's views by id and attaches the click handlers for openListTypes and
 * takeKeychainPicture.
 */
public class CreateKeychainActivityRemake_ViewBinding implements Unbinder {

    public CreateKeychainActivityRemake_ViewBinding(final CreateKeychainActivityRemake target, View source) {
        View view;
        // ly_icon is looked up once and used both for the field and for the listener that opens
        // the type list.
        view = c.a(source, R.id.ly_icon, "field 'mLyIcon' and method 'openListTypes'");
        target.mLyIcon = c.a(view, R.id.ly_icon, "field 'mLyIcon'", RelativeLayout.class);
        view.setOnClickListener(new b() {
            @Override
            public void doClick(View v) {
                target.openListTypes();
            }
        });
        target.mTextName = c.b(source, R.id.et_name, "field 'mTextName'", TextInputEditText.class);
        target.mTextLocation = c.b(source, R.id.et_location, "field 'mTextLocation'", TextInputEditText.class);
        target.mImgIcon = c.b(source, R.id.img_icon, "field 'mImgIcon'", ImageView.class);
        target.mTextType = c.b(source, R.id.text_type, "field 'mTextType'", TextView.class);
        target.mIndicatorName = c.b(source, R.id.indicator_name, "field 'mIndicatorName'", ImageView.class);
        target.mIndicatorLocation = c.b(source, R.id.indicator_location, "field 'mIndicatorLocation'", ImageView.class);
        // Tapping the camera image starts the photo picker through takeKeychainPicture.
        view = c.a(source, R.id.img_take_picture, "field 'mImageTakePicture' and method 'takeKeychainPicture'");
        target.mImageTakePicture = c.a(view, R.id.img_take_picture, "field 'mImageTakePicture'", ImageView.class);
        view.setOnClickListener(new b() {
            @Override
            public void doClick(View v) {
                target.takeKeychainPicture();
            }
        });
        // The activity hands mCoordinator to the photo picker when it creates the picker.
        target.mCoordinator = c.b(source, R.id.coordinatorLayout, "field 'mCoordinator'", CoordinatorLayout.class);
    }

}
