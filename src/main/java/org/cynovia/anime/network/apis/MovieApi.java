/*
 * Declares Retrofit calls that each fetch one page of titles as a list of Video. The key goes in
 * the API-KEY header and page is a query parameter. The last three also take an id that filters by
 * country, genre or star. No request is sent until the returned Call is executed or enqueued.
 */
package org.cynovia.anime.network.apis;

import java.util.List;

import org.cynovia.anime.models.home_content.Video;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface MovieApi {
    @GET("movies")
    Call<List<Video>> getMovies(@Header("API-KEY") String api_key, @Query("page") int page);

    @GET("tvseries")
    Call<List<Video>> getTvSerieslast(@Header("API-KEY") String api_key, @Query("page") int page);

    @GET("content_by_country_id")
    Call<List<Video>> getMovieByCountryId(@Header("API-KEY") String api_key, @Query("id") String id, @Query("page") int page);

    @GET("content_by_genre_id")
    Call<List<Video>> getMovieByGenreId(@Header("API-KEY") String api_key, @Query("id") String id, @Query("page") int page);

    @GET("content_by_star_id")
    Call<List<Video>> getMovieByStarId(@Header("API-KEY") String api_key, @Query("id") String id, @Query("page") int page);
}
