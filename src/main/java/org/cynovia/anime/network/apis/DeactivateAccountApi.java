/*
 * Declares the form-encoded POST that deactivates an account, sending the user id, password and
 * reason together with the device's android_id.
 */
package org.cynovia.anime.network.apis;

import org.cynovia.anime.network.model.ResponseStatus;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface DeactivateAccountApi {
    /**
     * The header parameter sits in the middle of the field list. Retrofit binds each parameter by
     * its annotation, so the order of arguments only has to match this signature.
     */
    @FormUrlEncoded
    @POST("deactivate_account")
    Call<ResponseStatus> deactivateAccount(
            @Field("id") String id,
            @Field("password") String password,
            @Field("reason") String reason,
            @Header("API-KEY") String api_key,
            @Field("android_id") String android_id
    );
}
