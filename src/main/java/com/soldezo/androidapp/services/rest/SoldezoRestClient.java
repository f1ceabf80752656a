package com.soldezo.androidapp.services.rest;

import com.google.gson.GsonBuilder;
import com.soldezo.rnappconfig.AppConfigStore;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** Builds the app's REST API client against the configured environment's base URL. */
public final class SoldezoRestClient {
  private SoldezoRestClient() {}

  public static SoldezoRestInterface create(AppConfigStore appConfig) {
    // A fresh OkHttpClient without a session or interceptors.
    return create(appConfig, new OkHttpClient());
  }

  /** Its calls go through the given HTTP client (e.g. one that carries a session). */
  public static SoldezoRestInterface create(AppConfigStore appConfig, OkHttpClient client) {
    // The RxJava call adapter lets interface methods return Observables. The Gson converter
    // handles bodies in both directions.
    return new Retrofit.Builder()
        .baseUrl(appConfig.getEnvironment().getBaseUrl())
        .client(client)
        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
        // Nulls are kept: a skipped answer goes out as a null choice_id.
        .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().serializeNulls().create()))
        .build()
        .create(SoldezoRestInterface.class);
  }
}
