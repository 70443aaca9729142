/*
 * Asks the server to reset the password of the account with the given email, returning a
 * PasswordReset.
 */
package org.cynovia.anime.network.apis;

import org.cynovia.anime.network.model.PasswordReset;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface PassResetApi {
  @FormUrlEncoded
  @POST("password_reset")
  Call<PasswordReset> resetPassword(
          @Header("API-KEY") String api_key,
          @Field("email") String email);
}
