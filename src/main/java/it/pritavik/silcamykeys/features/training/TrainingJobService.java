/*
 * Runs a training request as a Firebase JobDispatcher job for the user named in the job extras.
 * Once authentication succeeds, a freshly fetched ID token becomes the bearer token. The user's
 * keys are read once from keys/<user> and turned into "ownerId/keyId" paths, then posted as an
 * encrypted request. Progress, completion and error notifications follow the run, and doFinally
 * finishes the job. The subscription is kept so detachListeners can dispose it, and the static
 * bundle builders produce the extras this job and the retry path read.
 */
package it.pritavik.silcamykeys.features.training;

import android.os.Bundle;
import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.google.firebase.database.FirebaseDatabase;

import com.google.gson.Gson;

import it.pritavik.silcamykeys.crypto.Crypto;
import it.pritavik.silcamykeys.features.key.Key;
import it.pritavik.silcamykeys.ui.BaseAuthJobService;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

@Deprecated
public class TrainingJobService extends BaseAuthJobService {

  /**
   * Public because TrainingRetryReceiver reads the train user back out of the retry intent's
   * extras.
   */
  public static final String EXTRA_TRAIN_USER = "EXTRA_TRAIN_USER";

  private static final String EXTRA_OWNER_USER = "EXTRA_OWNER_USER";
  private static final String EXTRA_SHARED_KEY = "EXTRA_SHARED_KEY";
  private static final String EXTRA_SHARED_KEYCHAIN = "EXTRA_SHARED_KEYCHAIN";
  private static final int SYNC_INTERVAL_HOURS = 3;
  private static final int SYNC_INTERVAL_SECONDS = (int) TimeUnit.HOURS.toSeconds(SYNC_INTERVAL_HOURS);
  /**
   * With a 3-hour interval, SYNC_INTERVAL_SECONDS is 10800 and the flex time is a third of that,
   * 3600.
   */
  private static final int SYNC_FLEXTIME_SECONDS = SYNC_INTERVAL_SECONDS / 3;
  /**
   * Assigned in doOnSubscribe and disposed in detachListeners. It stays null until a training run
   * has subscribed.
   */
  private Disposable mTrainingDisposable;

  /**
   * Builds "ownerId/childKey" strings from each child's Key owner and key, e.g. "u2/k1". A missing
   * node gives an empty list.
   */
  private Observable<List<String>> getKeys(com.google.firebase.database.DataSnapshot dataSnapshot) {
    return Observable.fromCallable(() -> {
      List<String> keys = new ArrayList<>();
      if (dataSnapshot.exists()) {
        for (com.google.firebase.database.DataSnapshot child : dataSnapshot.getChildren()) {
          keys.add(String.format("%s/%s", child.getValue(Key.class).getOwnerId(), child.getKey()));
        }
      }
      return keys;
    });
  }

  private Observable<com.google.firebase.database.DataSnapshot> getKeysSnapshot(String user) {
    return Observable.create(emitter -> FirebaseDatabase.getInstance().getReference()
        .child("keys")
        .child(user)
        .addListenerForSingleValueEvent(new TrainingKeysListener(this, emitter)));
  }

  /**
   * Carries only the train user, which is the one extra startTraining reads.
   */
  public static Bundle getNewKeyBundle(String user) {
    Bundle bundle = new Bundle();
    bundle.putString(EXTRA_TRAIN_USER, user);
    return bundle;
  }

  /**
   * Adds the owner and shared key id alongside the train user; startTraining itself reads only the
   * train user.
   */
  public static Bundle getSharedKeyBundle(String user, String ownerUser, String keyId) {
    Bundle bundle = new Bundle();
    bundle.putString(EXTRA_TRAIN_USER, user);
    bundle.putString(EXTRA_OWNER_USER, ownerUser);
    bundle.putString(EXTRA_SHARED_KEY, keyId);
    return bundle;
  }

  /**
   * Like getSharedKeyBundle but with a keychain id. The whole bundle travels on to the error
   * notification's retry intent.
   */
  public static Bundle getSharedKeychainBundle(String user, String ownerUser, String keychainId) {
    Bundle bundle = new Bundle();
    bundle.putString(EXTRA_TRAIN_USER, user);
    bundle.putString(EXTRA_OWNER_USER, ownerUser);
    bundle.putString(EXTRA_SHARED_KEYCHAIN, keychainId);
    return bundle;
  }

  /**
   * Appends the keys found in the owner's keychain to the given list, changing that list, and
   * emits the same list. An empty query result leaves it as it was.
   */
  private Observable<List<String>> getSharedKeys(List<String> keys, String ownerUser, String keychainId) {
    return getSharedKeysSnapshot(ownerUser, keychainId)
        .flatMap(dataSnapshot -> getKeys(dataSnapshot))
        .flatMap(shared -> {
          keys.addAll(shared);
          return Observable.just(keys);
        });
  }

