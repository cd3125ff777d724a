/*
 * Links SharedByFriendFragment to its inflated view: the constructor writes the recycler into the
 * fragment's field, and unbind clears it again, so the fragment holds no view after teardown.
 */
package it.pritavik.silcamykeys.features.friends;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import it.pritavik.silcamykeys.R;

/**
 * Binding for SharedByFriendFragment: fills mRecyclerKeys from the inflated
 * fragment_shared_with_me layout before loadSharedKeys uses it.
 */
public class SharedByFriendFragment_ViewBinding implements Unbinder {
    private SharedByFriendFragment target;

    public SharedByFriendFragment_ViewBinding(SharedByFriendFragment target, View source) {
        this.target = target;
        target.mRecyclerKeys = Utils.findRequiredViewAsType(source, R.id.recycler_keys, "field 'mRecyclerKeys'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SharedByFriendFragment target = this.target;
        // The first unbind nulls target, so a second unbind fails loudly instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerKeys = null;
    }
}
