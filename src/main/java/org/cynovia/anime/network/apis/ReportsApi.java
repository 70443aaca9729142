/*
 * Declares the GET calls for one user's reports, payment history and active devices. Each is keyed
 * by the API-KEY header and sends user_id and android_id.
 */
package org.cynovia.anime.network.apis;

import java.util.List;

import org.cynovia.anime.models.GetActiveDeviceModel;
import org.cynovia.anime.models.GetReportsModel;
import org.cynovia.anime.models.GetpaymentsModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface ReportsApi {
    @GET("all_user_report")
    Call<List<GetReportsModel>> getUserReports(@Header("API-KEY") String Key, @Query("user_id") String user_id, @Query("android_id") String android_id);

    /**
     * Only the payment history is paged, through the "page" query parameter.
     */
    @GET("all_user_payment")
    Call<List<GetpaymentsModel>> getUserPayments(@Header("API-KEY") String Key, @Query("user_id") String user_id, @Query("page") int page, @Query("android_id") String android_id);

    /**
     * Returns one GetActiveDeviceModel for each device the server lists for the user.
     */
    @GET("user_active_device")
    Call<List<GetActiveDeviceModel>> getUserActiveDevices(@Header("API-KEY") String Key, @Query("user_id") String user_id, @Query("android_id") String android_id);
}
