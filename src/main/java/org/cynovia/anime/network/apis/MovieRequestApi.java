/*
 * Submits a request for a movie with the sender's name, email, the movie name and a message as
 * form fields.
 */
package org.cynovia.anime.network.apis;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface MovieRequestApi {
  /**
   * Returns the raw ResponseBody without conversion, so the caller reads and closes it itself.
   */
  @FormUrlEncoded
  @POST("request")
  Call<ResponseBody> submitRequest(
          @Header("API-KEY") String api_key,
          @Field("name") String name,
          @Field("email") String email,
          @Field("movie_name") String movie_name,
          @Field("message") String message);
}
