/*
 * Declares one Retrofit GET for a user's details, sending the user id and android id as query
 * parameters.
 */
package org.cynovia.anime.network.apis;

import org.cynovia.anime.network.model.User;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface UserDataApi {
    @GET("user_details")
    Call<User> getUserData(@Header("API-KEY") String api_key, @Query("user_id") String user_id, @Query("android_id") String android_id);
}
