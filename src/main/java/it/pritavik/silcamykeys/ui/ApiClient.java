/*
 * Builds Retrofit service proxies on top of an OkHttp client. ApiClientBuilder creates the
 * ApiClient and writes timeouts straight into the client's shared OkHttp builder. Its build() then
 * stores a Retrofit builder in the client, set up with the base URL, the chosen call adapter
 * factory and a lenient Gson converter. create() builds the HTTP client and the Retrofit instance
 * fresh on every call. build() has to run before create(), because retrofitBuilder stays null
 * until then.
 */
package it.pritavik.silcamykeys.ui;

import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;

public class ApiClient {

    private GsonBuilder gson;
    private Retrofit.Builder retrofitBuilder;
    /**
     * ApiClientBuilder.setTimeout reaches this through getHttpClientBuilder, so timeouts set there
     * are picked up by the next create() call.
     */
    private okhttp3.OkHttpClient.Builder httpClientBuilder = new okhttp3.OkHttpClient.Builder();

    GsonBuilder getGson() {
        return gson;
    }

    public <S> S create(Class<S> serviceClass) {
        // Each call builds a new OkHttpClient from the builder's current settings and replaces the
        // client set by any earlier create() call.
        retrofitBuilder.client(httpClientBuilder.build());
        return retrofitBuilder.build().create(serviceClass);
    }

    void setGson(GsonBuilder gson) {
        this.gson = gson;
    }

    void setRetrofitBuilder(Retrofit.Builder builder) {
        this.retrofitBuilder = builder;
    }

    okhttp3.OkHttpClient.Builder getHttpClientBuilder() {
        return httpClientBuilder;
    }

    public static class ApiClientBuilder {

        private ApiClient client;
        private String baseUrl;
        private CallAdapter.Factory callFactory;

        public ApiClientBuilder(String baseUrl) {
            this.client = new ApiClient();
            // When the "silcamykeys.server" system property is set, it overrides the URL passed
            // in.
            this.baseUrl = System.getProperty("silcamykeys.server", baseUrl);
        }

        public ApiClientBuilder setTimeout(long timeout, TimeUnit timeUnit) {
            okhttp3.OkHttpClient.Builder httpClientBuilder = this.client.getHttpClientBuilder();
            httpClientBuilder.readTimeout(timeout, timeUnit);
            httpClientBuilder.writeTimeout(timeout, timeUnit);
            httpClientBuilder.connectTimeout(timeout, timeUnit);
            return this;
        }

        public ApiClientBuilder setCallFactory(CallAdapter.Factory factory) {
            callFactory = factory;
            return this;
        }

        public ApiClient build() {
            // Gson is created here only if none was set; setLenient lets the converter accept JSON
            // that strict parsing would reject.
            if (client.getGson() == null) {
                GsonBuilder gson = new GsonBuilder();
                gson.setLenient();
                client.setGson(gson);
            }
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(baseUrl);
            // The factory is added exactly as stored, so setCallFactory has to be called before
            // build.
            builder.addCallAdapterFactory(callFactory);
            builder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(client.getGson().create()));
            client.setRetrofitBuilder(builder);
            return client;
        }
    }
}
