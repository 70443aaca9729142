/*
 * Sends a user report on a video, audio or subtitle problem as form fields, returning the raw
 * response body.
 */
package org.cynovia.anime.network.apis;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ReportApi {
    /**
     * The reporter's id is posted as "userid", while "id" carries the id of the reported item.
     */
    @FormUrlEncoded
    @POST("report_user")
    Call<ResponseBody> submitReport(
            @Header("API-KEY") String api_key,
            @Field("type") String type,
            @Field("id") String id,
            @Field("video") String video,
            @Field("audio") String audio,
            @Field("subtitle") String subtitle,
            @Field("message") String message,
            @Field("userid") String userid );
}
