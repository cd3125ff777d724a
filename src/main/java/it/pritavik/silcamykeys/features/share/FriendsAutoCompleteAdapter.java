/*
 * Declares a filterable list adapter for the friend search field, with items typed as UserKeys.
 * Its rows use FriendViewHolder, which holds a name view and an email view that ButterKnife binds
 * through the matching ViewBinding class.
 */
package it.pritavik.silcamykeys.features.share;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import it.pritavik.silcamykeys.R;
import it.pritavik.silcamykeys.data.UserKeys;

@Deprecated
public class FriendsAutoCompleteAdapter extends BaseAdapter implements Filterable {

    @Override
    public int getCount() {
        throw null;
    }

    /**
     * AddFriendDialogFragment.submit calls this with the highlighted dropdown position.
     */
    @Override
    public UserKeys getItem(int position) {
        throw null;
    }

    @Override
    public long getItemId(int position) {
        throw null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        throw null;
    }

    @Override
    public Filter getFilter() {
        throw null;
    }

    /**
     * Holds one row's views; the fields stay package-private so the binding class can assign them.
     */
    static class FriendViewHolder {
        @BindView(R.id.text_name) AppCompatTextView mTextName;
        @BindView(R.id.text_email) AppCompatTextView mTextEmail;
    }
}
