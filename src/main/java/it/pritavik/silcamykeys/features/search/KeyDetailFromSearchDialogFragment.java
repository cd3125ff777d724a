/*
 * Shows one key found by search in a dialog and lets the user rename or delete it. A factory packs
 * the key id, user key and keychain name into the arguments. onCreateDialog reads them back, binds
 * the layout and attaches a live database listener to that key, which fills in the name and
 * picture each time the node changes. The loaded key gates the menu, whose actions write straight
 * to the same node. onDestroyView detaches the listener.
 */
package it.pritavik.silcamykeys.features.search;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.request.RequestOptions;

import it.pritavik.silcamykeys.App;
import it.pritavik.silcamykeys.GlideHelper;
import it.pritavik.silcamykeys.R;
import it.pritavik.silcamykeys.features.key.Key;
import it.pritavik.silcamykeys.features.key.detail.BottomSheetMenuFragment;

public class KeyDetailFromSearchDialogFragment extends DialogFragment {

    /**
     * Argument keys: newInstance writes these three, and onCreateDialog reads them back from the
     * arguments or from the saved state.
     */
    private static final String EXTRA_KEY_ID = "EXTRA_KEY_ID";
    private static final String EXTRA_DB_USER_KEY ="EXTRA_DB_USER_KEY" ;
    private static final String EXTRA_KEYCHAIN_NAME = "EXTRA_KEYCHAIN_NAME";

    // bind views
    @BindView(R.id.image_key)
    AppCompatImageView mImageKey;
    @BindView(R.id.text_name)
    AppCompatTextView mTextKeyName;
    @BindView(R.id.text_keychain_name)
    AppCompatTextView mTextKeychainName;

    /**
     * keyId and dbUserKey together name the node keys/dbUserKey/keyId. populateFields listens on
     * it, onDestroyView detaches from it and the menu actions write to it.
     */
    private String keyId;
    private String dbUserKey;
    private String keychainName;

    /**
     * Loads the current key's thumbnail into the image, so it runs only after onDataChange has set
     * key. The placeholder shows while loading and on failure, and thumbnail(0.4f) first shows a
     * copy at 40% of full size. Nothing loads once the fragment has no activity.
     */
    private void loadPicture() {
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .centerCrop()
                .dontAnimate();

        if (getActivity() != null) {
            GlideHelper.with(getActivity())
                    .load(key.getThumbnail())
                    .apply(options)
                    .thumbnail(0.4f)
                    .into(mImageKey);
        }
    }

    /**
     * Shows the keychain name at once from the arguments, then attaches a live listener to the key
     * node. Each change re-reads the Key, reloads the picture and sets the name. A null value, as
     * after the node is deleted, leaves the views as they were. The views must be bound and keyId
     * and dbUserKey set before this runs.
     */
    private void populateFields() {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference();

        mTextKeychainName.setText(keychainName);

        // Kept in keyListener so that onDestroyView can remove this same listener.
        ref.child("keys").child(dbUserKey).child(keyId).addValueEventListener(keyListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                key = dataSnapshot.getValue(Key.class);
                if (key != null) {
                    loadPicture();
                    mTextKeyName.setText(key.getName());
                }
            }

            // A cancelled read changes nothing on screen.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Wired to the close button by the generated binding.
     */
    @OnClick(R.id.btn_close)
    public void closeDialog() {
        getDialog().dismiss();
    }

    /**
     * Arguments win over saved state, and each source counts only when it holds a key id. With
     * neither, the fragment stops showing as a dialog. Binding must come before populateFields,
     * because populateFields writes to the bound keychain-name view straight away.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Bundle args = getArguments();
        if(args != null && args.containsKey(EXTRA_KEY_ID)) {
            keyId = args.getString(EXTRA_KEY_ID);
            dbUserKey = args.getString(EXTRA_DB_USER_KEY);
            keychainName = args.getString(EXTRA_KEYCHAIN_NAME);
        } else if(savedInstanceState != null && savedInstanceState.containsKey(EXTRA_KEY_ID)) {
            keyId = savedInstanceState.getString(EXTRA_KEY_ID);
            dbUserKey = savedInstanceState.getString(EXTRA_DB_USER_KEY);
            keychainName = savedInstanceState.getString(EXTRA_KEYCHAIN_NAME);
        } else {
            setShowsDialog(false);
        }
        // Inflated without a parent, since the AlertDialog hosts this view.
        View root = getActivity().getLayoutInflater().inflate(R.layout.dialog_key_detail, null, false);
        // bind views
        ButterKnife.bind(this, root);

        // alert dialog builder
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // add custom layout
        builder.setView(root);
        // create alert dialog
        AlertDialog dialog = builder.create();

        populateFields();
        return dialog;
    }

    /**
     * Called by the search adapter when a key is clicked. The dialog reads its key id, user key
     * and keychain name from these arguments.
     */
    public static KeyDetailFromSearchDialogFragment newInstance(String keyId, String dbUserKey, String keychainName) {

        KeyDetailFromSearchDialogFragment fragment = new KeyDetailFromSearchDialogFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_KEY_ID, keyId);
        args.putString(EXTRA_DB_USER_KEY, dbUserKey);
        args.putString(EXTRA_KEYCHAIN_NAME, keychainName);

        fragment.setArguments(args);
        return  fragment;
    }


