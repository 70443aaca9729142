/*
 * Declares one call returning the full country list as AllCountry items, keyed by the "API-KEY"
 * header.
 */
package org.cynovia.anime.network.apis;

import java.util.List;

import org.cynovia.anime.models.home_content.AllCountry;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface CountryApi {
    @GET("all_country")
    Call<List<AllCountry>> getAllCountry(@Header("API-KEY") String api_key);
}
