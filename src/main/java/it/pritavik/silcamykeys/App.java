package it.pritavik.silcamykeys;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.facebook.stetho.Stetho;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.multidex.MultiDex;

import it.pritavik.silcamykeys.model.AppInfo;
import it.pritavik.silcamykeys.model.KeychainCounter;
import it.pritavik.silcamykeys.model.KeychainsTypeCounts;
import it.pritavik.silcamykeys.model.UsageEvent;
import it.pritavik.silcamykeys.database.DatabaseReferences;
import it.pritavik.silcamykeys.features.key.create.UploadNotificationHelper;
import it.pritavik.silcamykeys.features.notification.firebase.NotificationTokenManager;
import it.pritavik.silcamykeys.features.training.TrainingNotifications;

import io.reactivex.Observable;

import java.io.IOException;
import java.security.Security;

import net.gotev.uploadservice.UploadService;

/**
 * Tracks foreground sessions by counting started activities and schedules the delayed disconnect
 * broadcast.
 */
public class App extends Application implements Application.ActivityLifecycleCallbacks {

  private static App instance;

  private String pendingKey;
  private String advertisingId;

  private UsageEvent session;
  private SharedPreferences preferences;
  private static final Long sessionTimeoutMs = 900000L; // 15 min in milliseconds.

  private Long timestamp;
  private boolean notificationsEnabled = false;

  public boolean paused = false;
  public boolean stopped = false;
  public boolean started = false;
  public boolean connected = false;
  /**
   * Static, and nothing here resets it to false.
   */
  public static boolean disconnected = false; // Set once the disconnect broadcast has been sent.
  public boolean loggedIn = false;
  /**
   * Set by the terms screen when the user chose to leave; SplashActivityRevamp then finishes
   * instead of reopening the terms, and resets it.
   */
  public boolean exitOnCancel = false;

  public int eventCount;
  public int startedCount;
  public int screenCount;

  /**
   * Both are assigned in onCreate. Calling scheduleDisconnect or cancelDisconnect before that
   * throws NullPointerException.
   */
  public static Handler handler;
  public static Runnable disconnectRunnable;

  // Application lifecycle
  private int activityCount = 0;
  private boolean changingConfig = false;
  private boolean active = false;

  /**
   * Get application versionName.
   *
   * @return version name, or an empty string when it can't be read.
   */
  private String getAppVersion() {
    String version = "";
    try {
      PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
      version = pInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return version;
  }

  public static Context getAppContext() {
    return App.getInstance().getApplicationContext();
  }

  public static String getAdvertisingId() {
    return getInstance().advertisingId;
  }

  public static App getInstance() {
    return instance;
  }

  public static SharedPreferences getPreferences() {
    return getInstance().preferences;
  }

  /**
   * Open an advertisement connection to fetch advertisingId.
   *
   * @return AdvertisingId, or "android_id" when it can't be fetched.
   */
  private String fetchAdvertisingId() {
    try {
      return AdvertisingIdClient.getAdvertisingIdInfo(instance).getId();
    } catch (NullPointerException
            | IOException
            | com.google.android.gms.common.GooglePlayServicesNotAvailableException
            | com.google.android.gms.common.GooglePlayServicesRepairableException e) {
      // Can't fetch advertisingId because at least one google-play-service is missing
      // or an unexpected error.
      return "android_id";
    }
  }

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    MultiDex.install(this);
  }

  private void initSession() {
    this.session = new UsageEvent();
  }

  /**
   * Unboxes the Long field, so this throws NullPointerException until setTimestamp has been given
   * a value.
   */
  public long getTimestamp() {
    return timestamp;
  }

  public void trackScreen(Activity activity, String screen) {
    FirebaseAnalytics
            .getInstance(App.this)
            .setCurrentScreen(activity, screen, null);
  }

  public void trackEvent(Activity activity, String event, String key, String value) {
    Bundle bundle = new Bundle();
    bundle.putString(key, value);
    FirebaseAnalytics
            .getInstance(App.this)
            .logEvent(event, bundle);
  }

  public void setTimestamp(Long timestamp) {
    this.timestamp = timestamp;
  }

  // Set as active if it's running.
  public void setActive(boolean active) {
    this.active = active;
  }

  public UsageEvent getSession() {
    return session;
  }

  public void setPendingKey(String key) {
    this.pendingKey = key;
  }

  public void setNotificationsEnabled(boolean notificationsEnabled) {
    this.notificationsEnabled = notificationsEnabled;
  }

  public String getPendingKey() {
    return pendingKey;
  }

  public void setUserId(String uid) {
    FirebaseAnalytics
            .getInstance(App.this)
            .setUserId(uid);
  }

  public boolean isActive() {
    return this.active;
  }

