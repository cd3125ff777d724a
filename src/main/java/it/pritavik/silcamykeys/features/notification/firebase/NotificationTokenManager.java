/*
 * Keeps the messaging token, and whether it has been sent, in private shared preferences, caching
 * both in memory after the first read. A single instance is created by init and fetched with
 * getInstance, which throws until init has run. Storing a different token resets the sent flag to
 * false in memory and in preferences.
 */
package it.pritavik.silcamykeys.features.notification.firebase;

import android.content.Context;
import android.content.SharedPreferences;

import common.text.util.StringChecks;

public class NotificationTokenManager {

    private static final String TAG = NotificationTokenManager.class.getSimpleName();
    private static final String PREF_TOKEN = "PREF_TOKEN";
    private static final String PREF_TOKEN_SENT = "PREF_TOKEN_SENT";

    private static NotificationTokenManager instance;
    private SharedPreferences prefs;

    private String cachedToken;
    private Boolean tokenSent;

    public NotificationTokenManager(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // Using the application context keeps the singleton from holding on to an activity.
        instance = new NotificationTokenManager(context.getApplicationContext());
    }

    public synchronized static NotificationTokenManager getInstance() {
        if (instance == null) {
            throw new RuntimeException(TAG + " not initialized, did you forget to call init()?");
        }
        return instance;
    }

    public String getToken() {
        // The cache loads once; a missing preference yields an empty string, which hasToken checks
        // with StringChecks.isEmpty.
        if (cachedToken == null) {
            cachedToken = prefs.getString(PREF_TOKEN, "");
        }
        return cachedToken;
    }

    public void setToken(String token) {
        if (token == null) {
            token = "";
        }

        // Null becomes empty first, so null and empty count as the same token. The check uses only
        // the in-memory value, so before getToken has loaded it even the stored token is written
        // again and the sent flag reset.
        if (token.equals(cachedToken)) {
            return;
        }

        cachedToken = token;

        tokenSent =false;

        //A new token has not been sent yet
        prefs.edit().
                putBoolean(PREF_TOKEN_SENT, false).
                putString(PREF_TOKEN, cachedToken).
                apply();
    }

    public void setTokenSent(boolean sent) {
        tokenSent = sent;
        prefs.edit().putBoolean(PREF_TOKEN_SENT, tokenSent).apply();
    }

    public boolean isTokenSent() {
        if (tokenSent == null) {
            tokenSent = prefs.getBoolean(PREF_TOKEN_SENT, false);
        }
        return tokenSent;
    }

    public boolean hasToken() {
        return !StringChecks.isEmpty(getToken());
    }
}
