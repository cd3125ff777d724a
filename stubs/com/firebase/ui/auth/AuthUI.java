// Stand-in for FirebaseUI Auth's AuthUI (plain stand-in): the sign-in intent opens the small
// stand-in screen AuthSignInActivity (e-mail and name), which signs the typed e-mail in with the
// FirebaseAuth stand-in. Sign-out and delete act on that stand-in.
package com.firebase.ui.auth;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.ArrayList;
import java.util.List;

public class AuthUI {

    private static final AuthUI INSTANCE = new AuthUI();

    private AuthUI() {
    }

    public static AuthUI getInstance() {
        return INSTANCE;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public Task<Void> signOut(Context context) {
        FirebaseAuth.getInstance().signOut();
        return Tasks.forResult(null);
    }

    public Task<Void> delete(Context context) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            return Tasks.forException(new FirebaseException("No currently signed in user."));
        }
        return user.delete();
    }

    /** One sign-in provider; the stand-in screen offers e-mail sign-in whatever is listed. */
    public static final class IdpConfig {
        private final String providerId;

        private IdpConfig(String providerId) {
            this.providerId = providerId;
        }

        public String getProviderId() {
            return providerId;
        }

        public static final class EmailBuilder {
            public IdpConfig build() {
                return new IdpConfig("password");
            }
        }

        public static final class GoogleBuilder {
            public IdpConfig build() {
                return new IdpConfig("google.com");
            }
        }

        public static final class FacebookBuilder {
            public IdpConfig build() {
                return new IdpConfig("facebook.com");
            }
        }
    }

    public final class SignInIntentBuilder {
        private int theme;
        private final List<IdpConfig> providers = new ArrayList<>();
        private boolean smartLockEnabled = true;

        private SignInIntentBuilder() {
        }

        public SignInIntentBuilder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> idpConfigs) {
            providers.clear();
            providers.addAll(idpConfigs);
            return this;
        }

        public SignInIntentBuilder setIsSmartLockEnabled(boolean enabled) {
            smartLockEnabled = enabled;
            return this;
        }

        public Intent build() {
            Context context = FirebaseApp.getInstance().getApplicationContext();
            ArrayList<String> providerIds = new ArrayList<>();
            for (IdpConfig config : providers) {
                providerIds.add(config.getProviderId());
            }
            return new Intent(context, AuthSignInActivity.class)
                    .putExtra(AuthSignInActivity.EXTRA_THEME, theme)
                    .putStringArrayListExtra(AuthSignInActivity.EXTRA_PROVIDERS, providerIds)
                    .putExtra(AuthSignInActivity.EXTRA_SMART_LOCK, smartLockEnabled);
        }
    }
}
