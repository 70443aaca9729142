/*
 * Declares the search call, combining a text query with a result type and range, category, genre,
 * country and rating filters.
 */
package org.cynovia.anime.network.apis;

import org.cynovia.anime.network.model.SearchModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface SearchApi {

    /**
     * page is an Integer, so passing null makes Retrofit leave "page" out of the URL. The int
     * filters are always sent, even when they are 0.
     */
    @GET("search")
    Call<SearchModel> getSearchData(@Header("API-KEY") String api_key, @Query("q") String query, @Query("page") Integer page, @Query("type") String type
            , @Query("range_to") int range_to
            , @Query("range_from") int range_from
            , @Query("tv_category_id") int tv_category_id
            , @Query("genre_id") int genre_id
            , @Query("country_id") int country_id
            , @Query("imdb_to") int imdb_to
            , @Query("imdb_from") int imdb_from
    );
}
