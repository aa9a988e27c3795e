package com.dalvoza.esign.client;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/*
 * Stand-in for the e-sign REST client's ApiClient (written for this project from what the SDK
 * calls; the maker's published client is not used): a Retrofit builder plus named request
 * interceptors ("authorizations") added to the OkHttp client of every service it creates.
 */
public class ApiClient {
    private final Map<String, Interceptor> apiAuthorizations = new LinkedHashMap<>();
    private OkHttpClient okClient = new OkHttpClient();
    private final Retrofit.Builder adapterBuilder = new Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create());

    public Retrofit.Builder getAdapterBuilder() {
        return adapterBuilder;
    }

    /** Adds (or replaces) the interceptor stored under this name. */
    public void addAuthorization(String authName, Interceptor authorization) {
        apiAuthorizations.put(authName, authorization);
    }

    /** Services created afterwards use this OkHttp client (plus the authorizations). */
    public void configureFromOkclient(OkHttpClient okClient) {
        this.okClient = okClient;
    }

    public <S> S createService(Class<S> serviceClass) {
        OkHttpClient.Builder builder = okClient.newBuilder();
        for (Interceptor interceptor : apiAuthorizations.values()) {
            builder.addInterceptor(interceptor);
        }
        return adapterBuilder.client(builder.build()).build().create(serviceClass);
    }
}
