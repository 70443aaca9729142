/*
 * Declares form-encoded POSTs that check whether an email or a phone number is already known, both
 * parsed into a User.
 */
package org.cynovia.anime.network.apis;

import org.cynovia.anime.network.model.User;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface EmailCheckApi {
    @FormUrlEncoded
    @POST("emailcheck")
    Call<User> postEmailCheckStatus(@Header("API-KEY") String api_key, @Field("email") String email);
    /**
     * The same as the email check, but it posts the value under "number" to "numbercheck".
     */
    @FormUrlEncoded
    @POST("numbercheck")
    Call<User> postNumberCheckStatus(@Header("API-KEY") String api_key, @Field("number") String number);
}
