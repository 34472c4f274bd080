/*
 * Retrofit endpoint definitions whose paths resolve against the client's base URL; every call is a
 * POST that returns the raw response body as a String.
 */
package com.example.aspirationpc_3.videostatusdemowhatsapp.client;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface CallWebServices {
    /**
     * actionName and page fill the path, e.g. action "abc" with page 2 posts to abc/2.
     */
    @POST("{actionName}/{page}")
    Call<String> getData(@Path("actionName") String actionName, @Path("page") int page);

    @FormUrlEncoded
    @POST("{actionName}/1")
    Call<String> postData(@Path("actionName") String actionName, @Field("VideoID") String videoId);

    @FormUrlEncoded
    @POST("getSearchResults/{page}")
    Call<String> getSearchResults(@Field("SearchString") String searchString, @Path("page") int page);
}
