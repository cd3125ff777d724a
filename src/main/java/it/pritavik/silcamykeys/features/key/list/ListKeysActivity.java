/*
 * Ties one keychain's screen to the database once the signed-in user's key arrives in
 * onUserDataInit. A persistent listener keeps the header text current, and a keys adapter filtered
 * by keychain_id fills the list. The adapter is stopped before it is replaced and again in
 * onDestroy, so at most one listens at a time. The click handlers only start other screens, each
 * given the keychain id from the intent.
 */
package it.pritavik.silcamykeys.features.key.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import it.pritavik.silcamykeys.R;
import it.pritavik.silcamykeys.database.DatabaseReferences;
import it.pritavik.silcamykeys.features.key.detail.KeyDetailDialogFragment;
import it.pritavik.silcamykeys.features.keychain.edit.EditKeychainActivityRemake;
import it.pritavik.silcamykeys.features.share.ShareActivity;
import it.pritavik.silcamykeys.terms.Property;
import it.pritavik.silcamykeys.ui.BaseAuthActivity;

/**
 * Older keys list of a keychain, replaced by ListKeysActivityRemake; only its binding
 * (ListKeysActivity_ViewBinding) was left. It holds the bound views and the three click actions,
 * each doing what the Remake does for it (sharing, which the Remake lacks, opens ShareActivity as
 * the keychain screens do); add opens the Remake, whose add applies the free-key limit and the
 * purchase. The keychain id is the Remake's EXTRA_KEYCHAIN extra. Once the user
 * is known it shows the keychain's name and address and its keys (the Remake's list adapter; a
 * tap opens the key detail).
 */
public class ListKeysActivity extends BaseAuthActivity {

    /**
     * Read back by getKeychainId on every use instead of being cached in a field.
     */
    private static final String EXTRA_KEYCHAIN = "EXTRA_KEYCHAIN";

    @BindView(R.id.text_name)
    AppCompatTextView mTextName;
    @BindView(R.id.text_address)
    AppCompatTextView mTextAddress;
    @BindView(R.id.button_edit)
    AppCompatImageButton mButtonEdit;
    @BindView(R.id.button_share)
    AppCompatImageButton mButtonShare;
    @BindView(R.id.fab_add)
    FloatingActionButton mFabAdd;
    @BindView(R.id.recycler_keys)
    RecyclerView mRecyclerKeys;

    private KeychainKeysAdapterRemake mKeysAdapter;

    public static Intent getStartIntent(Context context, String keychainId) {
        Intent intent = new Intent(context, ListKeysActivity.class);
        intent.putExtra(EXTRA_KEYCHAIN, keychainId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout supplies the toolbar found on the next line, so it has to be set first.
        setContentView(R.layout.activity_list_keys);
        setSupportActionBar(findViewById(R.id.toolbar));
        // Not null here, since setSupportActionBar has just installed the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onUserDataInit(String dbUserKey) {
        super.onUserDataInit(dbUserKey);
        // addValueEventListener stays attached and fires on every change to the keychain, so an
        // edit made elsewhere updates the header while this screen is open.
        DatabaseReferences.getKeychainRef(dbUserKey).child(getKeychainId())
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        Property keychain = snapshot.getValue(Property.class);
                        // A missing keychain gives null, and the old text is kept.
                        if (keychain != null) {
                            mTextName.setText(keychain.getName());
                            mTextAddress.setText(keychain.getAddress());
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
        // If onUserDataInit runs again, the old adapter stops listening before the new one
        // replaces it, so two queries never feed the list.
        if (mKeysAdapter != null) {
            mKeysAdapter.stopListening();
        }
        // orderByChild with equalTo keeps only the user's keys whose keychain_id equals this
        // keychain id; for example, extra "k1" keeps keys with keychain_id "k1". The tap lambda
        // captures dbUserKey for the detail dialog.
        mKeysAdapter = new KeychainKeysAdapterRemake(DatabaseReferences.getKeysRef().child(dbUserKey)
                .orderByChild("keychain_id").equalTo(getKeychainId()), this,
                (keyId, key) -> KeyDetailDialogFragment.newInstance(keyId, key, dbUserKey)
                        .show(getSupportFragmentManager(), KeyDetailDialogFragment.TAG));
        mRecyclerKeys.setAdapter(mKeysAdapter);
        // Rows appear only after this call, because FirebaseUI fetches nothing before
        // startListening.
        mKeysAdapter.startListening();
    }

    @Override
    protected void onDestroy() {
        // Null when the user data never arrived, so there is nothing to stop.
        if (mKeysAdapter != null) {
            mKeysAdapter.stopListening();
        }
        super.onDestroy();
    }

    private String getKeychainId() {
        return getIntent().getStringExtra(EXTRA_KEYCHAIN);
    }

    @OnClick(R.id.button_edit)
    void editKeychain() {
        startActivity(EditKeychainActivityRemake.getStartIntent(this, getKeychainId()));
    }

    @OnClick(R.id.button_share)
    void showShareKeychainDialog() {
        // This is a single read: the keychain is fetched once per tap and nothing stays attached.
        // It uses getDbUserKey, so it relies on the user data having arrived before the tap.
        DatabaseReferences.getKeychainRef(getDbUserKey()).child(getKeychainId())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        Property keychain = snapshot.getValue(Property.class);
                        if (keychain != null) {
                            // snapshot.getKey() is the keychain id, the last path segment of the
                            // node that was read.
                            startActivity(ShareActivity.createIntent(ListKeysActivity.this, snapshot.getKey(), keychain));
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    @OnClick(R.id.fab_add)
    void addKey() {
        // The Remake gets the same keychain id, and this screen stays beneath it.
        startActivity(ListKeysActivityRemake.getStartIntent(this, getKeychainId()));
    }
}
