/*
 * Retrofit definition of the training call: a POST to /training with an Authorization header and
 * an encrypted payload as the body. The parsed TrainingResponse comes back as an RxJava
 * Observable.
 */
package it.pritavik.silcamykeys.features.training;

import it.pritavik.silcamykeys.crypto.EncryptedPayload;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface TrainingService {

    @POST("/training")
    Observable<TrainingResponse> startTraining(@Header("Authorization") String authorization,
                                              @Body EncryptedPayload payload);
}
