/*
 * Binds ListKeysActivityRemake's views by id into its fields and sends clicks on the add button to
 * addKey. unbind clears those fields and the click listener, and a second call to unbind throws
 * IllegalStateException.
 */
package it.pritavik.silcamykeys.features.key.list;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import it.pritavik.silcamykeys.R;

public class ListKeysActivityRemake_ViewBinding implements Unbinder {
    private ListKeysActivityRemake target;

    private View view7f0800c6;

    /**
     * Without an explicit root, views are searched from the window's decor view, so the content
     * view must already be set.
     */
    public ListKeysActivityRemake_ViewBinding(ListKeysActivityRemake target) {
        this(target, target.getWindow().getDecorView());
    }

    public ListKeysActivityRemake_ViewBinding(final ListKeysActivityRemake target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws when the view is missing or has another type, and the
        // message names the field.
        target.mTextName = Utils.findRequiredViewAsType(source, R.id.text_title_keychain, "field 'mTextName'", AppCompatTextView.class);
        target.mTextCategory = Utils.findRequiredViewAsType(source, R.id.text_description, "field 'mTextCategory'", AppCompatTextView.class);
        target.mImgKeyCategory = Utils.findRequiredViewAsType(source, R.id.imageCategory, "field 'mImgKeyCategory'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.fab_add, "field 'mFabAdd' and method 'addKey'");
        target.mFabAdd = Utils.castView(view, R.id.fab_add, "field 'mFabAdd'", FloatingActionButton.class);
        view7f0800c6 = view;
        // The debouncing listener ignores clicks that arrive while an earlier one is still
        // pending, so one quick double tap does not run addKey twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.addKey();
            }
        });
        target.mRecyclerKeys = Utils.findRequiredViewAsType(source, R.id.recycler_keys, "field 'mRecyclerKeys'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ListKeysActivityRemake target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so a repeated call fails at the check above.
        this.target = null;

        target.mTextName = null;
        target.mTextCategory = null;
        target.mImgKeyCategory = null;
        target.mFabAdd = null;
        target.mRecyclerKeys = null;

        view7f0800c6.setOnClickListener(null);
        view7f0800c6 = null;
    }
}
