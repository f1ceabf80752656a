/*
 * Wraps the forex endpoint of ClientServiceInterface in an RxJava Observable. The constructor
 * builds the Retrofit client once, with a Jackson mapper. fetchForexRates then turns each blocking
 * call into an Observable that runs off the main thread and reports back on it.
 */
package com.soldezo.androidapp.services.rest;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.joda.JodaModule;
import com.fasterxml.jackson.module.kotlin.KotlinModule;
import com.soldezo.datatypes.Corridor;
import com.soldezo.datatypes.jackson.SoldezoCodecs;
import com.soldezo.orca.platform.rest.ClientServiceInterface;
import com.soldezo.orca.platform.rest.responses.ClientServiceResponses.GetForexResponse;
import com.soldezo.rnappconfig.AppConfigStore;

import javax.inject.Inject;
import javax.inject.Singleton;

import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;
import rx.Observable;
import rx.schedulers.Schedulers;

/** The unauthenticated forex API at the configured environment's base URL. */
@Singleton
public class ForexApiService {
  private final ClientServiceInterface api;

  @Inject
  public ForexApiService(AppConfigStore appConfig) {
    // The Soldezo codecs, Kotlin and Joda modules let Jackson read the response's Soldezo
    // datatypes, Kotlin classes and Joda date fields.
    ObjectMapper mapper = new ObjectMapper().registerModule(new SoldezoCodecs())
        .registerModule(new KotlinModule.Builder().build()).registerModule(new JodaModule());
    // The base URL is read once, here, so this singleton does not see a later environment change.
    api = new Retrofit.Builder().baseUrl(appConfig.getEnvironment().getBaseUrl())
        .addConverterFactory(JacksonConverterFactory.create(mapper)).build()
        .create(ClientServiceInterface.class);
  }

  /** The corridor's rates, fetched on the io scheduler and delivered on the main thread. */
  public Observable<GetForexResponse> fetchForexRates(Corridor corridor) {
    // Schedulers.from(main::post) makes an executor out of the main looper's Handler, so onNext
    // and onError arrive on the main thread.
    Handler main = new Handler(Looper.getMainLooper());
    // fromCallable waits for a subscription before calling, and each subscription sends its own
    // request.
    return Observable.fromCallable(() -> {
      // execute() blocks, which is why the chain subscribes on the io scheduler.
      Response<GetForexResponse> response = api.getForex(corridor).execute();
      // A non-2xx status reaches subscribers' onError as an HttpException, which carries the
      // response.
      if (!response.isSuccessful()) {
        throw new HttpException(response);
      }
      return response.body();
    }).subscribeOn(Schedulers.io()).observeOn(Schedulers.from(main::post));
  }
}
