/*
 * Base job service that waits for Firebase auth state before doing its work. onStartJob builds and
 * attaches an auth listener and returns true, so the job runs until jobFinished. The listener
 * stores the user, hands off to the subclass or finishes the job, then removes itself so it runs
 * once. Subclasses fetch fresh tokens through getObservableToken and end through finishService.
 */
package it.pritavik.silcamykeys.ui;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

public abstract class BaseAuthJobService extends JobService {
    private FirebaseAuth.AuthStateListener mAuthStateListener;
    private FirebaseAuth mFirebaseAuth;

    private FirebaseUser mUser;

    private Disposable mTokenDisposable;

    /**
     * The listener exists only after onStartJob has built it.
     */
    protected void attachAuthListener() {
        if (mAuthStateListener != null) mFirebaseAuth.addAuthStateListener(mAuthStateListener);
    }

    protected void detachAuthStateListener() {
        if (mAuthStateListener != null)
            mFirebaseAuth.removeAuthStateListener(mAuthStateListener);
    }

    protected void detachListeners() {
        detachAuthStateListener();

        if (mTokenDisposable != null) {
            mTokenDisposable.dispose();
            mTokenDisposable = null;
        }
    }

    protected void finishService(JobParameters job) {
        detachListeners();
        // false asks for no reschedule.
        jobFinished(job, false);
    }

    protected Observable<String> getObservableToken() {
        return getObservableToken(mUser);
    }

    /**
     * Like the activity's version, it forces a refresh and emits one token; the user passed in
     * must not be null.
     */
    protected Observable<String> getObservableToken(FirebaseUser user) {
        return Observable.create(emitter -> user
                .getIdToken(true)
                .addOnCompleteListener(result -> {
                    if (result.isSuccessful()) {
                        if (!emitter.isDisposed()) {
                            emitter.onNext(result.getResult().getToken());
                            emitter.onComplete();
                        }
                    } else {
                        if (!emitter.isDisposed()) {
                            emitter.onError(result.getException());
                        }
                    }
                }));
    }

    public FirebaseUser getCurrentUser() {
        return mUser;
    }

    /**
     * By default a job with no user ends without a reschedule.
     */
    protected void onAuthenticationFailed(JobParameters job) {
        finishService(job);
    }

    protected abstract void onAuthenticationSuccessful(JobParameters job);

    @Override
    public boolean onStartJob(JobParameters job) {
        mFirebaseAuth = FirebaseAuth.getInstance();
        mAuthStateListener = authStateListener -> {
            mUser = authStateListener.getCurrentUser();

            if (mUser != null) onAuthenticationSuccessful(job);
            else onAuthenticationFailed(job);

            // Removed after the first callback, so later auth changes do not start the work again
            // for this job.
            detachAuthStateListener();
        };

        attachAuthListener();

        return true;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        detachListeners();
        // false: the job is not rescheduled when the system stops it.
        return false;
    }
}
