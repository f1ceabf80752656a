/*
 * Declares three REST endpoints as Retrofit methods that return RxJava 1 observables: starting and
 * submitting an out-of-wallet quiz, and posting device data as a form.
 */
package com.soldezo.androidapp.services.rest;

import com.soldezo.orca.platform.rest.requests.CompleteOutOfWalletRequest;
import com.soldezo.orca.platform.rest.responses.BeginOutOfWalletResponse;
import com.soldezo.orca.platform.rest.responses.CompleteOutOfWalletResponse;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface SoldezoRestInterface {

    @GET("rest/v1/out_of_wallet/begin_quiz")
    rx.Observable<BeginOutOfWalletResponse> beginOutOfWalletQuiz();

    @POST("rest/v1/out_of_wallet/complete_quiz")
    rx.Observable<CompleteOutOfWalletResponse> completeOutOfWalletQuiz(@Body CompleteOutOfWalletRequest params);

    /**
     * Each map entry becomes one URL-encoded field of the POST body. The Void type means no
     * response body is converted.
     */
    @FormUrlEncoded
    @POST("rest/v1/userdata/set_device_data")
    rx.Observable<Void> setDeviceData(@FieldMap Map<String, String> data);
}
