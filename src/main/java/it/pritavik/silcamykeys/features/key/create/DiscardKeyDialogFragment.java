/*
 * Confirms leaving the key screen. Cancel only dismisses, while OK calls the registered
 * OnKeyDiscardedListener and leaves closing the screen to it; SaveKeyRemakeActivity, for one,
 * responds by going back.
 */
package it.pritavik.silcamykeys.features.key.create;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import it.pritavik.silcamykeys.R;

/**
 * Provides a dialog for warning the user that the data of the key
 * will be lost after exiting.
 */
public class DiscardKeyDialogFragment extends DialogFragment {

    private static final String EXTRA_KEY = "EXTRA_KEY";
    public static final String TAG = DiscardKeyDialogFragment.class.getSimpleName();
    /**
     * Set through setKeyDiscardedListener after newInstance; while it is null, tapping OK does
     * nothing.
     */
    private OnKeyDiscardedListener mKeyDiscardedListener;

    /**
     * Tells the listener that the key has been discarded.
     */
    private void discardKey() {
        if (mKeyDiscardedListener != null) {
            mKeyDiscardedListener.onKeyDiscarded();
        }
    }

    public static DiscardKeyDialogFragment newInstance() {
        DiscardKeyDialogFragment fragment = new DiscardKeyDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.msg_attention);
        builder.setMessage(R.string.msg_cancel_take_photo);
        // This empty handler exists only so the builder creates the OK button; its click listener
        // is replaced once the dialog is shown, which also stops the automatic dismiss.
        builder.setPositiveButton(R.string.action_ok, (dialog, which) -> {});
        builder.setNegativeButton(R.string.action_cancel, (dialog, which) -> dialog.dismiss());

        final AlertDialog dialog = builder.create();
        // Touching outside the dialog does not close it.
        dialog.setCanceledOnTouchOutside(false);
        // The positive button discards the key without closing the dialog automatically
        dialog.setOnShowListener(d -> dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setOnClickListener(view -> discardKey()));

        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The listener is not kept in the arguments, so a dialog the system recreates has none.
     */
    public void setKeyDiscardedListener(OnKeyDiscardedListener listener) {
        mKeyDiscardedListener = listener;
    }

    public interface OnKeyDiscardedListener {

        void onKeyDiscarded();
    }
}
