/*
 * Declares the calls that fetch the app configuration and the "test" endpoint, each keyed by the
 * "API-KEY" header.
 */
package org.cynovia.anime.network.apis;

import org.cynovia.anime.network.model.config.Configuration;
import org.cynovia.anime.network.model.test;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface ConfigurationApi {
    @GET("config")
    Call<Configuration> getConfigurationData(@Header("API-KEY") String api_key);
    /**
     * The response is parsed into the lower-case type test.
     */
    @GET("test")
    Call<test> gettesturl(@Header("API-KEY") String api_key);
}
