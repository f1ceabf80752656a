/*
 * Retrofit service calls: a logout request that carries authorization and session-data id headers,
 * and a forex lookup whose corridor argument fills the URL path.
 */
package com.soldezo.orca.platform.rest

import com.soldezo.datatypes.Corridor
import com.soldezo.orca.platform.rest.responses.ClientServiceResponses
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface ClientServiceInterface {
    @POST("v1/auth/logout")
    fun logOut(
            @Header("Authorization") authHeader: String,
            @Header("X-Soldezo-SessionDataId") soldezoSessionDataIdHeader: String
    ): Call<Response<Void>>

    /**
     * Nothing is sent until the returned Call is executed or enqueued.
     */
    @GET("v1/forexes/{corridor}")
    fun getForex(@Path("corridor") corridor: Corridor): Call<ClientServiceResponses.GetForexResponse>
}
