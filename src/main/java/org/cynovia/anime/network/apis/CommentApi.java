/*
 * Declares the Retrofit calls for posting comments and replies and for reading comments. Each call
 * sends the API key in the "API-KEY" header, and the posting calls also send the device's
 * android_id as a form field.
 */
package org.cynovia.anime.network.apis;

import java.util.List;

import org.cynovia.anime.models.GetCommentsModel;
import org.cynovia.anime.models.PostCommentModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface CommentApi {
    /**
     * Sent as a form-encoded POST. spoil is an int form field, and the reply is parsed into a
     * PostCommentModel.
     */
    @FormUrlEncoded
    @POST("comments_new")

    Call<PostCommentModel> postComment(
            @Header("API-KEY") String api_key,
            @Field("videos_id") String videos_id,
            @Field("user_id") String user_id,
            @Field("comment") String comment,
            @Field("spoil") int spoil,
            @Field("android_id") String android_id
    );

    /**
     * Posts to "add_replay". comments_id names the parent comment the reply belongs to, alongside
     * the video and user ids.
     */
    @FormUrlEncoded
    @POST("add_replay")

    Call<PostCommentModel> postReply(
            @Header("API-KEY") String api_key,
            @Field("videos_id") String videos_id,
            @Field("user_id") String user_id,
            @Field("comment") String comment,
            @Field("comments_id") String comments_id,
            @Field("android_id") String android_id
    );
    /**
     * The id of the comment whose replies are asked is sent under the query name "id".
     */
    @GET("all_replay")
    Call<List<GetCommentsModel>> getAllReply(@Header("API-KEY") String api_key, @Query("id") String comments_id);
    /**
     * The video id goes under the query name "id", the same name that getAllReply uses for a
     * comment id.
     */
    @GET("all_comments")
    Call<List<GetCommentsModel>> getAllComments(@Header("API-KEY") String api_key, @Query("id") String video_id);
    /**
     * Like getAllComments but adds a "page" query parameter for paged results.
     */
    @GET("number_comments")
    Call<List<GetCommentsModel>> getnumberComments(@Header("API-KEY") String api_key, @Query("id") String video_id, @Query("page") int page);

}
