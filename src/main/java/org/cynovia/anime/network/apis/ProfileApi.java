/*
 * Declares a multipart POST that updates the user's profile, optionally with a photo.
 */
package org.cynovia.anime.network.apis;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.cynovia.anime.network.model.ResponseStatus;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ProfileApi {
    /**
     * Each text part is named here, but the photo part is not. Its form name and file name come
     * from the MultipartBody.Part that the caller builds, so the caller must set them.
     */
    @Multipart
    @POST("update_profile_application")
    Call<ResponseStatus> updateProfile(
            @Header("API-KEY") String api_key,
            @Part("id") RequestBody id,
            @Part("name") RequestBody name,
            @Part("email") RequestBody email,
            @Part("phone") RequestBody phone,
            @Part MultipartBody.Part photo,
            @Part("gender") RequestBody gender,
            @Part("android_id") RequestBody android_id
    );
}
