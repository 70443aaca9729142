/*
 * Declares the form-encoded login calls. Some check credentials and others perform the login. The
 * "_phone" variants add the device type and model, and all calls return a User.
 */
package org.cynovia.anime.network.apis;

import org.cynovia.anime.network.model.User;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface LoginApi {
    /**
     * Posts email, password and android_id to the check endpoint, without the "plus" field that
     * postLoginStatus sends.
     */
    @FormUrlEncoded
    @POST("login_check_application")
    Call<User> postLoginCheck(@Header("API-KEY") String api_key, @Field("email") String email, @Field("password") String password, @Field("android_id") String android_id);

    /**
     * Like postLoginCheck, with device_type and device_model also posted.
     */
    @FormUrlEncoded
    @POST("login_check_application_phone")
    Call<User> postLoginCheck_phone(@Header("API-KEY") String api_key, @Field("email") String email
            , @Field("password") String password, @Field("android_id") String android_id
            , @Field("device_type") String device_type, @Field("device_model") String device_model);

    /**
     * Sends no password, only the "email" field and android_id.
     */
    @FormUrlEncoded
    @POST("login_check_application_number")
    Call<User> postLoginCheckNumber(@Header("API-KEY") String api_key, @Field("email") String email, @Field("android_id") String android_id);

    /**
     * Performs the login. The "plus" field is sent alongside the credentials and device details,
     * and every value is a String form field.
     */
    @FormUrlEncoded
    @POST("login_application")
    Call<User> postLoginStatus(@Header("API-KEY") String api_key
            , @Field("email") String email
            , @Field("password") String password
            , @Field("android_id") String android_id
            , @Field("plus") String plus
            , @Field("device_type") String device_type
            , @Field("device_model") String device_model);

    /**
     * Takes the same parameters as postLoginStatus but posts them to "login_application_phone".
     */
    @FormUrlEncoded
    @POST("login_application_phone")
    Call<User> postLoginStatus_phone(@Header("API-KEY") String api_key
            , @Field("email") String email
            , @Field("password") String password
            , @Field("android_id") String android_id
            , @Field("plus") String plus
            , @Field("device_type") String device_type
            , @Field("device_model") String device_model);
}
