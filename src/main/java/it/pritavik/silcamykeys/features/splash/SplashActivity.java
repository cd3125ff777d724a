/*
 * Splash screen for the base class's sign-in flow. Once user data is ready, it waits three seconds
 * off the main thread, then opens HomeActivityRemake and finishes. A canceled sign-in or a failed
 * wait hides the progress view and shows a retry button. Retry either restarts authentication or
 * repeats the wait. The timer's Disposable is kept so that onDestroy can stop a navigation that is
 * still pending.
 */
package it.pritavik.silcamykeys.features.splash;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;

import it.pritavik.silcamykeys.R;
import it.pritavik.silcamykeys.features.home.HomeActivityRemake;
import it.pritavik.silcamykeys.ui.BaseAuthActivity;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class SplashActivity extends BaseAuthActivity {

    @BindView(R.id.progress_splash)
    View mProgress;
    @BindView(R.id.button_retry)
    AppCompatButton mButtonRetry;

    private io.reactivex.disposables.Disposable timerSubscription = null;

    @Override
    protected void onAuthenticationFailed() {
        // Only a canceled sign-in is handled here. Any other failure keeps the base class
        // behaviour.
        if (mAuthCanceled) {
            Toast.makeText(this, R.string.splash_error_sign_in, Toast.LENGTH_LONG).show();
            mProgress.setVisibility(View.GONE);
            mButtonRetry.setVisibility(View.VISIBLE);
        } else {
            super.onAuthenticationFailed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timerSubscription != null) {
            timerSubscription.dispose();
        }
    }

    @OnClick(R.id.button_retry)
    void onRetryClick() {
        // With no signed-in user, sign-in runs again. With a user, only the delayed navigation is
        // retried, using the already known database key.
        if (getCurrentUser() == null) {
            mProgress.setVisibility(View.VISIBLE);
            mButtonRetry.setVisibility(View.GONE);
            startAuthentication();
        } else {
            onUserDataInit(getDbUserKey());
        }
    }

    @Override
    protected void onUserDataInit(String dbUserKey) {
        // The base class runs first, then the timer starts. The fourth subscribe callback fires on
        // subscription: it shows the progress view, hides retry and stores the Disposable for
        // onDestroy.
        super.onUserDataInit(dbUserKey);
        // Wait 3 seconds
        Observable.timer(3000L, TimeUnit.MILLISECONDS, io.reactivex.schedulers.Schedulers.io())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(l -> {
                    // Finishing removes the splash from the back stack, so Back from home does not
                    // return here.
                    startActivity(new Intent(this, HomeActivityRemake.class));
                    finish();
                }, error -> {
                    Crashlytics.logException(error);
                    Toast.makeText(this, R.string.splash_error_fetch_data, Toast.LENGTH_LONG).show();
                    mProgress.setVisibility(View.GONE);
                    mButtonRetry.setVisibility(View.VISIBLE);
                }, () -> {
                }, subscription -> {
                    mProgress.setVisibility(View.VISIBLE);
                    mButtonRetry.setVisibility(View.GONE);
                    timerSubscription = subscription;
                });
    }
}
