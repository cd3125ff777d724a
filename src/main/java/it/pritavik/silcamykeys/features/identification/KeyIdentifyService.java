/*
 * Retrofit API with one call: it posts an encrypted payload with an Authorization token to the
 * classify endpoint and emits the parsed ClassifyResponse.
 */
package it.pritavik.silcamykeys.features.identification;

import it.pritavik.silcamykeys.crypto.EncryptedPayload;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface KeyIdentifyService {

  @POST("/classify-cropped-with-unknown") Observable<ClassifyResponse> identifyKey(@Header(
      "Authorization") String clientToken, @Body EncryptedPayload payload);
}
