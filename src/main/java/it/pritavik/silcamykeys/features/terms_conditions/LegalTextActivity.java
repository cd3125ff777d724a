/*
 * Loads one document node once, shows its text in a WebView in the device language, and enables
 * Accept only after that. This means the stored version is always the one displayed when Accept
 * runs. Subclasses choose the node, the two preference keys and the App flag, while the base class
 * owns loading, the language fallback and the result. Both Accept and Reject finish with a result
 * for the caller.
 */
package it.pritavik.silcamykeys.features.terms_conditions;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import it.pritavik.silcamykeys.App;
import it.pritavik.silcamykeys.R;
import it.pritavik.silcamykeys.terms.TermsAndConditions;

import java.util.Locale;

/**
 * Shows the current text of a versioned document from the database (terms and conditions or
 * privacy policy, both shaped as terms/TermsAndConditions) and asks to accept it.
 * Accept answers RESULT_OK, reject answers RESULT_CANCELED.
 * Started for a result with the boolean extra IS_LOGGED:
 * - false by SplashActivityRevamp before sign-in. Nothing is stored in the database yet, so the
 *   accepted version and time (seconds) go to the preferences, where SplashActivityRevamp picks
 *   them up after sign-in; the step done is marked on App for its auth listener; a reject sets
 *   App.exitOnCancel, so the splash closes instead of asking again (back just returns).
 * - true by BaseAuthActivity when a newer version was published; it stores the version itself.
 */
abstract class LegalTextActivity extends AppCompatActivity {

    private WebView mWebView;
    private ProgressBar mProgressLoading;
    private Button mButtonAccept;
    private Button mButtonReject;

    private boolean isLogged;
    /**
     * Set only from the loaded document. It stays 0 until then, while Accept is still disabled.
     */
    private int version;

    /** The database node holding the document. */
    protected abstract DatabaseReference getDocumentReference();

    /** Preference keys (int) for the accepted version and its time, read by SplashActivityRevamp. */
    protected abstract String getVersionPreference();

    protected abstract String getTimePreference();

    /** Marks on App that this step of the pre-sign-in flow is done. */
    protected abstract void markAccepted();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_conditions);

        // Defaults to false, the pre-sign-in path, when the extra is missing.
        isLogged = getIntent().getBooleanExtra("IS_LOGGED", false);

        mWebView = findViewById(R.id.webview);
        mProgressLoading = findViewById(R.id.pb_loading);
        mButtonAccept = findViewById(R.id.btn_accept);
        mButtonReject = findViewById(R.id.btn_reject);

        // Nothing can be accepted before the version being accepted is known.
        mButtonAccept.setEnabled(false);
        mButtonAccept.setOnClickListener(view -> accept());
        mButtonReject.setOnClickListener(view -> reject());

        mProgressLoading.setVisibility(View.VISIBLE);
        getDocumentReference().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                mProgressLoading.setVisibility(View.GONE);
                TermsAndConditions document = dataSnapshot.getValue(TermsAndConditions.class);
                // A missing node leaves the spinner hidden, the page empty and Accept disabled, so
                // the screen can only be left by Reject or back.
                if (document == null) {
                    return;
                }
                version = document.getVersion();
                // With a null base URL the HTML string is loaded as given; "UTF-8" tells the
                // WebView how to decode it.
                mWebView.loadDataWithBaseURL(null, getLocalizedText(document), "text/html", "UTF-8", null);
                mButtonAccept.setEnabled(true);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // After a read error Accept also stays disabled.
                mProgressLoading.setVisibility(View.GONE);
                Log.e("TERMS", databaseError.getMessage());
            }
        });
    }

    /**
     * The text in the device language, or the English one when that language has none.
     */
    private static String getLocalizedText(TermsAndConditions document) {
        String text;
        // Only the language code counts, so German in Austria and in Germany both give "de". Any
        // other language, English included, falls to the default branch.
        switch (Locale.getDefault().getLanguage()) {
            case "de":
                text = document.getDe();
                break;
            case "it":
                text = document.getIt();
                break;
            case "fr":
                text = document.getFr();
                break;
            case "es":
                text = document.getEs();
                break;
            case "pt":
                text = document.getPt();
                break;
            case "nl":
                text = document.getNl();
                break;
            default:
                text = null;
                break;
        }
        // A zero-length translation counts as missing too: an Italian device with no Italian text
        // shows the English one.
        if (text == null || text.isEmpty()) {
            text = document.getEn();
        }
        // Never returns null; when there is no English text either, the page is blank.
        return text == null ? "" : text;
    }

    private void accept() {
        if (!isLogged) {
            // apply updates the in-memory preferences at once and writes to disk later, so the
            // caller can read the values as soon as it gets the result.
            App.getPreferences().edit()
                    .putInt(getVersionPreference(), version)
                    .putInt(getTimePreference(), (int) (System.currentTimeMillis() / 1000))
                    .apply();
            // Marked after the preferences are edited, so App's listener sees the step done only
            // once the values exist.
            markAccepted();
        }
        setResult(RESULT_OK);
        finish();
    }

    private void reject() {
        if (!isLogged) {
            // Set before finish, so the splash sees the flag when it receives the canceled result.
            App.getInstance().exitOnCancel = true;
        }
        setResult(RESULT_CANCELED);
        finish();
    }
}
