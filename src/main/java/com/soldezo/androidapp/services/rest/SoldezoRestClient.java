package com.soldezo.androidapp.services.rest;

import com.google.gson.GsonBuilder;
import com.soldezo.rnappconfig.AppConfigStore;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** Builds the app's REST API client against the configured environment's base URL. */
public final class SoldezoRestClient {
  private SoldezoRestClient() {}

  public static SoldezoRestInterface create(AppConfigStore appConfig) {
    return new Retrofit.Builder()
        .baseUrl(appConfig.getEnvironment().getBaseUrl())
        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
        // Nulls are kept: a skipped answer goes out as a null choice_id.
        .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().serializeNulls().create()))
        .build()
        .create(SoldezoRestInterface.class);
  }
}
