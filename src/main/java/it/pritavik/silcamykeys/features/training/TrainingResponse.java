/*
 * Gson-mapped result of a training call. It is parsed both from a successful response and, in
 * TrainingJobService.getError, from an HTTP error body. Fields follow the JSON names in the
 * annotations. An absent int stays 0 and an absent string stays null, which matters because a
 * training_response of 0 is treated as success.
 */
package it.pritavik.silcamykeys.features.training;

import com.google.gson.annotations.SerializedName;

public class TrainingResponse {

    @SerializedName("training_response")
    private int mTrainingResponse;
    @SerializedName("training_response_description")
    private String mTrainingResponseDescription;
    @SerializedName("user_id")
    private String mUserId;
    @SerializedName("model_version")
    private String mModelVersion;
    @SerializedName("model_hash")
    private String mModelHash;
    @SerializedName("discarded_images")
    private int mDiscardedImages;
    @SerializedName("discarded_folders")
    private int mDiscardedFolders;

    public int getTrainingResponse() {
        return mTrainingResponse;
    }

    public String getTrainingResponseDescription() {
        return mTrainingResponseDescription;
    }

    public String getUserId() {
        return mUserId;
    }

    public int getDiscardedFolders() {
        return mDiscardedFolders;
    }

    public int getDiscardedImages() {
        return mDiscardedImages;
    }

    public String getModelVersion() {
        return mModelVersion;
    }

    public String getModelHash() {
        return mModelHash;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public void setTrainingResponse(int trainingResponse) {
        this.mTrainingResponse = trainingResponse;
    }

    public void setModelHash(String modelHash) {
        this.mModelHash = modelHash;
    }

    public void setDiscardedFolders(int discardedFolders) {
        this.mDiscardedFolders = discardedFolders;
    }

    public void setDiscardedImages(int discardedImages) {
        this.mDiscardedImages = discardedImages;
    }

    public void setModelVersion(String modelVersion) {
        this.mModelVersion = modelVersion;
    }

    @Override
    public String toString() {

        // A null user id prints as empty text and a null description as "no response". For
        // example, response 2, user "u1", no description, 3 images and 1 folder gives "Response:
        // 2, User Id: u1, training response: no response discarded pictures: 3 discarded folders:
        // 1".
        return "Response: " + mTrainingResponse + ", User Id: " +
                (mUserId == null? "" : mUserId) + ", training response: " +
                (mTrainingResponseDescription == null? "no response" : mTrainingResponseDescription) + //NON TRADURRE PLEASE
                " discarded pictures: " + mDiscardedImages + " discarded folders: "+ mDiscardedFolders;
    }

    /**
     * Only code 0 counts as success. Since an absent field stays 0, a body with no
     * training_response also reports success.
     */
    public boolean isResponseSuccessful() {
        return mTrainingResponse == 0;
    }
}