  public boolean isNotificationsEnabled() {
    return this.notificationsEnabled;
  }

  /**
   * Removing the previous runnable first keeps at most one disconnect pending. Each call restarts
   * the 15 minute (900000 ms) countdown.
   */
  public void scheduleDisconnect() {
    handler.removeCallbacks(disconnectRunnable);
    disconnectRunnable = () -> {
      Intent intent = new Intent();
      intent.setAction("BROADCAST_DISCONNECT");
      sendBroadcast(intent);
      Log.d("DEBUG", "Broadcast: : ");
      disconnected = true;
    };
    handler.postDelayed(disconnectRunnable, sessionTimeoutMs);
  }
  public void cancelDisconnect(){
    handler.removeCallbacks(disconnectRunnable);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    this.session = new UsageEvent();
    this.registerActivityLifecycleCallbacks(this);

    NotificationTokenManager.init(this);
    Security.addProvider(new org.spongycastle.jce.provider.BouncyCastleProvider());

    UploadService.NAMESPACE  = "it.pritavik.silcamykeys";
    UploadService.HTTP_STACK = new net.gotev.uploadservice.okhttp.OkHttpStack();


    // Must be set before the advertising-id fetch below starts, because fetchAdvertisingId reads
    // instance.
    instance = this;
    // Set static preference.
    this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
    // getAdvertisingIdInfo blocks and is not allowed on the main thread. advertisingId stays null
    // until the success callback runs.
    Observable
      .fromCallable(this::fetchAdvertisingId)
      .subscribeOn(io.reactivex.schedulers.Schedulers.io())
      .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
      .subscribe(advertisingId -> {
        this.advertisingId = advertisingId;
       }, throwable -> {
        throwable.printStackTrace();
        com.crashlytics.android.Crashlytics.logException(throwable);
      });

    io.fabric.sdk.android.Fabric.with(this, new com.crashlytics.android.Crashlytics());
    // Lets the app be inspected with the Chrome Developer Tools.
    // Debuggable builds only: a release build opens no inspection bridge.
    if ((getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0)
      Stetho.initializeWithDefaults(this);

    // SDK_INT greater than N_MR1 means API 26 or later.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
      // Create notification channels on devices running Android O or later.
      TrainingNotifications.createNotificationChannel(this);
      UploadNotificationHelper.createNotificationChannel(this);
    }
    handler = new Handler();
    // No-op placeholder, so the first removeCallbacks has a non-null runnable to remove.
    disconnectRunnable = () -> {
    };
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle bundle) {
  }

  @Override
  public void onActivityStarted(Activity activity) {
    // Used to discriminate between user application use and first loading.
    activityCount++;

    // Check if it's the first time from the last onStop or it's the first time after this onCreate.
    if (activityCount == 1 && !changingConfig) {
      Log.d("LIFECYCLE", "FOREGROUND!");
      // Create the new session
      App.getInstance().initSession();
      this.session.setKeychainsType(new KeychainsTypeCounts());
      // Seconds since the epoch stored in an int. For example, 1700000000000 ms / 1000 =
      // 1700000000 s, which still fits below 2^31 - 1.
      this.session.timestampStart = (int) (System.currentTimeMillis() / 1000L);
      // This id is the key the session is written under when the app goes to background.
      this.session.id = DatabaseReferences.getSessionsRef().push().getKey();
      // Attach app and device information to the session.
      AppInfo app = new AppInfo();
      app.appVersion = "Silca - " + this.getAppVersion();
      app.deviceModel = Build.BRAND + " " + Build.MODEL;
      app.osVersion = "Android - " + Build.VERSION.RELEASE;
      getInstance().getSession().setApp(app);

      // With no pending key the session starts with active left unchanged.
      if (this.pendingKey != null) {
        KeychainCounter.initializeKeysAndKeychainsBI(this.pendingKey);
        this.active = true;
      }
    }
  }

  @Override
  public void onActivityStopped(Activity activity) {
    // Recorded before the decrement, so the next onActivityStarted can tell a rotation apart from
    // a real return.
    this.changingConfig = activity.isChangingConfigurations();
    activityCount--;

    // The app went to background and this is not a configuration change.
    if (activityCount == 0 && !changingConfig) {
      Log.d("LIFECYCLE", "BACKGROUND!");
      // The session is written whole, with the same id that was assigned at start.
      this.session.timestampEnd = (int) (System.currentTimeMillis() / 1000L);
      // Send a session on firebase because it's ended.
      DatabaseReferences
              .getSessionsRef()
              .child(this.session.id)
              .setValue(this.session);
      this.active = false;
    }

  }

  // Unused lifecycle callbacks.
  @Override
  public void onActivityPaused(Activity activity) {
  }

  @Override
  public void onActivityResumed(Activity activity) {
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
  }
}
