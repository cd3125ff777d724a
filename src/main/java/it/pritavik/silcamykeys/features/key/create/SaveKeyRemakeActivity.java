/*
 * Lets the user name a newly photographed key and choose its keychain. Opened with a non-empty
 * keychain id, it hides the keychain choices and shows a save action that passes the name and that
 * id to ListKeysActivityRemake. Otherwise it offers the last-used keychain saved in preferences, a
 * new keychain or the keychain list, and each takes the typed name along. The thumbnail is found
 * through the PREF_ID_NEW_KEYS preference, and the Up button asks for confirmation through
 * DiscardKeyDialogFragment, whose callback closes the screen.
 */
package it.pritavik.silcamykeys.features.key.create;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.request.RequestOptions;

import it.pritavik.silcamykeys.App;
import it.pritavik.silcamykeys.GlideHelper;
import it.pritavik.silcamykeys.R;
import it.pritavik.silcamykeys.features.key.KeyPictureStorage;
import it.pritavik.silcamykeys.features.key.list.ListKeysActivityRemake;
import it.pritavik.silcamykeys.features.keychain.create.CreateKeychainActivityRemake;
import it.pritavik.silcamykeys.features.keychain.list.ListKeychainsActivityRemake;
import it.pritavik.silcamykeys.ui.BaseAuthActivity;

import java.io.File;

/**
 * This is the class which gives an interface for naming keys
 */
