/*
 * Starts one training request for a user as soon as an instance is built. start() marks the
 * pending training in preferences and on the user's database node. It then creates a training
 * record with a pushed id and reads the user's keys once from keys/<user>. Next it saves the
 * record with the key count and posts an encrypted request carrying the key paths and the record
 * id. The outcome is only logged: neither the response nor an error comes back to the caller.
 */
package it.pritavik.silcamykeys.features.training;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.firebase.database.FirebaseDatabase;

import com.google.gson.Gson;

import it.pritavik.silcamykeys.App;
import it.pritavik.silcamykeys.crypto.Crypto;
import it.pritavik.silcamykeys.model.TrainingResult;
import it.pritavik.silcamykeys.database.DatabaseReferences;
import it.pritavik.silcamykeys.features.key.Key;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class ModelTrainer {

    /**
     * Created in start(). training() reads its id, so it must exist before the key list arrives,
     * which the order in start() guarantees.
     */
    TrainingResult mTrainingRecord;
    private Context mContext;
    private String mUserId;
    private String mToken;
    TrainingService wsTraining;

    /**
     * Construction alone launches the whole request through start(). The context must be an
     * Activity, because training() casts it for event tracking.
     */
    public ModelTrainer(Context context, String userID, String token) {
        mContext = context;
        mUserId = userID;
        mToken = token;
        wsTraining = TrainingServiceFactory.createService();
        start();
    }

    /**
     * Maps each child of the snapshot to "ownerId/childKey", taking the owner from the child's Key
     * value. For example, child "k1" whose Key has owner "u2" yields "u2/k1". A node that does not
     * exist yields an empty list.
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

    /**
     * Emits the keys/<user> snapshot exactly once through TrainerKeysListener, which completes the
     * stream after the value or fails it if the read is cancelled.
     */
    private Observable<com.google.firebase.database.DataSnapshot> getKeysSnapshot(String user) {
        return Observable.create(emitter -> FirebaseDatabase.getInstance().getReference()
                .child("keys")
                .child(user)
                .addListenerForSingleValueEvent(new TrainerKeysListener(this, emitter)));
    }

    private Observable<List<String>> getTrainUserKeys(String user) {
        return getKeysSnapshot(user)
                .flatMap(dataSnapshot -> getKeys(dataSnapshot));
    }

    private void start() {
        // These preference and user-node writes happen before any network work, so they stand even
        // if the key read or the request fails later. last_request is stored in whole seconds,
        // e.g. 12345 ms becomes 12.
        App.getPreferences().edit().putBoolean("PREF_NEED_TRAINING", false).apply();
        App.getPreferences().edit().putBoolean("PREF_NEED_HOME_NOTIFICATION", true).apply();
        DatabaseReferences.getUserRef(mUserId).child("status_training").setValue(4);
        DatabaseReferences.getUserRef(mUserId).child("last_request").setValue(System.currentTimeMillis() / 1000L);
        DatabaseReferences.getUserRef(mUserId).child("need_training").setValue(0);

        /* Save training information to Firebase DB */
        mTrainingRecord = new TrainingResult();
        // push().getKey() only generates the id locally. Nothing is stored under it until the key
        // count is known in the flatMap below.
        mTrainingRecord.id = DatabaseReferences.getTrainingsRef().push().getKey();
        mTrainingRecord.timestampStart = (int) (System.currentTimeMillis() / 1000L);

        mTrainingRecord.session = App.getInstance().getSession().id;
        getTrainUserKeys(mUserId)
                .observeOn(Schedulers.io())
                .flatMap(list -> {
                    // each entry is "ownerId/keyId"
                    mTrainingRecord.numTrainingKeys = list.size();

                    // This write has no completion listener, so the training request goes out
                    // whether or not it succeeds.
                    DatabaseReferences.getTrainingsRef()
                            .child(mTrainingRecord.id)
                            .setValue(mTrainingRecord);

                    // The record id is sent as the request's training id, so the request names the
                    // same record just written.
                    return training(mUserId, (list.toArray(new String[list.size()])), mToken);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(response -> {
                            // The response is logged twice, first as Gson JSON and then through
                            // TrainingResponse.toString.
                            Log.d("Training Completed", new Gson().toJson(response));
                            Log.d("Training Completed", response.toString());

                        }, error -> Log.d("ERROR", error.getMessage())
                );
    }

    private Observable<TrainingResponse> training(final String trainUser, String[] keys, String token) {
        App.getInstance().trackEvent((Activity) mContext, "Start_trainer", "action", "start");
        // Builds a new service per call, prefixes the token with "Bearer " and encrypts the
        // request before posting.
        return TrainingServiceFactory.createService().startTraining("Bearer " + token,
                Crypto.encrypt(new TrainingRequest(trainUser,
                        keys, mTrainingRecord.id)));

    }
}
