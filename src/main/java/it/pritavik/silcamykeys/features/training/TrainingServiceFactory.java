/*
 * Creates a new TrainingService on every call through ApiClient. It registers the RxJava 2 call
 * adapter, which startTraining's Observable return type requires.
 */
package it.pritavik.silcamykeys.features.training;

import it.pritavik.silcamykeys.ui.ApiClient;

import java.util.concurrent.TimeUnit;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class TrainingServiceFactory {

    public static TrainingService createService() {
        ApiClient.ApiClientBuilder builder = new ApiClient.ApiClientBuilder("https://api.training.example");
        builder.setCallFactory(RxJava2CallAdapterFactory.create());
        builder.setTimeout(0, TimeUnit.SECONDS);
        return builder.build().create(TrainingService.class);

    }
}
