/*
 * Asks for a friend through the base AddFriendDialogFragment. Once the base reports the friend
 * found, it copies the keychain's share map under keychains/<friendId>/<keychainId>. The arguments
 * set by newInstance are read back in restoreArguments, and if any of the three is absent, the
 * fragment stops showing as a dialog.
 */
package it.pritavik.silcamykeys.features.share;

import android.os.Bundle;
import android.widget.Toast;

import com.google.firebase.database.FirebaseDatabase;

import it.pritavik.silcamykeys.R;
import it.pritavik.silcamykeys.terms.Property;

/**
 * DialogFragment to share a keychain with another user: the keychain form of
 * ShareKeyDialogFragment.
 */
@Deprecated
public class ShareKeychainDialogFragment extends AddFriendDialogFragment {

    private String keychainId;
    private Property keychain;

    public static ShareKeychainDialogFragment newInstance(String uid, String keychainId, Property keychain) {
        ShareKeychainDialogFragment dialog = new ShareKeychainDialogFragment();
        Bundle bundle = new Bundle();
        // EXTRA_USER_ID is only checked for presence in restoreArguments; the keychain id and the
        // keychain are what the write needs.
        bundle.putString("EXTRA_USER_ID", uid);
        bundle.putString("EXTRA_ID", keychainId);
        bundle.putParcelable("EXTRA_KEYCHAIN", keychain);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected void restoreArguments(Bundle savedInstanceState) {
        if(savedInstanceState.containsKey("EXTRA_KEYCHAIN") && savedInstanceState.containsKey("EXTRA_USER_ID") && savedInstanceState.containsKey("EXTRA_ID")) {
            keychainId = savedInstanceState.getString("EXTRA_ID");
            keychain = savedInstanceState.getParcelable("EXTRA_KEYCHAIN");
        } else {
            setShowsDialog(false);
        }
    }

    @Override
    protected void onUserFound(String friendId, String friendMail) {
        // updateChildren merges the share map into the friend's copy of the keychain and leaves
        // its other fields alone.
        FirebaseDatabase
                .getInstance()
                .getReference()
                .child("keychains")
                .child(friendId)
                .child(keychainId)
                .updateChildren(keychain.toShareMap(), (error, ref) -> {
                    // On failure the dialog stays open and shows the database message; only
                    // success dismisses it.
                    if (error != null) {
                        Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), "Keychain shared", Toast.LENGTH_LONG).show();
                        dismiss();
                    }
                });
    }

    @Override
    protected int getTitleRes() {
        return R.string.keychain_share_message;
    }
}
