/*
 * Declares GET calls for the home screen content, the notification list and two logout variants,
 * all authorised by the "API-KEY" header.
 */
package org.cynovia.anime.network.apis;

import org.cynovia.anime.models.home_content.HomeContent;
import org.cynovia.anime.network.model.RatingModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface HomeContentApi {
    @GET("home_content_for_android_app")
    Call<HomeContent> getHomeContent(@Header("API-KEY") String api_key);

    /**
     * Adds a token under the query name "id" to the user_id and android_id that logOutUser sends,
     * and goes to a different endpoint.
     */
    @GET("log_out_user_new")
    Call<RatingModel> logOutUserNew(@Header("API-KEY") String api_key, @Query("user_id") String user_id
            , @Query("android_id") String android_id, @Query("id") String token);

    @GET("log_out_user")
    Call<RatingModel> logOutUser(@Header("API-KEY") String api_key, @Query("user_id") String user_id
            , @Query("android_id") String android_id);

    /**
     * Returns the same HomeContent type as getHomeContent, from a separate endpoint.
     */
    @GET("home_content_notif_list")
    Call<HomeContent> getnotifContent(@Header("API-KEY") String api_key);
}
