package org.cynovia.anime.network.apis;

import org.cynovia.anime.models.single_details.SingleDetails;
import org.cynovia.anime.models.single_details_tv.SingleDetailsTv;
import org.cynovia.anime.network.model.ResponseStatus;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * One path for every title: type "movie" or "tvseries" answers a SingleDetails, type "tv" a
 * SingleDetailsTv.
 */
public interface SingleDetailsApi {
    @GET("single_details")
    Call<SingleDetails> getSingleDetails(@Header("API-KEY") String api_key, @Query("type") String type, @Query("id") String id);

    @GET("single_details")
    Call<SingleDetailsTv> getSingleDetailsTv(@Header("API-KEY") String api_key, @Query("type") String type, @Query("id") String id);

    /** Hands a stream and its name to the TV page whose QR code read code; data is the server's message. */
    @FormUrlEncoded
    @POST("send_to_player")
    Call<ResponseStatus> sendToPlayer(@Header("API-KEY") String api_key, @Field("code") String code, @Field("url") String url, @Field("name") String name);
}
