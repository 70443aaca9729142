/*
 * Looks up a coupon by its code. The secret key travels as the "api_secret_key" query parameter
 * rather than an API-KEY header.
 */
package org.cynovia.anime.network.apis;

import org.cynovia.anime.network.model.CouponDetails;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CouponApi {
    @GET("coupon_details")
    Call<CouponDetails> getCouponDetails(@Query("api_secret_key") String api_secret_key, @Query("coupon_code") String coupon_code);
}
