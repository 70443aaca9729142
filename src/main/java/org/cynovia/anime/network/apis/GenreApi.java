/*
 * Declares one call returning the full genre list as AllGenre items, keyed by the "API-KEY"
 * header.
 */
package org.cynovia.anime.network.apis;

import java.util.List;

import org.cynovia.anime.models.home_content.AllGenre;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface GenreApi {
    @GET("all_genre")
    Call<List<AllGenre>> getGenre(@Header("API-KEY") String api_key);
}
