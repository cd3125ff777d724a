/*
 * Dialog that shows one key: its picture, its name and the name of its keychain, all read live
 * from the Realtime Database under keys/<user>/<keyId> and keychains/<user>/<keychainId>.
 * onCreateDialog takes the key id, the parcelled Key and the user key from the arguments, binds
 * the views, and then adds the two listeners that onDestroyView removes. The menu icon opens a
 * BottomSheetMenuFragment. Its rename and delete actions work on the latest key read by the key
 * listener: rename writes a new name and delete removes the key node and adjusts counters in the
 * app session.
 */
package it.pritavik.silcamykeys.features.key.detail;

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

import com.bumptech.glide.request.RequestOptions;
import com.afollestad.materialdialogs.MaterialDialog;

import it.pritavik.silcamykeys.App;
import it.pritavik.silcamykeys.GlideHelper;
import it.pritavik.silcamykeys.R;
import it.pritavik.silcamykeys.features.key.Key;
import it.pritavik.silcamykeys.terms.Property;

public class KeyDetailDialogFragment extends DialogFragment {
    public static final String TAG = KeyDetailDialogFragment.class.getSimpleName();
    /**
     * Argument keys; newInstance writes them and onCreateDialog reads them back.
     */
    private static final String EXTRA_KEY_ID = "EXTRA_KEY_ID";
    private static final String EXTRA_KEY = "EXTRA_KEY";
    private static final String EXTRA_DB_USER_KEY = "EXTRA_DB_USER_KEY";

    /**
     * The fields below are bound in onCreateDialog and cleared by the generated binding's unbind.
     */
    @BindView(R.id.image_key)
    AppCompatImageView mImageKey;
    @BindView(R.id.text_name)
    AppCompatTextView mTextKeyName;
    @BindView(R.id.text_keychain_name)
    AppCompatTextView mTextKeychainName;
    @BindView(R.id.img_menu)
    AppCompatImageView mImgMenu;

    @OnClick(R.id.btn_close)
    public void closeDialog( ){
        getDialog().dismiss();
    }

    private String mDbUserKey;
    private String mKeyId;
    /**
     * mKey comes from the arguments and is used only for its keychain id; key is the latest value
     * read by the key listener, and it feeds the picture, the name and both menu actions.
     */
    private Key mKey;
    Key key;
    /**
     * The two live listeners of populateFields, kept so onDestroyView can remove them.
     */
    private ValueEventListener mKeychainListener;
    private ValueEventListener mKeyListener;

    /**
     * The placeholder shows while the image loads and if it fails; thumbnail(0.4f) first shows a
     * copy at 40% of full size. It is only called from the key listener, after key is set and
     * found non-null.
     */
    private void loadPicture(){
        RequestOptions options;
        options = new RequestOptions()
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .centerCrop()
                .dontAnimate();

        // Skipped while the fragment has no activity, since Glide is started from it here.
        if(getActivity()!=null)
            GlideHelper.with(getActivity()).
                    load(key.getThumbnail())
                    .apply( options )
                    .thumbnail(0.4f)
                    .into( mImageKey );
    }

    /**
     * The key id is passed apart from the Key because every database path here is built from it.
     */
    public static KeyDetailDialogFragment newInstance(String keyId, Key key, String dbUserKey) {

        KeyDetailDialogFragment keyDetailDialogFragment = new KeyDetailDialogFragment();

        Bundle args = new Bundle();
        args.putString(EXTRA_KEY_ID, keyId);
        args.putParcelable(EXTRA_KEY, key);
        args.putString(EXTRA_DB_USER_KEY, dbUserKey);
        keyDetailDialogFragment.setArguments(args);
        return keyDetailDialogFragment ;

    }
    /**
     * Needs mDbUserKey, mKeyId and mKey set first. Each listener fires once with the current data
     * and again on every change until it is removed, and a cancelled read is ignored.
     */
    private void populateFields(){
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
        mKeychainListener = databaseReference.child("keychains")
                .child(mDbUserKey)
                .child(mKey.getKeychainId())
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        Property keychain = dataSnapshot.getValue(Property.class);
                        // A missing keychain node gives null, and the name shown is left
                        // unchanged.
                        if (keychain != null) {
                            mTextKeychainName.setText(keychain.getName());
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
        mKeyListener = databaseReference.child("keys")
                .child(mDbUserKey)
                .child(mKeyId)
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // A removed key node gives null, for example after a delete; the view
                        // keeps the last values shown and the menu actions then return early.
                        key = dataSnapshot.getValue(Key.class);
                        if(key!=null){
                            loadPicture();
                            mTextKeyName.setText(key.getName());
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Bundle args = getArguments();

        // Arguments win over savedInstanceState, which is only a fallback; if neither holds the
        // key and its id, the fragment is set not to show as a dialog.
        if (args != null && args.containsKey(EXTRA_KEY) && args.containsKey(EXTRA_KEY_ID)) {
            mKeyId = args.getString(EXTRA_KEY_ID);
            mKey = args.getParcelable(EXTRA_KEY);
            mDbUserKey = args.getString(EXTRA_DB_USER_KEY);
        } else if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_KEY) && savedInstanceState.containsKey(EXTRA_KEY_ID)) {
            mKeyId = savedInstanceState.getString(EXTRA_KEY_ID);
            mKey = savedInstanceState.getParcelable(EXTRA_KEY);
            mDbUserKey = savedInstanceState.getString(EXTRA_DB_USER_KEY);
        } else {
            setShowsDialog(false);
        }

        // The root is null because the AlertDialog supplies the parent once setView is called.
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.dialog_key_detail, null, false);

