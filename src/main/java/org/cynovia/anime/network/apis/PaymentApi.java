/*
 * Records completed purchases on the server: one call for a plan subscription and one for an event
 * purchase. Both send the user, the amount, the payment details and the method as form fields.
 */
package org.cynovia.anime.network.apis;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface PaymentApi {
  /**
   * Every value, including paid_amount, is posted as a String. The raw ResponseBody is returned
   * without conversion.
   */
  @FormUrlEncoded
  @POST("store_payment_info")
  Call<ResponseBody> savePayment(
          @Header("API-KEY") String api_key,
          @Field("plan_id") String planId,
          @Field("user_id") String userId,
          @Field("paid_amount") String paidAmount,
          @Field("payment_info") String paymentInfo,
          @Field("payment_method") String paymentMethod);

  /**
   * The bought event's id is sent as "event_id".
   */
  @FormUrlEncoded
  @POST("store_event_purchase_info")
  Call<ResponseBody> saveEventPayment(
          @Header("API-KEY") String api_key,
          @Field("event_id") String eventId,
          @Field("user_id") String userId,
          @Field("paid_amount") String paidAmount,
          @Field("payment_info") String paymentInfo,
          @Field("payment_method") String paymentMethod);
}
