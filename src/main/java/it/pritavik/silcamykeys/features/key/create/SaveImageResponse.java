/*
 * Holds the save-image service's reply for one uploaded image. Gson fills it from the JSON keys
 * named in @SerializedName. It is Parcelable so it can travel in Android bundles and intents,
 * which needs the parcel constructor and writeToParcel to keep the same five-string order.
 */
package it.pritavik.silcamykeys.features.key.create;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SaveImageResponse implements Parcelable {

    @SerializedName("user_id")
    private String mUserId;
    @SerializedName("key_id")
    private String mKeyId;
    @SerializedName("image_name")
    private String mImageName;
    @SerializedName("saving_response")
    private String mResponse;
    @SerializedName("saving_response_description")
    private String mResponseMessage;

    /**
     * Reads the fields in the exact order writeToParcel writes them; changing one without the
     * other would mix up the values.
     */
    protected SaveImageResponse(Parcel in) {
        mUserId = in.readString();
        mKeyId = in.readString();
        mImageName = in.readString();
        mResponse = in.readString();
        mResponseMessage = in.readString();
    }

    public static final Creator<SaveImageResponse> CREATOR = new Creator<SaveImageResponse>() {
        @Override
        public SaveImageResponse createFromParcel(Parcel in) {
            return new SaveImageResponse(in);
        }

        @Override
        public SaveImageResponse[] newArray(int size) {
            return new SaveImageResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getImageName() {
        return mImageName;
    }

    public String getKeyId() {
        return mKeyId;
    }

    public String getResponse() {
        return mResponse;
    }

    public String getResponseMessage() {
        return mResponseMessage;
    }

    public String getUserId() {
        return mUserId;
    }

    @Override
    public String toString() {
        // The two response fields are left out; a missing image name prints a marker text rather
        // than an empty string.
        return "User Id: " + (mUserId != null ? mUserId : "" )
                + ", Key Id: " + (mKeyId != null ? mKeyId : "" )
                + ", Image name: " + (mImageName != null ? mImageName : "no image!!!");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the parcel constructor.
        dest.writeString(mUserId);
        dest.writeString(mKeyId);
        dest.writeString(mImageName);
        dest.writeString(mResponse);
        dest.writeString(mResponseMessage);
    }
}
