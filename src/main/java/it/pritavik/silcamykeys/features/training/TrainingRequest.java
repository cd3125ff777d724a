/*
 * Request body for the training call, serialized by Gson before encryption. It holds the user id,
 * the "ownerId/keyId" paths sent as "folders", and a training record id sent as "bi_id".
 */
package it.pritavik.silcamykeys.features.training;

import com.google.gson.annotations.SerializedName;

public class TrainingRequest {

    @SerializedName("user_id")
    private String mUserId;
    @SerializedName("folders")
    private String[] mKeys;
    @SerializedName("bi_id")
    private String trainingId;

    public TrainingRequest(String user, String[] keys, String trainingId) {
        this.mUserId = user;
        this.mKeys = keys;
        this.trainingId = trainingId;
    }

    public String[] getKeys() {
        return mKeys;
    }

    public String getUserId() {
        return mUserId;
    }
}
