/*
 * Retrofit declaration of one endpoint: a POST to /save-image with an Authorization header and an
 * encrypted payload body, answered with a SaveImageResponse.
 */
package it.pritavik.silcamykeys.features.key.create;

import it.pritavik.silcamykeys.crypto.EncryptedPayload;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface SaveImageService {

    @POST("/save-image")
    Observable<SaveImageResponse> uploadImage(@Header("Authorization") String authorization, @Body EncryptedPayload payload);

}
