package it.pritavik.silcamykeys.features.training;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.firebase.database.h_2;

import g.f.e.f_2;

import it.pritavik.silcamykeys.App;
import it.pritavik.silcamykeys.crypto.Crypto;
import it.pritavik.silcamykeys.model.TrainingResult;
import it.pritavik.silcamykeys.database.DatabaseReferences;
import it.pritavik.silcamykeys.features.key.Key;

import j.e.e0.a;
import j.e.o_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Constructing this starts a training run at once. mContext must be an Activity, because
 * training() casts it for event tracking.
 */
public class ModelTrainer {

    TrainingResult mTrainingRecord;
    private Context mContext;
    private String mUserId;
    private String mToken;
    TrainingService wsTraining;

    public ModelTrainer(Context context, String userID, String token) {
        mContext = context;
        mUserId = userID;
        mToken = token;
        wsTraining = TrainingServiceFactory.createService();
        start();
    }

    /**
     * Each child gives one entry. With no entries the list is empty, and training is still
     * requested with zero keys.
     */
    private o_2<List<String>> getKeys(com.google.firebase.database.b dataSnapshot) {
        return o_2.b(() -> {
            List<String> keys = new ArrayList<>();
            if (dataSnapshot.g()) {
                for (com.google.firebase.database.b child : dataSnapshot.b()) {
                    keys.add(String.format("%s/%s", child.a(Key.class).getOwnerId(), child.d()));
                }
            }
            return keys;
        });
    }

    private o_2<com.google.firebase.database.b> getKeysSnapshot(String user) {
        return o_2.a(emitter -> h_2.c().a()
                .e("keys")
                .e(user)
                .a(new TrainerKeysListener(this, emitter)));
    }

    private o_2<List<String>> getTrainUserKeys(String user) {
        return getKeysSnapshot(user)
                .a(dataSnapshot -> getKeys(dataSnapshot));
    }

    /**
     * The flags are reset before the request is sent, the same way scheduleUserTraining resets
     * them.
     */
    private void start() {
        App.getPreferences().edit().putBoolean("PREF_NEED_TRAINING", false).apply();
        App.getPreferences().edit().putBoolean("PREF_NEED_HOME_NOTIFICATION", true).apply();
        DatabaseReferences.getUserRef(mUserId).e("status_training").a(4);
        DatabaseReferences.getUserRef(mUserId).e("last_request").a(System.currentTimeMillis() / 1000L);
        DatabaseReferences.getUserRef(mUserId).e("need_training").a(0);

        /* Save training information to Firebase DB */
        mTrainingRecord = new TrainingResult();
        // The record id is taken first because the request sends it as bi_id and the record is
        // saved under it.
        mTrainingRecord.id = DatabaseReferences.getTrainingsRef().e().c();
        // Seconds since epoch, truncated to int.
        mTrainingRecord.timestampStart = (int) (System.currentTimeMillis() / 1000L);

        mTrainingRecord.session = App.getInstance().getSession().id;
        getTrainUserKeys(mUserId)
                .a(a.b())
                .a(list -> {
                    // each entry is "ownerId/keyId"
                    mTrainingRecord.numTrainingKeys = list.size();

                    // The record is saved after numTrainingKeys is known and before the request
                    // goes out, so it exists even if the request fails.
                    DatabaseReferences.getTrainingsRef()
                            .e(mTrainingRecord.id)
                            .a(mTrainingRecord);

                    return training(mUserId, (list.toArray(new String[list.size()])), mToken);
                })
                .b(a.b())
                .a(a.b())
                .a(response -> {
                            // The response is only logged. Nothing here updates notifications or
                            // the saved record.
                            Log.d("Training Completed", new f_2().a(response));
                            Log.d("Training Completed", response.toString());

                        }, error -> Log.d("ERROR", error.getMessage())
                );
    }

    /**
     * mTrainingRecord.id must already be set, because it is read here.
     */
    private o_2<TrainingResponse> training(final String trainUser, String[] keys, String token) {
        App.getInstance().trackEvent((Activity) mContext, "Start_trainer", "action", "start");
        return TrainingServiceFactory.createService().startTraining("Bearer " + token,
                Crypto.encrypt(new TrainingRequest(trainUser,
                        keys, mTrainingRecord.id)));

    }
}
