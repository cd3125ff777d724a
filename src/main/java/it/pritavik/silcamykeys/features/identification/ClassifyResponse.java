/*
 * Models a key-classification reply read through Gson: the inherited status code plus an image id,
 * a user id, the class as key id, and a classify response with its description.
 */
package it.pritavik.silcamykeys.features.identification;

import com.google.gson.annotations.SerializedName;

public class ClassifyResponse extends BaseResponse {
  @SerializedName("image_id") private String mImageId;
  @SerializedName("user_id") private String mUserId;
  @SerializedName("class") private String mKeyId;
  @SerializedName("classify_response") private String mResponse;
  @SerializedName("classify_response_description") private String mResponseDescription;

  /**
   * Sets only the three ids; the response and its description stay null unless deserialization
   * fills them.
   */
  public ClassifyResponse(String keyId, String userId, String imageId) {
    mKeyId = keyId;
    mUserId = userId;
    mImageId = imageId;
  }

  public String getImageId() {
    return mImageId;
  }

  public String getKeyId() {
    return mKeyId;
  }

  public String getResponse() {
    return mResponse;
  }

  public String getResponseDescription() {
    return mResponseDescription;
  }

  public String getUserId() {
    return mUserId;
  }
}
