/*
 * Shows a dialog listing six keychain types, each a pair of a string resource id and a drawable
 * resource id, and hands the tapped one to the host activity. onAttach takes the host as the
 * OnTypeSelectedListener. onCreateView inflates the layout and finds the list. onActivityCreated,
 * which runs after the view exists, builds the data and sets the adapter. A tap on a row reports
 * the type and its position to the listener and then dismisses the dialog.
 */
package it.pritavik.silcamykeys.features.keychain.create;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.request.RequestOptions;

import it.pritavik.silcamykeys.GlideHelper;
import it.pritavik.silcamykeys.R;

import java.util.ArrayList;

public class KeychainTypeDialog extends DialogFragment{
    /**
     * This is set in onCreateView and filled in onActivityCreated, so it is null before the view
     * has been created.
     */
    ListView typeList;
    private OnTypeSelectedListener listener;

    public KeychainTypeDialog(){
    }

    public interface OnTypeSelectedListener {
        /**
         * In the pair, first is the title string resource and second is the icon drawable
         * resource. position is the row index, 0 to 5 in the order the list is built.
         */
        void onTypeSelected(Pair<Integer, Integer> type, int position);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order of these adds decides the position reported back. For example, the fourth
        // entry (type_3) is reported as position 3.
        ArrayList<Pair<Integer, Integer>> typeData = new ArrayList<>();
        typeData.add(new Pair<>(R.string.type_0, R.drawable.icon_type_0));
        typeData.add(new Pair<>(R.string.type_1, R.drawable.icon_type_1));
        typeData.add(new Pair<>(R.string.type_2, R.drawable.icon_type_2));
        typeData.add(new Pair<>(R.string.type_3, R.drawable.icon_type_3));
        typeData.add(new Pair<>(R.string.type_4, R.drawable.icon_type_4));
        typeData.add(new Pair<>(R.string.type_5, R.drawable.icon_type_5));
        final TypeAdapter typeAdapter = new TypeAdapter(getActivity(), typeData);
        typeList.setAdapter(typeAdapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host activity does not implement
        // OnTypeSelectedListener.
        listener = (OnTypeSelectedListener)context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_select_type_keychain, container, false);

        typeList = view.findViewById(R.id.list_types);
        getDialog().setTitle("Select type");
        return view;
    }

    private class TypeAdapter extends ArrayAdapter<Pair<Integer, Integer>> {
        private Context context;

        public TypeAdapter( Context context, ArrayList<Pair<Integer, Integer>> typeData) {
            // The layout resource is 0 because getView below inflates list_types_item itself
            // instead of using ArrayAdapter's default row.
            super(context,0, typeData);
            this.context = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Pair<Integer, Integer> type = getItem(position);
            // A recycled row is reused. Its title, image and click listener are all reset below,
            // so nothing from the previous item carries over.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_types_item, parent, false);
            }
            final TextView title = convertView.findViewById(R.id.title_type);
            final ImageView img = convertView.findViewById(R.id.img_type);

            title.setText(context.getResources().getString(type.first));
            RequestOptions options = new RequestOptions()
              .placeholder(R.drawable.placeholder)
              .error(R.drawable.placeholder)
              .centerCrop()
              .dontAnimate();
            // Glide loads the drawable by resource id. thumbnail(0.4f) first shows a copy at 40%
            // of the size, and the placeholder stands in while loading and on error.
            GlideHelper.with(getContext())
              .load(type.second)
              .apply(options)
              .thumbnail(0.4f)
              .into(img);
            final LinearLayout layout = convertView.findViewById(R.id.ly_type);
            // The listener is set on every bind, so it always captures the type and position
            // currently shown in the row.
            convertView.setOnClickListener(v -> {
              TypedValue outValue = new TypedValue();
              // Resolves the theme's selectableItemBackground attribute to a resource id, which is
              // then used as the row's background.
              getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
              layout.setBackgroundResource(outValue.resourceId);
              listener.onTypeSelected(type, position);
              KeychainTypeDialog.this.dismiss();
            });
            return convertView;
        }
    }

}
