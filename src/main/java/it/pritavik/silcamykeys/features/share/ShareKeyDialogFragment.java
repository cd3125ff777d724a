package it.pritavik.silcamykeys.features.share;

import android.os.Bundle;
import android.widget.Toast;

import com.google.firebase.database.FirebaseDatabase;

import it.pritavik.silcamykeys.R;
import it.pritavik.silcamykeys.features.key.Key;
import it.pritavik.silcamykeys.features.training.TrainingNotifications;
import it.pritavik.silcamykeys.features.training.TrainingJobService;

/**
 * DialogFragment to share keys between a user and another one
 * <p>
 * Usage: <code>
 * ShareKeyDialogFragment dlg = ShareKeyDialogFragment.newInstance(uid, keyId, key);
 * dlg.show(getSupportFragmentManager(), TAG);
 * </code>
 */
@Deprecated
public class ShareKeyDialogFragment extends AddFriendDialogFragment {

    /**
     * Set only in restoreArguments; onUserFound relies on both being present.
     */
    private String keyId;
    private Key key;

    /**
     * Static factory method to retrieve a new dialog with the passed attributes.
     *
     * @param uid   id of user
     * @param keyId id of the key to share
     * @param key   Key object to be shared
     */
    public static ShareKeyDialogFragment newInstance(String uid, String keyId, Key key) {
        // The bundle keys here must match the ones restoreArguments checks, or the dialog will not
        // show.
        ShareKeyDialogFragment dialog = new ShareKeyDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_USER_ID", uid);
        bundle.putString("EXTRA_ID", keyId);
        bundle.putParcelable("EXTRA_KEY", key);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected void restoreArguments(Bundle savedInstanceState) {
        // All three extras are required; if any is missing the fragment will not show as a dialog
        // and the key fields stay null.
        if(savedInstanceState.containsKey("EXTRA_KEY") && savedInstanceState.containsKey("EXTRA_USER_ID") && savedInstanceState.containsKey("EXTRA_ID")) {
            savedInstanceState.getString("EXTRA_USER_ID");
            keyId = savedInstanceState.getString("EXTRA_ID");
            key = savedInstanceState.getParcelable("EXTRA_KEY");
            // The ownership is set before toShareMap runs in onUserFound, so the friend's copy is
            // marked "shared_partial".
            key.setOwnership("shared_partial");
        } else {
            setShowsDialog(false);
        }
    }

    /**
     * Share the key with the other person
     *
     * @param friendId   id of the found user
     * @param friendMail email of the found user
     */
    @Override
    protected void onUserFound(String friendId, String friendMail) {
        FirebaseDatabase
                .getInstance()
                .getReference()
                .child("keys")
                .child(friendId)
                .child(keyId)
                .updateChildren(key.toShareMap(), (error, ref) -> {
                    // A non-null error is treated as failure, and its message is shown; the dialog
                    // stays open so the user can retry.
                    if (error != null) {
                        Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), "Key shared", Toast.LENGTH_LONG).show();
                        // Training is scheduled for the friend only after the write succeeds, and
                        // the dialog is dismissed last.
                        TrainingNotifications.scheduleUserTraining(getContext(), TrainingJobService.getSharedKeyBundle(friendId, key.getOwnerId(),keyId),friendId);
                        dismiss();
                    }
                });
    }

    @Override
    protected int getTitleRes() {
        return R.string.key_share_message;
    }
}
