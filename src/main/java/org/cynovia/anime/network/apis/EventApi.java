/*
 * Fetches all events, passing the secret key as the "api_secret_key" query parameter instead of a
 * header.
 */
package org.cynovia.anime.network.apis;

import java.util.List;

import org.cynovia.anime.models.Event;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface EventApi {
    @GET("get_event")
    Call<List<Event>> getAllEvent(@Query("api_secret_key") String api_secret_key);
}