  /**
   * Filters the children of keys/<ownerUser> to those whose keychain_id equals keychainId, read
   * once through SharedKeysListener.
   */
  private Observable<com.google.firebase.database.DataSnapshot> getSharedKeysSnapshot(String ownerUser, String keychainId) {
    return Observable.create(emitter -> FirebaseDatabase.getInstance().getReference()
        .child("keys")
        .child(ownerUser)
        .orderByChild("keychain_id")
        .equalTo(keychainId)
        .addListenerForSingleValueEvent(new SharedKeysListener(this, emitter)));
  }

  private Observable<List<String>> getTrainUserKeys(String user) {
    return getKeysSnapshot(user)
        .flatMap(dataSnapshot -> getKeys(dataSnapshot));
  }

  private void startTraining(String token, JobParameters job) {
    // Reads the train user here; onAuthenticationSuccessful has already checked that the extra is
    // present.
    String trainUser = job.getExtras().getString(EXTRA_TRAIN_USER);

    getTrainUserKeys(trainUser)
        .observeOn(Schedulers.io())
        .flatMap(list -> training(trainUser, (list.toArray(new String[list.size()])), token))
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .doFinally(() -> {
          // Runs after success, error or disposal, once the subscriber's callbacks have run. The
          // job therefore ends after the completed or error notification is posted.
          finishService(job);
        })
        // As UploadImagesJobService does: the subscription is kept for detachListeners and the
        // progress notification shows until the completed or error one replaces it.
        .doOnSubscribe(disposable -> {
          mTrainingDisposable = disposable;
          TrainingNotifications.showTrainingProgressNotification(this);
        })
        .subscribe(response -> {
          Log.d("Training Completed", new Gson().toJson(response));
          Log.d("Training Completed", response.toString());
          TrainingNotifications.showTrainingCompletedNotification(this);
        }, error -> {
          Log.d("ERROR", error.getMessage());
          error.printStackTrace();
          // its Retry action reaches TrainingRetryReceiver with this job's extras
          TrainingNotifications.showTrainingErrorNotification(this, job.getExtras());
        });
  }

  /**
   * Sends an empty training id, whereas ModelTrainer sends the id of its pushed training record.
   */
  private Observable<TrainingResponse> training(final String trainUser, String[] keys, String token) {
    return TrainingServiceFactory.createService().startTraining("Bearer " + token,
        Crypto.encrypt(new TrainingRequest(trainUser,
            keys, "")));

  }

  /**
   * Writes a ModelInfo built from the response under user_models/<user>, using the response's user
   * id as the path. The completion listener emits true on success or a FirebaseException on error,
   * and reports nothing once the subscriber has disposed.
   */
  private Observable<Boolean> updateModel(String user, TrainingResponse response) {
    return Observable.create(emitter -> {
      FirebaseDatabase.getInstance().getReference()
          .child("user_models")
          .child(user)
          .setValue(new ModelInfo(response.getModelVersion(),
                  response.getUserId(), response.getModelHash()).toMap(), (error, ref) -> {
            if (!emitter.isDisposed()) {
              if (error != null) {
                emitter.onError(new com.google.firebase.FirebaseException(error.getMessage()));
              } else {
                emitter.onNext(true);
                emitter.onComplete();
              }
            }
          });
    });
  }

  @Override
  protected void detachListeners() {
    super.detachListeners();

    // The null check covers a detach that happens before any training run has subscribed.
    if (mTrainingDisposable != null) {
      mTrainingDisposable.dispose();
    }
  }

  /**
   * For an HTTP error, the body is parsed as a TrainingResponse so the server's code and description
   * reach the log. If reading the body fails, only the IOException is printed.
   */
  public void getError(Throwable throwable) {
    if (throwable instanceof retrofit2.HttpException) {
      try {
        ResponseBody errorBody = ((retrofit2.HttpException) throwable).response().errorBody();
        TrainingResponse response = new Gson()
                .fromJson(errorBody.string(), TrainingResponse.class);
        Log.d("Server error: ", response.toString());
      } catch (IOException e) {
        e.printStackTrace();
      }
    } else {
      throwable.printStackTrace();
    }

  }

  @Override
  protected void onAuthenticationSuccessful(JobParameters job) {
    Bundle bundle = job.getExtras();
    // A missing user extra finishes the job at once. Otherwise training starts only once a fresh
    // id token arrives, which is sent as the bearer token.
    if (bundle != null && bundle.containsKey(EXTRA_TRAIN_USER)) {
      getCurrentUser()
          .getIdToken(true)
          .addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
              // The raw token is passed on; training() adds the "Bearer " prefix.
              startTraining(task.getResult().getToken(), job);
            } else {
              finishService(job);
            }
          });
    } else {
      finishService(job);
    }
  }
}
