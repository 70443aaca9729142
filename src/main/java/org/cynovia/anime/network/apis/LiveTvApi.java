/*
 * Declares the calls for live TV: categories with their channels, featured channels, and the
 * channels of one category.
 */
package org.cynovia.anime.network.apis;

import java.util.List;

import org.cynovia.anime.network.model.Channel;
import org.cynovia.anime.network.model.LiveTvCategory;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface LiveTvApi {
    @GET("all_tv_channel_by_category")
    Call<List<LiveTvCategory>> getLiveTvCategories(@Header("API-KEY") String api_key);

    /**
     * page selects which slice of featured channels the server returns.
     */
    @GET("featured_tv_channel")
    Call<List<Channel>> getFeaturedTV(@Header("API-KEY") String api_key, @Query("page") int page);

    /**
     * The category id is sent as "id".
     */
    @GET("tv_channel_by_category_id")
    Call<List<Channel>> getTvChannelByCategory(@Header("API-KEY") String api_key, @Query("id") String category_id, @Query("page") int page);
}
