package it.pritavik.silcamykeys.features.profile;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import it.pritavik.silcamykeys.R;

/**
 * Butter Knife binding for the activity; findRequiredViewAsType throws when a view is missing or
 * has another type.
 */
public class KeySharedFriendsActivity_ViewBinding implements Unbinder {

    /**
     * Binds the views of the given activity
     * @param target the activity whose fields are bound
     * @param source the root view holding the bound views
     */
    public KeySharedFriendsActivity_ViewBinding(KeySharedFriendsActivity target, View source) {
        target.mRecyclerFriends = Utils.findRequiredViewAsType(source,
                R.id.recycler_friends, "field 'mRecyclerFriends'", RecyclerView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source,
                R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    }

    /**
     * Bound fields stay set after unbind.
     */
    @Override
    public void unbind() {
    }

}
