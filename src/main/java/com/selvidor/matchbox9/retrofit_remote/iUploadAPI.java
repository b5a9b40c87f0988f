/*
 * Retrofit endpoint that GETs Featured/.json relative to the client's base URL and leaves the body
 * untyped as Object.
 */
package com.selvidor.matchbox9.retrofit_remote;

import retrofit2.Call;
import retrofit2.http.GET;

public interface iUploadAPI {

    @GET("Featured/.json")
    Call<Object> Featured();

}
