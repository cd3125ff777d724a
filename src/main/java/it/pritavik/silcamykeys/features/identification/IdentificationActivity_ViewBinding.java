/*
 * Links IdentificationActivity's view fields to views found by id under a root view, and sends
 * clicks on the correct and incorrect buttons to selectCorrectBtn and selectIncorrectBtn. unbind
 * reverses this, clearing the fields and the two click listeners. Both steps act on the same
 * target activity, which unbind also releases.
 */
package it.pritavik.silcamykeys.features.identification;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import it.pritavik.silcamykeys.R;

public class IdentificationActivity_ViewBinding implements Unbinder {
    private IdentificationActivity target;

    private View correctButtonView;
    private View incorrectButtonView;

    public IdentificationActivity_ViewBinding(IdentificationActivity target) {
        // With only the activity, the window's decor view is the root searched.
        this(target, target.getWindow().getDecorView());
    }

    public IdentificationActivity_ViewBinding(IdentificationActivity target, View view) {
        this.target = target;

        // Each description string names the field, for the exception ButterKnife throws when a
        // view is missing or of the wrong type.
        target.mProgress = Utils.findRequiredViewAsType(view, R.id.progress_identify, "field 'mProgress'", ProgressBar.class);
        target.mTextKeychain = Utils.findRequiredViewAsType(view, R.id.text_name_keychain, "field 'mTextKeychain'", AppCompatTextView.class);
        target.mImageKey = Utils.findRequiredViewAsType(view, R.id.image_key, "field 'mImageKey'", AppCompatImageView.class);
        target.mImgBackProgress = Utils.findRequiredViewAsType(view, R.id.img_back_progress, "field 'mImgBackProgress'", ImageView.class);
        target.mTextName = Utils.findRequiredViewAsType(view, R.id.text_name, "field 'mTextName'", AppCompatTextView.class);
        target.mLyRating = Utils.findRequiredViewAsType(view, R.id.ly_rating, "field 'mLyRating'", RelativeLayout.class);
        // Button views are kept in fields so that unbind can detach their listeners.
        View  _view = Utils.findRequiredView(view, R.id.txt_correct, "field 'mBtnCorrect' and method 'selectCorrectBtn'");
        target.mBtnCorrect = Utils.castView(_view, R.id.txt_correct, "field 'mBtnCorrect'", TextView.class);
        correctButtonView = _view;
        // The debouncing listener drops extra taps that arrive in quick succession, so one press
        // reaches the handler once.
        _view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectCorrectBtn();
            }
        });

        _view = Utils.findRequiredView(view, R.id.txt_incorrect, "field 'mBtnIncorrect' and method 'selectIncorrectBtn'");
        target.mBtnIncorrect = Utils.castView(_view, R.id.txt_incorrect, "field 'mBtnIncorrect'", TextView.class);
        incorrectButtonView = _view;
        _view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectIncorrectBtn();
            }
        });

        // These views get no listener here; selectCorrectBtn attaches them when the match is
        // confirmed.
        target.mLyIdentifyAnotherKey = Utils.findRequiredViewAsType(view, R.id.ly_identify_another_key, "field 'mLyIdentifyAnotherKey'", LinearLayout.class);
        target.mBtnAnotherKey = Utils.findRequiredViewAsType(view, R.id.txt_identify_another_key, "field 'mBtnAnotherKey'", TextView.class);
        target.mBtnExit = Utils.findRequiredViewAsType(view, R.id.txt_exit, "field 'mBtnExit'", TextView.class);
    }

    @Override
    public void unbind() {
        IdentificationActivity target = this.target;
        // A second unbind throws, because the target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mProgress = null;
        target.mTextKeychain = null;
        target.mImageKey = null;
        target.mImgBackProgress = null;
        target.mTextName = null;
        target.mLyRating = null;
        target.mBtnCorrect = null;
        target.mBtnIncorrect = null;
        target.mLyIdentifyAnotherKey = null;
        target.mBtnAnotherKey = null;
        target.mBtnExit = null;

        correctButtonView.setOnClickListener(null);
        correctButtonView = null;
        incorrectButtonView.setOnClickListener(null);
        incorrectButtonView = null;
    }
}
