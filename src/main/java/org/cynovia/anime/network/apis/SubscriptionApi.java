/*
 * Declares Retrofit calls for one user's subscriptions: a GET for the current status as
 * ActiveStatusNew, a GET for past subscriptions as SubscriptionHistory, and a form-encoded POST
 * that cancels one subscription by id. Each call sends the key in the API-KEY header, and the
 * cancel outcome comes back as ResponseStatus.
 */
package org.cynovia.anime.network.apis;

import org.cynovia.anime.network.model.ActiveStatusNew;
import org.cynovia.anime.network.model.ResponseStatus;
import org.cynovia.anime.network.model.SubscriptionHistory;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SubscriptionApi {
    @GET("subscription_status")
    Call<ActiveStatusNew> getActiveStatus(@Header("API-KEY") String api_key, @Query("user_id") String user_id);

    @GET("subscription_history")
    Call<SubscriptionHistory> getSubscriptionHistory(@Header("API-KEY") String api_key, @Query("user_id") String user_id);

    @FormUrlEncoded
    @POST("cancel_subscription")
    Call<ResponseStatus> cancelSubscription(@Header("API-KEY") String api_key, @Field("user_id") String user_id, @Field("subscription_id") String subscription_id);
}
