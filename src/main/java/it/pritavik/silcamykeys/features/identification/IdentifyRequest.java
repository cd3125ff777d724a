/*
 * Request body that holds a user id, an image id and the image as a string under the JSON key
 * b64Img, all set once in the constructor; toString returns an empty string and shows none of
 * them.
 */
package it.pritavik.silcamykeys.features.identification;

import com.google.gson.annotations.SerializedName;

public class IdentifyRequest {
  @SerializedName("image_id") private String mImageId;
  @SerializedName("user_id") private String mUserId;
  @SerializedName("b64Img") private String mImage;

  public IdentifyRequest(String userId, String imageId, String image) {
    mUserId = userId;
    mImageId = imageId;
    mImage = image;
  }

  public String getImage() {
    return mImage;
  }

  public String getImageId() {
    return mImageId;
  }

  public String getUserId() {
    return mUserId;
  }

  @Override public String toString() {
    return "";
  }
}
