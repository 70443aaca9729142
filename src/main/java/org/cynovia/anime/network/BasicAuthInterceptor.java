/*
 * Adds HTTP Basic authentication to every request sent through an OkHttp client that installs it.
 * The encoded credentials are built once and reused for every request.
 */
package org.cynovia.anime.network;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class BasicAuthInterceptor implements Interceptor {

  /**
   * Holds the header value built by Credentials.basic, which is "Basic " followed by the Base64 of
   * "user:password", so changing the login needs a new interceptor.
   */
  private String credentials;

  public BasicAuthInterceptor(String user, String password) {
    this.credentials = Credentials.basic(user, password);
  }

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    // header() replaces any Authorization header the request already had, not adding a second one.
    Request authenticatedRequest = request.newBuilder().header("Authorization", credentials).build();
    return chain.proceed(authenticatedRequest);
  }
}
