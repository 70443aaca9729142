/*
 * Declares one form-encoded POST to set_password that sends the user id, the new and current
 * passwords and the android id, with the key in the API-KEY header. Retrofit omits any field
 * passed as null.
 */
package org.cynovia.anime.network.apis;

import org.cynovia.anime.network.model.ResponseStatus;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface SetPasswordApi {
    @FormUrlEncoded
    @POST("set_password")
    Call<ResponseStatus> setPassword(
            @Header("API-KEY") String api_key,
            @Field("user_id") String user_id,
            @Field("password") String password,
            @Field("current_password") String current_password,
            @Field("android_id") String android_id
    );
}
