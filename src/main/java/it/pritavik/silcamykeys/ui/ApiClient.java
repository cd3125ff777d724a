package it.pritavik.silcamykeys.ui;

import g.f.e.g_2;

import java.util.concurrent.TimeUnit;

import q.c;
import q.n_2;

/**
 * create needs ApiClientBuilder.build to have run first, since retrofitBuilder is set only there.
 */
public class ApiClient {

    private g_2 gson;
    private n_2.b retrofitBuilder;
    private n.x.b httpClientBuilder = new n.x.b();

    g_2 getGson() {
        return gson;
    }

    public <S> S create(Class<S> serviceClass) {
        // Each call passes a fresh result of httpClientBuilder, so timeouts set before this call
        // are included.
        retrofitBuilder.a(httpClientBuilder.a());
        return retrofitBuilder.a().a(serviceClass);
    }

    void setGson(g_2 gson) {
        this.gson = gson;
    }

    void setRetrofitBuilder(n_2.b builder) {
        this.retrofitBuilder = builder;
    }

    n.x.b getHttpClientBuilder() {
        return httpClientBuilder;
    }

    public static class ApiClientBuilder {

        private ApiClient client;
        private String baseUrl;
        private c.a callFactory;

        public ApiClientBuilder(String baseUrl) {
            this.client = new ApiClient();
            this.baseUrl = baseUrl;
        }

        public ApiClientBuilder setTimeout(long timeout, TimeUnit timeUnit) {
            n.x.b httpClientBuilder = this.client.getHttpClientBuilder();
            // The same timeout goes to three separate settings on the shared builder.
            httpClientBuilder.b(timeout, timeUnit);
            httpClientBuilder.c(timeout, timeUnit);
            httpClientBuilder.a(timeout, timeUnit);
            return this;
        }

        public ApiClientBuilder setCallFactory(c.a factory) {
            callFactory = factory;
            return this;
        }

        public ApiClient build() {
            // A gson instance is made only if none is set, so repeated build calls keep the first
            // one.
            if (client.getGson() == null) {
                g_2 gson = new g_2();
                gson.c();
                client.setGson(gson);
            }
            // Each build makes a new builder from the current baseUrl, callFactory and gson, on
            // the same client.
            n_2.b builder = new n_2.b();
            builder.a(baseUrl);
            builder.a(callFactory);
            builder.a(q.r.a.a.a(client.getGson().a()));
            client.setRetrofitBuilder(builder);
            return client;
        }
    }
}
