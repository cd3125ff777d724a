/*
 * Binds TutorialFragment's four view fields from the inflated view and wires the two text buttons
 * to dontShowAgainTutorial and dismiss. It keeps the source view so that unbind can remove those
 * click listeners as well as null the fields. The order matters: fields are set first, then
 * listeners, and unbind undoes both.
 */
package it.pritavik.silcamykeys.features.tutorial;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import it.pritavik.silcamykeys.R;

public class TutorialFragment_ViewBinding implements Unbinder {
    private TutorialFragment target;
    /**
     * Kept only so unbind can find the two clickable views again, since they are not stored in
     * fields.
     */
    private View source;

    public TutorialFragment_ViewBinding(TutorialFragment target, View source) {
        this.target = target;
        this.source = source;
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'mTitle'", TextView.class);
        target.mContent = Utils.findRequiredViewAsType(source, R.id.txt_content, "field 'mContent'", TextView.class);
        target.mImg = Utils.findRequiredViewAsType(source, R.id.imgAbout, "field 'mImg'", ImageView.class);
        target.mLySkip = Utils.findRequiredViewAsType(source, R.id.ly_skip, "field 'mLySkip'", LinearLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.txt_choose_dont_show_again, "method 'dontShowAgainTutorial'");
        // DebouncingOnClickListener ignores further clicks until the first one has been handled,
        // so a double tap finishes the activity once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.dontShowAgainTutorial();
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_choose_dismiss, "method 'dismiss'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.dismiss();
            }
        });
    }

    @Override
    public void unbind() {
        TutorialFragment target = this.target;
        // The state check runs before anything is cleared, so a repeated unbind changes nothing
        // and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitle = null;
        target.mContent = null;
        target.mImg = null;
        target.mLySkip = null;
        // Removing the listeners drops their references to the fragment along with the field
        // references.
        source.findViewById(R.id.txt_choose_dont_show_again).setOnClickListener(null);
        source.findViewById(R.id.txt_choose_dismiss).setOnClickListener(null);
        source = null;
    }
}
