/*
 * Bottom sheet with two rows, rename and delete. A click closes the sheet and then passes the
 * choice to the MenuActionListener given to newInstance. ButterKnife wires the rows and their
 * clicks in onCreateView through the generated binding class.
 */
package it.pritavik.silcamykeys.features.key.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import it.pritavik.silcamykeys.R;

public class BottomSheetMenuFragment extends BottomSheetDialogFragment {

    @BindView(R.id.txt_rename)
    TextView mTextRename;
    @BindView(R.id.txt_delete)
    TextView mTextDelete;

    /**
     * Each sheet keeps the listener it was made with. It is not in the arguments, so a sheet the
     * system recreates (after a rotation, say) has none, and its rows only close it.
     */
    private MenuActionListener mCallback;

    public static BottomSheetMenuFragment newInstance(MenuActionListener callback) {
        // The arguments bundle stays empty; the listener is held only in the field.
        Bundle args = new Bundle();
        BottomSheetMenuFragment fragment = new BottomSheetMenuFragment();
        fragment.mCallback = callback;
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @OnClick(R.id.txt_delete)
    public void deleteKey(){

        // The sheet closes before the listener runs, so any dialog the listener opens is not shown
        // under the sheet.
        getDialog().dismiss();
        if (mCallback != null)
            mCallback.deleteKey();
    }

    @OnClick(R.id.txt_rename)
    public void renameKey(){
        getDialog().dismiss();
        if (mCallback != null)
            mCallback.renameKey();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with the activity's inflater; attachToRoot is false because the fragment adds
        // the returned view itself.
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.fragment_bottom_sheet_dialog_menu, container, false);

        // Binding must follow inflation: it finds txt_rename and txt_delete in contentView and
        // attaches the click handlers.
        ButterKnife.bind(this,contentView);

        return contentView;
    }

    public interface MenuActionListener{
        void renameKey();
        void deleteKey();
    }
}
