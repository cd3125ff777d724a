/*
 * Shows keychain and key search results in one list, with a separate row layout for each kind. The
 * full list is supplied once. A text filter picks the matches into a separate visible list, which
 * drives the count, the view types and the binding. Row taps come back through the click listener:
 * a keychain opens its key list, and a key opens the detail dialog. A blank query shows no rows.
 */
package it.pritavik.silcamykeys.features.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;

import it.pritavik.silcamykeys.GlideHelper;
import it.pritavik.silcamykeys.R;
import it.pritavik.silcamykeys.features.key.list.ListKeysActivityRemake;

import java.util.ArrayList;
import java.util.List;

public class SearchResultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable, ItemClickListener {

    /**
     * Used to start activities, show dialogs and load images. Key clicks cast it to
     * AppCompatActivity, so it must be one.
     */
    private Context context;

    /**
     * Passed unchanged to the key detail dialog as part of the database path.
     */
    private String dbUserKey;
    /**
     * Search result item (Keys and Keychains)
     */
    List<Object> allItems;

    /**
     * lists used for displaying search results
     */
    List<Object> visibleItems;

    /**
     * Constructor
     *
     * @param allItems All the options
     */
    public SearchResultsAdapter(List<Object> allItems, String pDbUserKey, Context pContext) {
        // Kept by reference, not copied, so later changes to the caller's list reach the next
        // filter run.
        this.allItems = allItems;
        // Starts empty, so no rows show until a filter result is published.
        this.visibleItems = new ArrayList<>();
        context = pContext;
        dbUserKey = pDbUserKey;
    }



    @Override
    public void onItemClick(int position) {
        // The view type decides the cast: 0 is a keychain and 1 is a key. Any other type does
        // nothing.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0: {
                // keychain click handler
                // opens keychain activity
                KeychainSearchResult keychain = (KeychainSearchResult) visibleItems.get(position);
                context.startActivity(ListKeysActivityRemake.getStartIntent(context, keychain.getId()));
                break;
            }
            case 1: {
                // key click handler
                // opens dialog
                KeySearchResult key = (KeySearchResult) visibleItems.get(position);
                KeyDetailFromSearchDialogFragment dlg = KeyDetailFromSearchDialogFragment.newInstance(key.getKeyId(), dbUserKey, key.getKeychainName());
                // Shown on the activity's fragment manager under the dialog's TAG.
                dlg.show(((AppCompatActivity)context).getSupportFragmentManager(), KeyDetailFromSearchDialogFragment.TAG);
                break;
            }
        }
    }

    /**
     * Implements basic text search for both keychain and keys
     * @return filter object
     */
    @Override
    public Filter getFilter() {
        // Each call builds a new Filter, which reads allItems and publishes its result into
        // visibleItems.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // This runs on the filter's own thread, so it fills a local list: the shown list is
                // replaced only in publishResults, on the main thread, together with the notify.
                List<Object> visibleItems;
                /* Implements a basic search */
                if (constraint != null && !constraint.toString().trim().equals("")) {
                    // Matches case-insensitively on a substring of the name, with the query
                    // trimmed. For example, " casa " matches a name like "Casa Mare" but not "Ca
                    // sa".
                    List<Object> filtered = new ArrayList<>();
                    for (Object item : allItems) {
                        if (item instanceof KeychainSearchResult) {
                            KeychainSearchResult keychain = (KeychainSearchResult) item;
                            if (keychain.getName().toLowerCase().contains(constraint.toString().toLowerCase().trim())) {
                                filtered.add(item);
                            }
                        } else {
                            KeySearchResult key = (KeySearchResult) item;
                            if (key.getName().toLowerCase().contains(constraint.toString().toLowerCase().trim())) {
                                filtered.add(item);
                            }
                        }
                    }
                    visibleItems = filtered;
                } else {
                    // A null, empty or whitespace-only query shows nothing rather than everything.
                    visibleItems = new ArrayList<>();
                }
                FilterResults results = new FilterResults();
                results.values = visibleItems;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // performFiltering always returns an ArrayList, so this cast holds. The whole list
                // is then rebound.
                visibleItems = (ArrayList<Object>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Returns the number of visible items
     *
     * @return visible item count
     */
    @Override
    public int getItemCount() {
        return visibleItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for keychains, 1 for keys and -1 otherwise. onCreateViewHolder and onItemClick
        // use the same codes.
        if (visibleItems.get(position) instanceof KeychainSearchResult) {
            return 0;
        }
        if (visibleItems.get(position) instanceof KeySearchResult) {
            return 1;
        }
        return -1;
    }

    /** View creation **/
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Only types 0 and 1 get a layout and a holder.
        RecyclerView.ViewHolder holder = null;

        /* Create the view based on the type */
        switch (viewType) {
            case 0: {
                View contentView = inflater.inflate(R.layout.search_result_keychain_item, parent, false);
                holder = new KeychainResultViewHolder(contentView, this);
                break;
            }
            case 1: {
                View contentView = inflater.inflate(R.layout.search_result_key_item, parent, false);
                holder = new KeyResultViewHolder(contentView, this);
                break;
            }

        }
        return holder;
    }

    /******************** Bind the data to the view ******************/
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's own type picks the cast, which matches the holder created for that type.
        int viewType = holder.getItemViewType();

        /* Check the view type and bind the data to it */
        switch (viewType) {
            case 0: {
                RequestBuilder<Drawable> requestBuilder;

                KeychainResultViewHolder keychainView = (KeychainResultViewHolder) holder;
                KeychainSearchResult keychain = (KeychainSearchResult) visibleItems.get(position);
                // A null entry leaves the row as it was.
                if (keychain == null) {
                    return;
                }

                keychainView.getNameView().setText(keychain.getName());
                keychainView.getDescriptionView().setText(keychain.getAddress());

                // A missing or empty thumbnail falls back to the drawable named "icon_type_" plus
                // the type, e.g. type 2 gives icon_type_2 (no type: the placeholder).
                if(TextUtils.isEmpty(keychain.getThumbnail())) {
                    requestBuilder = GlideHelper.with(context)
                            .load(Integer.valueOf(context.getResources().getIdentifier("icon_type_" + keychain.getType(), "drawable", context.getPackageName())))
                            .placeholder(R.drawable.placeholder);
                } else {
                    requestBuilder = GlideHelper.with(context)
                            .load(keychain.getThumbnail())
                            .placeholder(R.drawable.placeholder);
                }

                // Either source goes into the row image and replaces what a recycled row showed
                // before.
                requestBuilder.into(keychainView.getImageView());
                break;
            }
            case 1: {
                KeyResultViewHolder keyView = (KeyResultViewHolder) holder;
                KeySearchResult key = (KeySearchResult) visibleItems.get(position);
                if (key == null) {
                    return;
                }
                keyView.getNameView().setText(key.getName());
                keyView.getKeychainNameView().setText(key.getKeychainName());
                // Key rows load the thumbnail as given, with the placeholder showing while it
                // loads.
                GlideHelper.with(context)
                        .load(key.getThumbnail())
                        .placeholder(R.drawable.placeholder)
                        .into(keyView.getImageView());
                break;
            }
        }
    }
}
