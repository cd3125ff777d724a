/*
 * Looks up each view of CreateKeychainActivityRemake in the source view by id and stores it in the
 * matching field. For ly_icon and img_take_picture it also attaches click listeners that call
 * openListTypes and takeKeychainPicture. ButterKnife.bind in onCreate runs this constructor, so
 * the fields are set before the activity's other methods use them.
 */
package it.pritavik.silcamykeys.features.keychain.create;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;

import it.pritavik.silcamykeys.R;

public class CreateKeychainActivityRemake_ViewBinding implements Unbinder {

    public CreateKeychainActivityRemake_ViewBinding(final CreateKeychainActivityRemake target, View source) {
        View view;
        // findRequiredView throws when the id is missing, naming the field and method in the
        // message; the view is kept so the click listener can be attached after the cast.
        view = Utils.findRequiredView(source, R.id.ly_icon, "field 'mLyIcon' and method 'openListTypes'");
        target.mLyIcon = Utils.castView(view, R.id.ly_icon, "field 'mLyIcon'", RelativeLayout.class);
        // DebouncingOnClickListener drops repeated clicks that arrive together, so a fast double
        // tap opens the type list once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.openListTypes();
            }
        });
        target.mTextName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mTextName'", TextInputEditText.class);
        target.mTextLocation = Utils.findRequiredViewAsType(source, R.id.et_location, "field 'mTextLocation'", TextInputEditText.class);
        target.mImgIcon = Utils.findRequiredViewAsType(source, R.id.img_icon, "field 'mImgIcon'", ImageView.class);
        target.mTextType = Utils.findRequiredViewAsType(source, R.id.text_type, "field 'mTextType'", TextView.class);
        target.mIndicatorName = Utils.findRequiredViewAsType(source, R.id.indicator_name, "field 'mIndicatorName'", ImageView.class);
        target.mIndicatorLocation = Utils.findRequiredViewAsType(source, R.id.indicator_location, "field 'mIndicatorLocation'", ImageView.class);
        // The same view variable is reused for the second clickable view.
        view = Utils.findRequiredView(source, R.id.img_take_picture, "field 'mImageTakePicture' and method 'takeKeychainPicture'");
        target.mImageTakePicture = Utils.castView(view, R.id.img_take_picture, "field 'mImageTakePicture'", ImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.takeKeychainPicture();
            }
        });
        target.mCoordinator = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'mCoordinator'", CoordinatorLayout.class);
    }

    @Override
    public void unbind() {
    }
}
