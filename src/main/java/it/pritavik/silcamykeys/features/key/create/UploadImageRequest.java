/*
 * Carries one picture upload: user id, key id, file name and Base64 image text, with JSON names
 * set by Gson's @SerializedName annotations. UploadImagesJobService fills it through the builder
 * and passes it to Crypto.encrypt.
 */
package it.pritavik.silcamykeys.features.key.create;

import com.google.gson.annotations.SerializedName;

public class UploadImageRequest {

    @SerializedName("key_id")
    private String mKeyId;
    /**
     * Base64 of the file's raw bytes, which UploadImagesJobService produces without line breaks.
     */
    @SerializedName("image_b64")
    private String mImageEncoded;
    @SerializedName("image_name")
    private String mImageName;
    @SerializedName("user_id")
    private String mUserId;

    /**
     * Each call starts a new, empty request.
     */
    public static UploadImageRequestBuilder builder() {
        return new UploadImageRequestBuilder();
    }

    public String getImageEncoded() {
        return mImageEncoded;
    }

    public String getImageName() {
        return mImageName;
    }

    public String getKeyId() {
        return mKeyId;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setImageEncoded(String imageEncoded) {
        mImageEncoded = imageEncoded;
    }

    public void setImageName(String imageName) {
        mImageName = imageName;
    }

    public void setKeyId(String keyId) {
        mKeyId = keyId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    /**
     * Writes straight into the one request it created, so build returns that same object on every
     * call, and setters called after build still change it.
     */
    public static class UploadImageRequestBuilder {

        private UploadImageRequest mRequestUploadImage = new UploadImageRequest();

        public UploadImageRequest build() {
            return mRequestUploadImage;
        }

        public UploadImageRequestBuilder withImageEncoded(String base64Image) {
            mRequestUploadImage.setImageEncoded(base64Image);
            return this;
        }

        public UploadImageRequestBuilder withImageName(String imageName) {
            mRequestUploadImage.setImageName(imageName);
            return this;
        }

        public UploadImageRequestBuilder withKeyId(String keyId) {
            mRequestUploadImage.setKeyId(keyId);
            return this;
        }

        public UploadImageRequestBuilder withUserId(String userId) {
            mRequestUploadImage.setUserId(userId);
            return this;
        }
    }
}
