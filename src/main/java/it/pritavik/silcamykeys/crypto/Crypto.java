/*
 * Encrypts an object for sending with a hybrid scheme. The object becomes JSON through Gson, and
 * the JSON's UTF-8 bytes are encrypted with a fresh AES-128 key and a random 16-byte IV in CFB8
 * mode. That key and IV are then each encrypted with RSA-OAEP under a public key built into the
 * code. The three results are Base64-encoded without line breaks into an EncryptedPayload. encrypt
 * makes its own key and IV, while encryptPayload takes them from the caller, who gets them from
 * generateAesKey and generateIv. Checked JCA exceptions leave every method unchecked through
 * sneakyThrow.
 */
package it.pritavik.silcamykeys.crypto;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class Crypto {

  private static byte[] aesEncrypt(SecretKey aesKey, IvParameterSpec iv, byte[] plainText) {
    try {
      // CFB8 is a stream mode, so the ciphertext is exactly as long as the plaintext and no
      // padding is needed; empty input gives empty output.
      Cipher aesCipher = Cipher.getInstance("AES/CFB8/NoPadding");
      aesCipher.init(Cipher.ENCRYPT_MODE, aesKey, iv);
      return aesCipher.doFinal(plainText);
    } catch (Exception e) {
      throw sneakyThrow(e);
    }
  }

  public static EncryptedPayload encrypt(Object data) {
    GsonBuilder builder = new GsonBuilder();
    builder.disableHtmlEscaping();
    Gson gson = builder.create();
    String payload = gson.toJson(data);
    SecretKey key = generateAesKey();
    IvParameterSpec iv = generateIv();
    return encryptPayload(key, iv, payload);
  }

  public static EncryptedPayload encryptPayload(SecretKey key, IvParameterSpec iv, String payload) {
    // The bytes are altered here, before encryption, so the ciphertext carries the sanitized text
    // rather than the exact payload.
    byte[] message = sanitizeBytes(payload);
    byte[] aesEncrypted = aesEncrypt(key, iv, message);
    // getEncoded gives the raw 16 key bytes, and each rsaEncrypt call loads the public key again.
    byte[] rsaKey = rsaEncrypt(key.getEncoded());
    byte[] rsaIv = rsaEncrypt(iv.getIV());
    return new EncryptedPayload(
            Base64.encodeToString(rsaKey, Base64.NO_WRAP),
            Base64.encodeToString(rsaIv, Base64.NO_WRAP),
            Base64.encodeToString(aesEncrypted, Base64.NO_WRAP));
  }

  public static SecretKey generateAesKey() {
    try {
      KeyGenerator keygen = KeyGenerator.getInstance("AES");
      keygen.init(128);
      return keygen.generateKey();
    } catch (Exception e) {
      throw sneakyThrow(e);
    }
  }

  /**
   * A new SecureRandom is made on every call; the array is filled completely, so size bytes come
   * back.
   */
  private static byte[] randomBytes(int size) {
    SecureRandom rand = new SecureRandom();
    byte[] out = new byte[size];
    rand.nextBytes(out);
    return out;
  }

  private static byte[] sanitizeBytes(String str) {
    try {
      String charsetName = "UTF-8";
      // Passing the charset by name uses the overload that throws the checked
      // UnsupportedEncodingException, hence the try block.
      byte[] original = str.getBytes(Charset.forName(charsetName).name());
      byte[] sanitized = new byte[original.length];
      for (int count = 0; count < original.length; count++) {
        byte b = original[count];
        int value = b & 255;
        // Bytes 0x80 and 0xC0 become 0 and every other byte is kept, e.g. "À" encodes as C3 80 and
        // leaves as C3 00, while "é" (C3 A9) is unchanged.
        sanitized[count] = (byte)((value != 128 && value != 192) ? b : 0);
      }
      return sanitized;
    } catch (Exception e) {
      throw sneakyThrow(e);
    }
  }

  public static IvParameterSpec generateIv() {
    // 16 bytes is the AES block size, the IV length CFB mode requires.
    int blockSize = 16;
    byte[] iv = randomBytes(blockSize);
    return new IvParameterSpec(iv);
  }


  private static PublicKey loadPublicKey() throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeySpecException {
    String charsetName = "UTF-8";
    String publicKeyPEM =
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDKXdGzudRQzndDULAeDa7CU5EJ\n"
                    + "ogfTxmx3+LZRD/hFw8NOslxwmPJ5+qVY5r27YKW83YTlupl/IipiGQkrVhIGWD1j\n"
                    + "+YCfVQqHE+sE44ksgFMvMzo+txsrWHFOoA12p/G6YUnX3SfYD2FLhSeUe1v+diIl\n"
                    + "/GJlPEhZSbcg0Pw1OQIDAQAB";
    // Base64.DEFAULT decoding skips the embedded newlines, so the joined lines decode as one X.509
    // SubjectPublicKeyInfo.
    byte[] encoded = Base64.decode(publicKeyPEM.getBytes(Charset.forName(charsetName).name()), Base64.DEFAULT);
    X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(encoded);
    KeyFactory factory = KeyFactory.getInstance("RSA");
    return factory.generatePublic(publicKeySpec);
  }

  public static byte[] rsaEncrypt(byte[] key) {
    try {
      PublicKey pubKey = loadPublicKey();
      Cipher rsaCipher = Cipher.getInstance("RSA/None/OAEPWithSHA1AndMGF1Padding");
      rsaCipher.init(Cipher.ENCRYPT_MODE, pubKey);
      return rsaCipher.doFinal(key);
    } catch (Exception e) {
      throw sneakyThrow(e);
    }
  }

  // Rethrows checked exceptions unchanged without declaring them.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The declared RuntimeException return lets callers write "throw sneakyThrow(e)", so the
    // compiler sees that branch end without a return value.
    throw (T) thrown;
  }
}
