/*
 * Binds ListKeysActivity's views by id into its fields and wires three buttons: edit to
 * editKeychain, share to showShareKeychainDialog, and the add button to addKey. Each click goes
 * through a debouncing listener, and the clickable views are kept so unbind can detach their
 * listeners. unbind nulls the fields and listeners once, and a second call throws
 * IllegalStateException.
 */
package it.pritavik.silcamykeys.features.key.list;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import it.pritavik.silcamykeys.R;

public class ListKeysActivity_ViewBinding implements Unbinder {
    private ListKeysActivity target;

    /**
     * Clickable views kept only so unbind can remove their listeners.
     */
    private View view7f08006c;
    private View view7f080074;
    private View view7f0800c6;

    /**
     * Searches from the window's decor view, so the layout must already be set.
     */
    public ListKeysActivity_ViewBinding(ListKeysActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ListKeysActivity_ViewBinding(final ListKeysActivity target, View source) {
        this.target = target;

        View view;
        // Required lookups throw when a view is missing or has another type, naming the field in
        // the message.
        target.mTextName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'mTextName'", AppCompatTextView.class);
        target.mTextAddress = Utils.findRequiredViewAsType(source, R.id.text_address, "field 'mTextAddress'", AppCompatTextView.class);
        // Each button is looked up, cast into its field, stored, and given a click listener that
        // calls the activity method.
        view = Utils.findRequiredView(source, R.id.button_edit, "field 'mButtonEdit' and method 'editKeychain'");
        target.mButtonEdit = Utils.castView(view, R.id.button_edit, "field 'mButtonEdit'", AppCompatImageButton.class);
        view7f08006c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.editKeychain();
            }
        });
        view = Utils.findRequiredView(source, R.id.button_share, "field 'mButtonShare' and method 'showShareKeychainDialog'");
        target.mButtonShare = Utils.castView(view, R.id.button_share, "field 'mButtonShare'", AppCompatImageButton.class);
        view7f080074 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showShareKeychainDialog();
            }
        });
        view = Utils.findRequiredView(source, R.id.fab_add, "field 'mFabAdd' and method 'addKey'");
        target.mFabAdd = Utils.castView(view, R.id.fab_add, "field 'mFabAdd'", FloatingActionButton.class);
        view7f0800c6 = view;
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
        ListKeysActivity target = this.target;
        // target is set to null before anything is cleared, so a second unbind is caught here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTextName = null;
        target.mTextAddress = null;
        target.mButtonEdit = null;
        target.mButtonShare = null;
        target.mFabAdd = null;
        target.mRecyclerKeys = null;

        // Removing the listeners stops the views from keeping a reference to the activity after
        // unbind.
        view7f08006c.setOnClickListener(null);
        view7f08006c = null;
        view7f080074.setOnClickListener(null);
        view7f080074 = null;
        view7f0800c6.setOnClickListener(null);
        view7f0800c6 = null;
    }
}
