/*
 * Builds a KeyIdentifyService: it configures an ApiClient for the key-identification host,
 * registers the RxJava2 call adapter so the service may return Observable, and lets Retrofit
 * create the proxy.
 */
package it.pritavik.silcamykeys.features.identification;

import it.pritavik.silcamykeys.ui.ApiClient;

import java.util.concurrent.TimeUnit;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class KeyIdentifyServiceFactory {
  public static KeyIdentifyService createService() {
    ApiClient.ApiClientBuilder builder =
        new ApiClient.ApiClientBuilder("https://api.keyidentify.example");

    builder.setCallFactory(RxJava2CallAdapterFactory.create());
    builder.setTimeout(0, TimeUnit.SECONDS);
    return builder.build().create(KeyIdentifyService.class);
  }
}
