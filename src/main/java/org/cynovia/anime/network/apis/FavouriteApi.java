package org.cynovia.anime.network.apis;

import java.util.List;

import org.cynovia.anime.models.Movie;
import org.cynovia.anime.network.model.ResponseStatus;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * type is "fav" for the favourites and "list" for the follow list.
 */
public interface FavouriteApi {
    @GET("favorite_list")
    Call<List<Movie>> getFavoriteList(@Header("API-KEY") String api_key, @Query("user_id") String user_id, @Query("page") int page, @Query("type") String type);

    @FormUrlEncoded
    @POST("add_favorite")
    Call<ResponseStatus> addFavorite(@Header("API-KEY") String api_key, @Field("user_id") String user_id, @Field("videos_id") String videos_id, @Field("type") String type);

    @FormUrlEncoded
    @POST("remove_favorite")
    Call<ResponseStatus> removeFavorite(@Header("API-KEY") String api_key, @Field("user_id") String user_id, @Field("videos_id") String videos_id, @Field("type") String type);

    /**
     * data is "1" when the title is in the list of type, else "0".
     */
    @FormUrlEncoded
    @POST("verify_favorite")
    Call<ResponseStatus> verifyFavorite(@Header("API-KEY") String api_key, @Field("user_id") String user_id, @Field("videos_id") String videos_id, @Field("type") String type);

    /**
     * like "1" or "0" stores the user's vote; a null like only reads it. data is the vote.
     */
    @FormUrlEncoded
    @POST("like_dislike")
    Call<ResponseStatus> likeDislike(@Header("API-KEY") String api_key, @Field("user_id") String user_id, @Field("videos_id") String videos_id, @Field("like") String like);
}
