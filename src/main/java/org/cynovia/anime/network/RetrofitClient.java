/*
 * Builds one Retrofit client for the app's REST API and keeps it in a static field. The three
 * factory methods share that field. Whichever of them runs first while it is null decides the
 * proxy, timeouts, interceptors and base URL, and every later call gets that same instance
 * whatever its arguments, until reset() clears it. getRetrofitInstance adds request logging, an
 * offline cache rule, a short freshness rule and a disk cache. The proxy variants send traffic
 * through an HTTP proxy on port 9090 with Basic proxy credentials and have no cache.
 */
package org.cynovia.anime.network;

import android.util.Log;

import okhttp3.Credentials;

import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.cynovia.anime.ServerConfig;
import org.cynovia.anime.utils.AppStatusPreferences;
import org.cynovia.anime.utils.MyAppClass;
import org.cynovia.anime.utils.NetworkChecker;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    /**
     * Header name written by the network interceptor from provideCacheInterceptor.
     */
    private static final String CACHE_CONTROL = "Cache-Control";

    /**
     * Shared by getProxyInstance, getProxyInstance_manual and getRetrofitInstance. A non-null
     * value makes all three skip building.
     */
    private static Retrofit retrofit = null;

    public static Retrofit getProxyInstance(String address, String user, String pass) {
        // The preferences are created before the null check, so they are built even when the
        // cached instance is returned.
        AppStatusPreferences appStatusPreferences = new AppStatusPreferences(MyAppClass.getAppContext());

        // When an instance already exists, address, user and pass are ignored. Call reset() first
        // to apply a new proxy.
        if (retrofit == null) {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(address, 9090)))
                    .proxyAuthenticator((route, response) -> {
                        // OkHttp calls this authenticator when the proxy answers with a 407
                        // challenge. It returns the same request again with a Proxy-Authorization
                        // header, so the credentials are only sent after a challenge.
                        String credential = Credentials.basic(user, pass);
                        return response.request().newBuilder().header("Proxy-Authorization", credential).build();
                    })

                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .build();

            // Retrofit needs a base URL ending in "/". With SERVER_URL "X/", the base becomes
            // "X/rest-api/v130/", and the relative paths in the API interfaces resolve under it.
            retrofit = new Retrofit.Builder()
                    .baseUrl(appStatusPreferences.getString("SERVER_URL") + "rest-api/v130/")
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }

        return retrofit;
    }

    /**
     * Identical to getProxyInstance except that the connect timeout is 5 instead of 10.
     */
    public static Retrofit getProxyInstance_manual(String address, String user, String pass) {
        AppStatusPreferences appStatusPreferences = new AppStatusPreferences(MyAppClass.getAppContext());

        // The same shared field as getProxyInstance, so a client built by either method is
        // returned by both.
        if (retrofit == null) {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(address, 9090)))
                    .proxyAuthenticator((route, response) -> {
                        String credential = Credentials.basic(user, pass);
                        return response.request().newBuilder().header("Proxy-Authorization", credential).build();
                    })

                    .connectTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .build();

            retrofit = new Retrofit.Builder()
                    .baseUrl(appStatusPreferences.getString("SERVER_URL") + "rest-api/v130/")
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }

        return retrofit;
    }

    public static Retrofit getRetrofitInstance() {
        AppStatusPreferences appStatusPreferences = new AppStatusPreferences(MyAppClass.getAppContext());

        if (retrofit == null) {
            OkHttpClient.Builder clientBuilder;
            // ServerConfig.enabled picks between routing through the stored proxy on port 9090 and
            // connecting directly. Both branches get the same interceptors and cache.
            if (ServerConfig.enabled) {

                // If no SERVER_PROXY value is stored, the literal "default.proxy.address" is used
                // as the proxy host.
                String proxy_address = Hawk.get("SERVER_PROXY", "default.proxy.address");
                String proxy_user = Hawk.get("SERVER_PROXY_USER");
                String proxy_pass = Hawk.get("SERVER_PROXY_PASS");

                // The user and password are read once, outside the lambda, so later changes in
                // Hawk only apply after reset().
                clientBuilder = new OkHttpClient()
                        .newBuilder()
                        .proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxy_address, 9090)))
                        .proxyAuthenticator((route, response) -> {
                            String credential = Credentials.basic(proxy_user, proxy_pass);
                            return response.request().newBuilder().header("Proxy-Authorization", credential).build();
                        })
                        .addInterceptor(provideHttpLoggingInterceptor())
                        .addInterceptor(provideOfflineCacheInterceptor())
                        .addNetworkInterceptor(provideCacheInterceptor())
                        .cache(provideCache());
            } else {
                clientBuilder = new OkHttpClient()
                        .newBuilder()
                        .addInterceptor(provideHttpLoggingInterceptor())
                        .addInterceptor(provideOfflineCacheInterceptor())
                        .addNetworkInterceptor(provideCacheInterceptor())
                        .cache(provideCache());
            }
            // These timeouts apply to both branches: 10 seconds to connect and 30 seconds each to
            // read and write, which is longer than the 10 seconds used by the proxy-only builders.
            OkHttpClient client = clientBuilder.connectTimeout(10, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(appStatusPreferences.getString("SERVER_URL") + "rest-api/v130/")
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }

        return retrofit;
    }

    /**
     * Provide cache implementation for OkHttp
     *
     * @return {@link Cache} cache object
     */
    private static Cache provideCache() {
        // Stays null if creating the cache throws, and the client is then built with that null
        // value.
        Cache cache = null;
        try {
            // 10 * 1024 * 1024 = 10,485,760 bytes at most, kept in the "wallpaper-cache" folder of
            // the app's cache directory.
            cache = new Cache(new File(MyAppClass.getInstance().getCacheDir(), "wallpaper-cache"), 10 * 1024 * 1024); // 10 MB
        } catch (Exception e) {
            Log.v("wallpaper-cache", "Could not create Cache!");
        }
        return cache;
    }

    /**
     * Provide cache control logic
     *
     * @return {@link Interceptor} Cache control interceptor object
     */
    public static Interceptor provideCacheInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // As a network interceptor this runs only when a request actually goes to the
                // server. It rewrites the live response before OkHttp stores it in the cache.
                Response originalResponse = chain.proceed(chain.request());

                /**
                 * Logical not a cache for a 2 seconds;
                 */
                CacheControl cacheControl = new CacheControl.Builder()
                        .maxAge(2, TimeUnit.SECONDS)
                        .build();

                // header() replaces the server's own Cache-Control with "max-age=2". A stored
                // response is then fresh for 2 seconds, and after that an online request goes back
                // to the network.
                return originalResponse.newBuilder()
                        .header(CACHE_CONTROL, cacheControl.toString())
                        .build();
            }
        };
    }

    /**
     * Provide HTTP logging interceptor
     *
     * @return {@link HttpLoggingInterceptor} logging interceptor
     */
    private static HttpLoggingInterceptor provideHttpLoggingInterceptor() {
        // Each line the interceptor produces is written at verbose level under the tag "MYAPI".
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.v("MYAPI", message);
            }
        });
        // At level NONE the interceptor writes nothing, so raising the level is the only change
        // needed to see traffic.
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        return logging;
    }

    /**
     * Adds a 30-day cache control to every request made while offline.
     * @return Offline Cache control interceptor object
     */
    public static Interceptor provideOfflineCacheInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();

                // max-stale of 30 days lets the cache answer with a stored response up to 30 days
                // past its freshness instead of failing without a network.
                CacheControl cacheControl = new CacheControl.Builder()
                        .maxStale(30, TimeUnit.DAYS)
                        .build();

                // While offline, replaces whatever Cache-Control the request already carried with the 30-day
                // value.
                if (!new NetworkChecker(MyAppClass.getAppContext()).isConnected())
                request = request.newBuilder()
                        .cacheControl(cacheControl)
                        .build();

                // When online, the request passes through unchanged, so the 2-second freshness
                // rule from the network interceptor governs it.
                return chain.proceed(request);
            }
        };
    }

    /**
     * Clears the shared instance so the next factory call rebuilds the client from the current
     * SERVER_URL, proxy settings and ServerConfig flag.
     */
    public static void reset() {
        retrofit = null;
    }
}