    /**
     * The dialog ends here, and so does the key's live listener that populateFields added.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Rebuilds the same keys/dbUserKey/keyId path, because a listener is removed from the
        // location it was added at.
        if (keyListener != null) FirebaseDatabase.getInstance().getReference().child("keys").child(dbUserKey).child(keyId).removeEventListener(keyListener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onResume() {
        // Reports the screen each time the dialog resumes, not only when it is first shown.
        super.onResume();
        // track screen
        App.getInstance().trackScreen(getActivity(), "Key detail");

    }

    @OnClick(R.id.img_menu)
    public void openMenu() {
        // Until the key has loaded (or when its node is missing) there is nothing to rename or delete.
        if (key == null) return;

        // Both actions read key, which was checked above, and both write under
        // keys/dbUserKey/keyId.
        BottomSheetMenuFragment bottomSheetFragment = BottomSheetMenuFragment.newInstance(new BottomSheetMenuFragment.MenuActionListener() {
            @Override
            public void deleteKey() {
                Log.d("CALLBACK", "DELETE");
                MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
                builder.title(key.getName());
                builder.content("Are you sure to delete this key?");
                builder.positiveText("Delete");
                builder.negativeText("Cancel");
                builder.onNegative((dialog, which) -> {
                    dialog.dismiss();
                    App.getInstance().trackEvent(getActivity(), "Delete_key", "action", "cancel");

                });
                // Removing the node fires the live listener with no value, which onDataChange
                // skips, and then the dialog closes.
                builder.onPositive((dialog, which) -> {
                    App.getInstance().trackEvent(getActivity(), "Delete_key", "action", "confirm");

                    FirebaseDatabase.getInstance().getReference().child("keys").child(dbUserKey).child(keyId).removeValue();
                    // Keeps the counters in step with the removed key: one key fewer, one more
                    // deletion and one fewer started.
                    App.getInstance().getSession().numKeys--;
                    App.getInstance().getSession().numKeysDeleted++;
                    App.getInstance().startedCount--;
                    getDialog().dismiss();
                });
                builder.show();
            }

            @Override
            public void renameKey() {
                Log.d("CALLBACK", "RENAME");

                MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
                builder.title("Inserisci il nuovo nome della chiave");
                builder.inputType(InputType.TYPE_CLASS_TEXT);
                // The field is prefilled with the current name. Only non-empty input is written,
                // and the live listener then shows the new name.
                builder.input("nome chiave", key.getName(), (dialog, input) -> {
                    if (input.length() > 0) {

                        FirebaseDatabase.getInstance().getReference().child("keys").child(dbUserKey).child(keyId).child("name")
                                .setValue(input.toString());
                        App.getInstance().trackEvent(getActivity(), "Rename_key", "result", "success");
                        dialog.dismiss();

                    }
                });
                builder.negativeText("Annulla");
                builder.onNegative((dialog, which) -> dialog.dismiss());
                builder.show();

            }
        });
        bottomSheetFragment.show(getActivity().getSupportFragmentManager(), bottomSheetFragment.getTag());
    }

    /**
     * The last key read by the listener. It is null until the first read and whenever the node is
     * missing, which openMenu checks.
     */
    Key key;
    /**
     * The key's live listener, removed in onDestroyView.
     */
    private ValueEventListener keyListener;

    /**
     * Fragment tag the search adapter uses when it shows this dialog.
     */
    public static final String TAG = KeyDetailFromSearchDialogFragment.class.getSimpleName();
}
