/*
 * Declares one Retrofit GET that returns a page of Blog posts, using the API-KEY header and a page
 * number.
 */
package org.cynovia.anime.network.apis;

import java.util.List;

import org.cynovia.anime.models.home_content.Blog;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface TvSeriesApi {
    @GET("blog")
    Call<List<Blog>> getBlog(@Header("API-KEY") String api_key, @Query("page") int page);
}
