/*
 * Holds the three Base64 strings Crypto produces: the RSA-encrypted AES key, the RSA-encrypted IV
 * and the AES ciphertext. Gson serializes them under the names key, iv and data.
 */
package it.pritavik.silcamykeys.crypto;

import com.google.gson.annotations.SerializedName;

public class EncryptedPayload {
  @SerializedName("key")
  private String key;
  @SerializedName("iv")
  private String iv;
  @SerializedName("data")
  private String data;

  public EncryptedPayload(String aesKey, String iv, String data) {
    this.key = aesKey;
    this.iv = iv;
    this.data = data;
  }

  public String getData() {
    return this.data;
  }

  public String getIv() {
    return this.iv;
  }

  public String getKey() {
    return this.key;
  }

  @Override
  public String toString() {
    // Puts the three parts on separate lines in the order key, IV, data.
    return this.getKey() + "\n" + this.getIv() + "\n" + this.getData();
  }
}