public class SaveKeyRemakeActivity extends BaseAuthActivity implements DiscardKeyDialogFragment
        .OnKeyDiscardedListener {

    @BindView(R.id.img_key)
    ImageView mImgKey;
    @BindView(R.id.et_name_key)
    EditText mEditNameKey;
    @BindView(R.id.txt_name_keychain)
    TextView mTxtNameLastKeychainFromKeychain;
    @BindView(R.id.ly_choose_keychain)
    LinearLayout mLyChooseKeychain;
    @BindView(R.id.txt_create_keychain)
    TextView mTxtCreateKeychain;
    @BindView(R.id.txt_last_keychain)
    TextView mTxtLastKeychainFromHome;
    @BindView(R.id.txt_choose_keychain)
    TextView mTxtChooseKeychain;
    @BindView(R.id.divisor_last_keychain)
    View mDivisorLastKeychain;
    private static final String EXTRA_KEYCHAIN_ID = "EXTRA_KEYCHAIN_ID";
    String mKeyChainId;
    /**
     * True only when the intent carried a non-empty keychain id. It picks the layout in showData
     * and the save action in onCreateOptionsMenu.
     */
    private boolean mFromKeychainChoose = false;
    private Menu mActivityMenu;
    private android.content.Context mContext;

    /**
     * Check if whit intent come a extra for the keychain id
     */
    private void checkBundle(Bundle args) {
        // An empty id leaves mFromKeychainChoose false, so the screen acts as if no keychain were
        // given, while mKeyChainId still holds the empty string.
        if (args != null && args.containsKey(EXTRA_KEYCHAIN_ID)) {
            mKeyChainId = args.getString(EXTRA_KEYCHAIN_ID);
            if (!mKeyChainId.isEmpty()) {
                mFromKeychainChoose = true;
            }
        }
    }


    public static Intent getStartIntent(Context context, String keyChainId) {
        Intent intent = new Intent(context, SaveKeyRemakeActivity.class);
        // An empty keyChainId opens the screen with the keychain choices instead of the save
        // action.
        intent.putExtra(EXTRA_KEYCHAIN_ID, keyChainId);
        return intent;
    }

    /**
     * show data into views
     */
    private void showData() {
        // With no keychain given, the choice layout is shown and the preset keychain's name is
        // hidden.
        if (!mFromKeychainChoose) {

            mLyChooseKeychain.setVisibility(View.VISIBLE);
            mTxtNameLastKeychainFromKeychain.setVisibility(View.GONE);
            String nameKeychain = App.getPreferences().getString("PREF_NAME_LAST_KEYCHAIN", "");

            // With no last keychain name saved, its shortcut and divider are hidden. Otherwise the
            // shortcut shows that name, and a tap on it sends the key to the id stored in
            // PREF_ID_LAST_KEYCHAIN.
            if (nameKeychain.isEmpty()) {

                mTxtLastKeychainFromHome.setVisibility(View.GONE);
                mDivisorLastKeychain.setVisibility(View.GONE);

            } else {

                mTxtLastKeychainFromHome.setText(App.getPreferences().getString("PREF_NAME_LAST_KEYCHAIN", ""));
            }
        } else {

            mLyChooseKeychain.setVisibility(View.GONE);
        }

        // The thumbnail comes from the key id stored under PREF_ID_NEW_KEYS, not from an intent
        // extra.
        File keyImage = KeyPictureStorage.getInstance().getKeyThumbnailRemake(mContext, App.getPreferences().getString("PREF_ID_NEW_KEYS", ""));

        // Memory and disk caching are both off, so the thumbnail is read from its file each time
        // the screen shows it.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .dontAnimate();
        GlideHelper
                .with(this)
                .load(keyImage)
                .apply(requestOptions)
                .thumbnail(0.4f)
                .into(mImgKey);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save_key, menu);
        mActivityMenu = menu;
        // The save action is made visible only for a preset keychain; its default visibility comes
        // from the menu resource.
        if (mFromKeychainChoose) {
            menu.findItem(R.id.action_save).setVisible(true);
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key_information);
        // Binding needs the content view set first. checkBundle must run before showData, which
        // reads mFromKeychainChoose.
        ButterKnife.bind(this);
        mContext = this;
        Intent intent = getIntent();
        checkBundle(intent.getExtras());
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.title_add_key_activity);
        }
        showData();
    }

    @Override
    public void onKeyDiscarded() {
        // Closes the screen through the inherited back handling once the user confirms in
        // DiscardKeyDialogFragment.
        super.onBackPressed();
    }

    /**
     * add the named key to the last used keychain
     */
    @OnClick(R.id.txt_last_keychain)
    public void addToLastKeyChain() {
        // An empty name only shows a toast. The same check guards each route that passes the name
        // on.
        if (mEditNameKey.getText().toString().isEmpty()) {
            showToastForInsertKeyName();
        } else {

            // Unlike the save menu action, this does not finish the screen, so going back returns
            // here.
            startActivity(ListKeysActivityRemake.getStartIntent(mContext, App.getPreferences().getString("PREF_ID_LAST_KEYCHAIN", ""),
                    mEditNameKey.getText().toString()));
        }
    }

    /**
     * open the keychain creation screen for the named key
     */
    @OnClick(R.id.txt_create_keychain)
    public void addToNewKeychain() {
        if (mEditNameKey.getText().toString().isEmpty()) {
            showToastForInsertKeyName();
        } else {

            startActivity(CreateKeychainActivityRemake.getStartIntent(mContext, mEditNameKey.getText().toString()));
        }
    }

    /**
     * open the keychain list to choose one for the named key
     */
    @OnClick(R.id.txt_choose_keychain)
    public void goToListKeychains() {
        if (mEditNameKey.getText().toString().isEmpty()) {
            showToastForInsertKeyName();
        } else {

            startActivity(ListKeychainsActivityRemake.getStartIntent(mContext, mEditNameKey.getText().toString()));

        }
    }

    private void showToastForInsertKeyName() {
        Toast.makeText(mContext, R.string.msg_miss_name_key, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up shows the discard confirmation instead of navigating, and returning true
                // stops the default Up handling.
                DiscardKeyDialogFragment discardKeyDialogFragment = DiscardKeyDialogFragment.newInstance();
                discardKeyDialogFragment.setKeyDiscardedListener(this);
                discardKeyDialogFragment.show(getSupportFragmentManager(), DiscardKeyDialogFragment.TAG);
                return true;
            case R.id.action_save:

                if (mEditNameKey.getText().toString().isEmpty()) {
                    showToastForInsertKeyName();
                } else {

                    // Passes the preset keychain id with the name, then finishes so that going
                    // back from the key list skips this screen.
                    startActivity(ListKeysActivityRemake.getStartIntent(this, mKeyChainId,
                            mEditNameKey.getText().toString()));
                    finish();
                }

                return true;
            default:
                break;
        }
        // Returning false reports any other item as unhandled.
        return false;
    }
}
