/*
 * Builds a new SaveImageService for each call, using Retrofit's RxJava 2 call adapter so that
 * uploadImage returns an Observable that UploadImagesJobService chains with flatMap.
 */
package it.pritavik.silcamykeys.features.key.create;

import it.pritavik.silcamykeys.ui.ApiClient;

import java.util.concurrent.TimeUnit;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class UploadServiceFactory {

    public static SaveImageService createService() {
        String url = "https://upload.example";
        ApiClient.ApiClientBuilder builder = new ApiClient.ApiClientBuilder(url);
        builder.setCallFactory(RxJava2CallAdapterFactory.create());
        builder.setTimeout(0L, TimeUnit.SECONDS);
        return builder.build().create(SaveImageService.class);
    }
}
