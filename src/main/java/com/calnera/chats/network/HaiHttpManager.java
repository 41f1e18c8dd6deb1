package com.calnera.chats.network;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the one OkHttpClient that the HTTP requests and the socket share, and builds the Retrofit
 * services on it.
 */
public class HaiHttpManager {

    private final OkHttpClient client = new OkHttpClient();

    private static class Holder {
        private static final HaiHttpManager HAI_HTTP_MANAGER = new HaiHttpManager();
    }

    public static HaiHttpManager getInstance() {
        return Holder.HAI_HTTP_MANAGER;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * A service whose replies are read by Gson and delivered as RxJava3 Observables.
     */
    public <T> T getRequest(String baseUrl, Class<T> service) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build()
                .create(service);
    }
}
