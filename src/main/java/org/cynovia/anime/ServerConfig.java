package org.cynovia.anime;

/**
 * When enabled, RetrofitClient sends its requests through the proxy stored under Hawk "SERVER_PROXY".
 */
public class ServerConfig {
    public static boolean enabled = false;
}