        ButterKnife.bind(this, contentView);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(contentView);

        AlertDialog dialog = builder.create();

        // Must come after binding, because the listeners' callbacks write into the bound views.
        populateFields();

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recorded on every resume, so returning to the dialog counts as another view.
        App.getInstance().trackScreen( getActivity(), "Key detail"  );
    }

    /**
     * The dialog made by onCreateDialog ends here, and so do the listeners it added.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
        // Each listener is removed from the same path it was added to in populateFields; a null
        // field means that listener was never added.
        if (mKeychainListener != null) databaseReference.child("keychains").child(mDbUserKey).child(mKey.getKeychainId()).removeEventListener(mKeychainListener);
        if (mKeyListener != null) databaseReference.child("keys").child(mDbUserKey).child(mKeyId).removeEventListener(mKeyListener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @OnClick(R.id.img_menu)
    public void openMenu(){
        // The listener is an anonymous inner class, so its actions reach this fragment's fields
        // and its dialog.
        BottomSheetMenuFragment bottomSheetDialog = BottomSheetMenuFragment.newInstance(new BottomSheetMenuFragment.MenuActionListener() {
            @Override
            public void renameKey() {
                Log.d("CALLBACK","RENAME");
                // Not read yet, or removed meanwhile: there is no key to rename.
                if (key == null) return;

                MaterialDialog.Builder builder = new MaterialDialog.Builder( getActivity() );

                builder.title( R.string.label_insert_new_key_name );
                builder.inputType( InputType.TYPE_CLASS_TEXT );
                builder.input(
                        getActivity().getString(R.string.key_name_hint),
                        key.getName(),
                        (dialog, input) -> {
                            // An empty name writes nothing.
                            if( input.length() > 0){
                                DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
                                // Only the name child is written and the other fields stay as they
                                // are; the key listener then shows the new name.
                                databaseReference
                                        .child("keys")
                                        .child(mDbUserKey)
                                        .child(mKeyId)
                                        .child("name")
                                        .setValue(input.toString());

                                App.getInstance().trackEvent( getActivity(), "Rename_key", "result", "success"  );

                                dialog.dismiss();
                            }
                        }
                );
                builder.negativeText("Annulla");
                builder.onNegative( (dialog, which) -> {
                    dialog.dismiss();

                });


                builder.show();




            }
            @Override
            public void deleteKey() {
                Log.d("CALLBACK","DELETE");
                // Not read yet, or removed meanwhile: there is no key to delete.
                if (key == null) return;

                MaterialDialog.Builder builder = new MaterialDialog.Builder( getActivity() );

                builder.title( key.getName() );
                builder.content( R.string.msg_delete_key );
                builder.positiveText( R.string.action_delete );
                builder.negativeText( R.string.action_cancel );

                builder.onNegative( (dialog, which) -> {
                    dialog.dismiss();

                    App.getInstance().trackEvent( getActivity(), "Delete_key", "action", "cancel"  );

                });

                builder.onPositive( (dialog, which) -> {
                    DatabaseReference reference = FirebaseDatabase.getInstance().getReference();
                    // Removing the node makes the key listener receive null, so key becomes null.
                    reference.child("keys")
                            .child(mDbUserKey)
                            .child(mKeyId)
                            .removeValue();
                    // The session counters change at once, without waiting for the database write
                    // to finish.
                    App.getInstance().getSession().numKeys --;
                    App.getInstance().getSession().numKeysDeleted ++;
                    App.getInstance().startedCount --;

                    // getDialog belongs to this detail fragment, so confirming closes the key
                    // detail dialog itself.
                    getDialog().dismiss();

                    App.getInstance().trackEvent( getActivity(), "Delete_key", "action", "confirm"  );

                });

                builder.show();
            }
        });
        // Shown with the activity's fragment manager, so the sheet is not a child of this
        // fragment; getTag is null here because the sheet has not been added yet.
        bottomSheetDialog.show(getActivity().getSupportFragmentManager(), bottomSheetDialog.getTag());
    }
}
