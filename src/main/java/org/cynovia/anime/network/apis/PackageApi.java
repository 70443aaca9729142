/*
 * Fetches every available package as a single AllPackage object, keyed by the "API-KEY" header.
 */
package org.cynovia.anime.network.apis;

import org.cynovia.anime.network.model.AllPackage;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface PackageApi {
    @GET("all_package")
    Call<AllPackage> getAllPackage(@Header("API-KEY") String api_key);
}
